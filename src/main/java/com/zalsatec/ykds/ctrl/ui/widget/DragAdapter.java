/*
 * Adapter for DragGridView. It binds each RemoteControl in the caller's list to an item view, and
 * it asks the grid whether edit mode is on. The grid calls exchange while an item is dragged,
 * which moves entries in the shared list and refreshes the grid. Click, long-click and delete
 * events go to listeners that the caller sets, each with the item's position.
 */
package com.zalsatec.ykds.ctrl.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.iclass.OnRemoteDeleteListener;
import com.zalsatec.ykds.ctrl.iclass.OnSceneItemClickListener;
import com.zalsatec.ykds.ctrl.iclass.OnSceneItemLongClickListener;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.List;

/**
 * The remotes of the home grid: icon (lit when on), power mark and name. A tap sends power, a long
 * press opens the remote; in edit mode taps and long presses are off and the delete icon shows.
 * Reordering moves items within the caller's list.
 */
public class DragAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * This is the caller's own list, not a copy, so a reorder here also changes the caller's
	 * order.
	 */
	private final List<RemoteControl> list;
	/**
	 * While this is null, edit mode always reads false and no shake is applied.
	 */
	private DragGridView dragView;
	private OnSceneItemClickListener clickListener;
	private OnSceneItemLongClickListener longClickListener;
	private OnRemoteDeleteListener deleteListener;

	public DragAdapter(Context context, List<RemoteControl> list) {
		this.mContext = context;
		this.list = list;
	}

	public void setDragView(DragGridView dragView) {
		this.dragView = dragView;
	}

	public void setOnSceneClickListener(OnSceneItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setLongClickListener(OnSceneItemLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public void setDeleteListener(OnRemoteDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	/** Moves the item at from to position to. */
	public void exchange(int from, int to) {
		// Any out-of-range index, such as -1 for a drop outside all items, leaves the list
		// unchanged.
		if (from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
			return;
		}
		// This is a move, not a swap. For [A,B,C,D], exchange(0,2) removes A to get [B,C,D], then
		// inserts it at 2 to give [B,C,A,D].
		list.add(to, list.remove(from));
		notifyDataSetChanged();
	}

	private boolean isEditMode() {
		return dragView != null && dragView.isEditMode();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes whenever it is moved.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is. All content and listeners are reset below, so
		// nothing from its earlier position survives.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.yk_ctrl_item_drag_remote, parent, false);
		}
		final View item = convertView;
		RemoteControl rc = list.get(position);
		// The remote counts as on if it reports open or its is_switch field is "1". The light
		// panels set that field.
		boolean on = rc.isOpen() || "1".equals(rc.getIs_switch());
		((TextView) item.findViewById(R.id.item_scene_tv_name)).setText(rc.getRcName());
		((ImageView) item.findViewById(R.id.item_scene_iv_brand)).setImageResource(ResourceManager.getIdByName(
				mContext, ResourceManager.drawable, "yk_ctrl_d_"
						+ UiUtility.getTypeNameSP(mContext, rc.getRcSBType(), rc.getUi()) + (on ? "_on" : "")));
		((ImageView) item.findViewById(R.id.iv_power)).setImageResource(on ? R.drawable.item_power_on
				: R.drawable.item_power);
		// The mode is read once, so every part of this item is bound for the same state.
		final boolean edit = isEditMode();
		View delete = item.findViewById(R.id.item_scene_iv_delete);
		delete.setVisibility(edit ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteListener != null) {
					// The listener gets the item's position, not the remote. After a reorder, the
					// position refers to the list as it is then.
					deleteListener.onDelete(position);
				}
			}
		});
		// In edit mode the click listener is removed, so a tap does not send power.
		item.setOnClickListener(edit ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onSceneSelect(item, position);
				}
			}
		});
		item.setOnLongClickListener(edit ? null : new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (longClickListener != null) {
					longClickListener.onSceneLongClick(item, position);
				}
				// Returning true consumes the long press, so no click follows when the finger
				// lifts.
				return true;
			}
		});
		if (edit) {
			// Removing a listener does not reset clickable on a recycled view. This step turns it
			// off so the item gives no press feedback in edit mode.
			item.setClickable(false);
			item.setLongClickable(false);
		}
		if (dragView != null) {
			// The grid decides whether this item shakes or stops, based on edit mode and its
			// needShake flag.
			dragView.applyEditState(item);
		}
		return item;
	}
}

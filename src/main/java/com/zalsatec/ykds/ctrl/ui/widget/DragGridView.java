/*
 * Holds the edit state that DragAdapter reads when it binds each item. onStartAnimation and
 * onStopAnimation flip that state and make the adapter rebind every visible item. During edit
 * mode, the item under a touch-down becomes the drag source. Each move over another item calls the
 * adapter's exchange and follows the item to its new position.
 */
package com.zalsatec.ykds.ctrl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.GridView;

/**
 * The home grid of remotes. In edit mode (onStartAnimation) the items shake, show their delete
 * icon, and an item dragged over another takes its place; onStopAnimation ends edit mode.
 */
public class DragGridView extends GridView {

	/**
	 * When this is false, edit mode still shows delete icons and allows dragging, but the items do
	 * not shake.
	 */
	private boolean needShake;
	private boolean editMode;
	/**
	 * Holds the position the dragged item currently occupies, or INVALID_POSITION while no drag is
	 * under way.
	 */
	private int dragPosition = INVALID_POSITION;

	public DragGridView(Context context) {
		super(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setNeedShake(boolean needShake) {
		this.needShake = needShake;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void onStartAnimation() {
		editMode = true;
		// Rebinding the items makes the adapter show the delete icons and apply the shake.
		refreshItems();
	}

	public void onStopAnimation() {
		editMode = false;
		// Any drag in progress is dropped, so a later touch outside edit mode cannot move items.
		dragPosition = INVALID_POSITION;
		refreshItems();
	}

	private void refreshItems() {
		if (getAdapter() instanceof DragAdapter) {
			((DragAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Shakes an item while in edit mode (if shaking is on), else stops it.
	 */
	public void applyEditState(View item) {
		if (editMode && needShake) {
			// A rebind calls this again on views that are already shaking. Skipping those keeps
			// the motion from restarting.
			if (item.getAnimation() == null) {
				// The item rocks between -2 and +2 degrees about its centre, taking 120 ms per
				// swing, back and forth with no end.
				RotateAnimation shake = new RotateAnimation(-2f, 2f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				shake.setDuration(120);
				shake.setRepeatCount(Animation.INFINITE);
				shake.setRepeatMode(Animation.REVERSE);
				item.startAnimation(shake);
			}
		} else {
			// This also stops the shake on recycled views left over from edit mode.
			item.clearAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (editMode && ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down event is only recorded, not intercepted. A touch-down between items gives
			// INVALID_POSITION, and the later moves then do nothing.
			dragPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (editMode && dragPosition != INVALID_POSITION) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (to != INVALID_POSITION && to != dragPosition && getAdapter() instanceof DragAdapter) {
					((DragAdapter) getAdapter()).exchange(dragPosition, to);
					dragPosition = to;
				}
				// Moves are consumed during a drag, so the grid does not scroll under the finger.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting or cancelling ends the drag, and the event still reaches the grid's own
				// handling.
				dragPosition = INVALID_POSITION;
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}

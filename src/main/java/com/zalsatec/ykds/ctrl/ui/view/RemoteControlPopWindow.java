/*
 * Shows a list of RemoteControl items in a drop-down popup anchored below a view. The constructor
 * builds the window once through init, with a RemoteControlAdapter over the given list.
 * setRemoteControl later swaps the adapter data and scrolls back to the top when the list has
 * changed. The size can be overridden after construction through setWidth and setHeight.
 */
package com.zalsatec.ykds.ctrl.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.adapter.RemoteControlAdapter;
import com.zalsatec.ykds.ctrl.model.RemoteControl;

import java.util.List;

public class RemoteControlPopWindow {
	private PopupWindow abortWindow;
	private Activity mActivity;
	private ListView fnamesLv;
	private LayoutInflater inflater;
	private RemoteControlAdapter mRemoteControlAdapter;
	private List<RemoteControl> remoteControl;
	private int width;
	private int height;

	public RemoteControlPopWindow(Activity mActivity, List<RemoteControl> remoteControl) {
		super();
		this.mActivity = mActivity;
		this.inflater = LayoutInflater.from(mActivity);
		this.remoteControl = remoteControl;
		init();
	}

	@SuppressLint("InflateParams")
	public void init() {
		// The null check makes repeated init calls reuse the existing window and adapter.
		if (abortWindow == null) {
			View view = inflater.inflate(R.layout.yk_ctrl_new_rcdmodel_list, null);
			fnamesLv = (ListView) view.findViewById(R.id.rcdmodel_list);
			mRemoteControlAdapter = new  RemoteControlAdapter(
					mActivity, remoteControl);
			fnamesLv.setAdapter( mRemoteControlAdapter);
			abortWindow = new PopupWindow(view, Utility.dip2px(mActivity, 300), Utility
					.dip2px(mActivity, 440));
			abortWindow.setFocusable(true);
			// Focusable so the list gets input; taps outside the window do not close it.
			abortWindow.setOutsideTouchable(false);
		}
	}

	/**
	 * remoteControl must not be null, because equals is called on it. The comparison uses
	 * List.equals, so a new list with equal elements keeps the current scroll position.
	 */
	public void setRemoteControl(List<RemoteControl> remoteControl) {
		if (!Utility.isEmpty(mRemoteControlAdapter)) {
			mRemoteControlAdapter.setFnames(remoteControl);
		}
		// -----------------如果有刷新，则到首部
		if (!remoteControl.equals(this.remoteControl)) {
			fnamesLv.setSelection(0);
		}
		this.remoteControl = remoteControl;
	}

	public void show(View parent) {
		abortWindow.showAsDropDown(parent, 0, 0);
	}

	public void setWidth(int mWidth) {
		this.width = mWidth;
		abortWindow.setWidth(width);
	}

	public void setHeight(int mHeight) {
		 // The stored height is the given value minus Utility.dip2px(mActivity, 131), so that much
		 // of the passed height stays uncovered.
		 this.height = mHeight - Utility.dip2px(mActivity, 131);
		 abortWindow.setHeight(height);
	}

	public ListView getFnamesLv() {
		return fnamesLv;
	}

	public PopupWindow getAbortWindow() {
		return abortWindow;
	}

	public void dismiss() {
		abortWindow.dismiss();
	}
	
	public List<RemoteControl> getRemoteControl() {
		return remoteControl;
	}
}

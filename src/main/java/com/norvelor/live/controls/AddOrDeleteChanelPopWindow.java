/*
 * Shows a popup grid of the recommended channels for one category. The constructor loads the list
 * through ChannelInfoBusinessManage.getColumnRecommend and calls init, which builds the
 * PopupWindow with a ChannelAddOrDeleteAdapter. Callers then use show, setWidth or dismiss on that
 * window, and the dialog_delete button dismisses it.
 */
package com.norvelor.live.controls;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.norvelor.live.R;
import com.norvelor.live.adapter.ChannelAddOrDeleteAdapter;
import com.norvelor.live.entities.RecommendPlayProgramInfo;
import com.norvelor.live.http.ChannelInfoBusinessManage;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AddOrDeleteChanelPopWindow {

	private PopupWindow abortWindow;
	private Activity mActivity;
	private int width;
	private List<RecommendPlayProgramInfo> listRPInfo = new ArrayList<RecommendPlayProgramInfo>();
	private ChannelAddOrDeleteAdapter mChannelAddOrDeleteAdapter;
	private GridView gridView;
	private LayoutInflater inflater;
	private Button exitBtn;
	private ChannelInfoBusinessManage mChannelInfoBusinessManage;
	private int catid;

	/**
	 * Replaces only the stored activity; the window and adapter already built with the earlier
	 * activity stay as they are.
	 */
	public void setAbortWindow(Activity mActivity) {
		this.mActivity=mActivity;
	}

	public AddOrDeleteChanelPopWindow(Activity mActivity,int catid) {
		this.mActivity=mActivity;
		this.catid=catid;
		mChannelInfoBusinessManage = new ChannelInfoBusinessManageImpl(mActivity);
		listRPInfo = mChannelInfoBusinessManage.getColumnRecommend(catid,false);
		inflater=LayoutInflater.from(mActivity);
		Logger.e("AddOrDeleteChanelPopWindow", "size:"+listRPInfo.size()+"listRPInfo:"+listRPInfo);
		init();
	}

	public void init() {
		
		// The guard makes repeated init calls do nothing once the window exists.
		if (abortWindow == null) {

			View view = inflater.inflate(R.layout.popwindow_add_or_delete_channel, null);
			gridView=(GridView) view.findViewById(R.id.chanel_gridview);
			exitBtn=(Button) view.findViewById(R.id.dialog_delete);
			mChannelAddOrDeleteAdapter = new ChannelAddOrDeleteAdapter(mActivity, listRPInfo);
			gridView.setAdapter(mChannelAddOrDeleteAdapter);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// The window is 19/20 of the screen width and 7/10 of its height; for example, 1080 by
			// 1920 px gives 1026 by 1344 px.
			abortWindow = new PopupWindow(view, displayMetrics.widthPixels * 19/20, displayMetrics.heightPixels *7/10);
			abortWindow.setFocusable(true);

			abortWindow.setBackgroundDrawable(mActivity.getResources()
					.getDrawable(R.drawable.bg_popup_window));

			abortWindow.setOutsideTouchable(true);
			exitBtn.setOnClickListener(new ClickListener());
		}
	}

	/**
	 * The constructor has already run init, so the window exists here and the new width applies
	 * immediately.
	 */
	public void setWidth(int width) {
		this.width = width;
		abortWindow.setWidth(this.width);
	}

	public void show(View parent) {
		abortWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public PopupWindow getAbortWindow() {
		return abortWindow;
	}

	public void dismiss() {
		abortWindow.dismiss();
	}

	class ClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_delete:
				dismiss();
				break;
			}

		}

	}

}

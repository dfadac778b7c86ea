/*
 * Builds and shows an about popup for an activity. The first ShowAboutPopWindow call creates the
 * content view, version text, links and update button, and later calls reuse the same PopupWindow.
 * Two image views open fixed URLs in WebViewActivity through one shared touch listener. The update
 * button checks the network and the storage write permission before it starts UpdateAPK. The popup
 * is sized from the shorter screen side, which the constructor measures.
 */
package com.norvelor.live.controls;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.common.RequestUrl;
import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.http.UserService;
import com.norvelor.live.http.impl.UserServiceImpl;
import com.norvelor.live.update.UpdateAPK;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.DialogUtil;
import com.zalsatec.ykds.ctrl.ui.act.WebViewActivity;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;

public class AboutPopWindow {

	private PopupWindow abortWindow;
	private Activity mActivity;
	private int width;
	float density;
	private UserService userService;
	private ProgressDialogUtils dialogUtils;

	/**
	 * Acts only on ACTION_UP and returns true for every event, so it consumes the touch. A view id
	 * that matches neither case leaves openUrl empty, but WebViewActivity is still started with
	 * it.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			String openUrl = "";
			if (MotionEvent.ACTION_UP == event.getAction()) {
				switch (v.getId()) {
				case R.id.standand_abort:
					openUrl = "http://www.vendor-standard.example";
					break;
				case R.id.customize_abort:
					openUrl = "http://www.vendor-custom.example";
					break;
				default:
					break;
				}

				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra(WebViewActivity.URL_PARAM, openUrl);
				mActivity.startActivity(intent);
			}

			return true;
		}
	};

	public AboutPopWindow(Activity mActivity) {
		this.mActivity = mActivity;
		// Takes the shorter of display width and height from getScreenWidth, so portrait and
		// landscape give the same base size.
		width = getScreenWidth(mActivity);
		density = mActivity.getResources().getDisplayMetrics().density;
		Logger.e("wave", "screen Width:" + width + "  density:" + density);
		userService = new UserServiceImpl(mActivity);
		dialogUtils = new ProgressDialogUtils(mActivity,mActivity.getResources().getString(R.string.checking_for_updated));
	}

	public void ShowAboutPopWindow(View parent){

		if (abortWindow == null) {

			View view = View.inflate(mActivity, R.layout.update_calvirio, null);

			TextView calviRioVersion = (TextView) view.findViewById(R.id.calvirio_version);
			ImageView standandIcon = (ImageView) view.findViewById(R.id.standand_abort);
			ImageView custIcon = (ImageView) view.findViewById(R.id.customize_abort);

			TextView checkForUpdates = (TextView) view.findViewById(R.id.check_for_updates_tv);
			// The update entry is hidden whenever Utility.isGoogle reports true for this activity.
			if (Utility.isGoogle(mActivity)) {
				checkForUpdates.setVisibility(View.GONE);
			}
			String s = "";
			// A test marker is appended to the version line only when RequestUrl.DOMAIN equals the
			// test host.
			if("test.server.example".equals(RequestUrl.DOMAIN)){
				s= "测试版    ";
			}
			String version = Utility.getContantsName(mActivity) + "";
			String releasTime = Utility.getVersionCode(mActivity);
			version = "V " + version;
			version += "     " + releasTime + " " + s;
			calviRioVersion.setText(version);

			TextView appAbort = (TextView) view.findViewById(R.id.app_abort);
			String abort = DataUtils.getSystemAbort(mActivity);
			if (!Utility.isEmpty(abort)) {
				appAbort.setText(abort);
			}

			ImageView iconView = (ImageView) view.findViewById(R.id.icon);

			// If the shorter side is at least 599 dp, the base is cut to five sixths. For example,
			// 1200 px at density 2.0 is 600 dp, so width becomes 1000 and the popup is 888 by 1400
			// px. Because this sits inside the null check, the field is reduced only once.
			if (width / density >= 599.0f) {

				width = width * 5 / 6;
			}
			abortWindow = new PopupWindow(view, width * 8 / 9,
					width * 14 / 10);

			abortWindow.setFocusable(true);

			abortWindow.setBackgroundDrawable(mActivity.getResources()
					.getDrawable(R.drawable.bg_popup_window));

			checkForUpdates.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Utility.isNetworkAvailable(mActivity)) {
						DialogUtil.showNoNetDlg(mActivity);
						return;
					}
					// UpdateAPK starts only after the write permission is granted; a denial does
					// nothing.
					PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
						@Override
						public void onGranted() {
							UpdateAPK.getInstance(mActivity).start();
						}

						@Override
						public void onDenied(String permission) {

						}
					});
				}
			});

			abortWindow.setOutsideTouchable(true);

			if (!Utility.isEmpty(standandIcon)) {
				standandIcon.setOnTouchListener(onTouchListener);
			}
			if (!Utility.isEmpty(custIcon)) {
				custIcon.setOnTouchListener(onTouchListener);
			}

			// A tap anywhere on the content view dismisses the popup.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					abortWindow.dismiss();

				}
			});

		}
		// x is only computed and logged; the popup is centred with a fixed 5 px vertical offset.
		int x = parent.getWidth() / 2 - width / 6;
		Logger.i("wave", "move x" + x + "parent width:" + parent.getWidth() + "screen Width:" + width + "  density:" + density);
		abortWindow.showAtLocation(parent, Gravity.CENTER, 0, 5);
	}

	private int getScreenWidth(Activity mActivity) {
		int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		int height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		return width > height ? height : width;
	}

}

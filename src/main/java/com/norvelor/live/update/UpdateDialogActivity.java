/*
 * Shows the available update's title and description and lets the user download it, skip it, or
 * leave. Forced updates are handled differently. onCreate reads the UpdateInfo extra, marks
 * is_need_update, and persists the info. initData wires AppDownloadManager progress into the
 * progress bar. onClick handles the OK and cancel buttons. On Android 8.0 and later, install
 * permission is requested before any download starts. A declined forced update exits the app. A
 * declined optional update records the skipped code so UpdateAPK's silent check stops offering it.
 */
package com.norvelor.live.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.utils.AppManager;
import com.norvelor.live.utils.DialogUtil;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.model.YKAppInfo;
import com.zalsatec.ykds.ctrl.utils.AndroidOPermissionActivity;
import com.zalsatec.ykds.ctrl.utils.AppDownloadManager;
import com.zalsatec.ykds.sys.utils.Logger;

public class UpdateDialogActivity extends Activity implements View.OnClickListener {

	private TextView update_title;
	private TextView umeng_update_content;
	private LinearLayout llUpdate;

	ProgressBar pg;
	TextView tvPg;
	RelativeLayout rlPg;

	private UpdateInfo updateInfo;

	AppDownloadManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/** 设置属性 */
		requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_update_dialog);

		Intent intent = getIntent();
		// The code below dereferences updateInfo without a null check, so callers must supply this
		// extra.
		Parcelable parcelableExtra = intent.getParcelableExtra("updateInfo");
		updateInfo = (UpdateInfo) parcelableExtra;

		// 设置是否升级标志
		new CtrlDataUtils(this, "ykan_ctrl").setKeyValue(
				"is_need_update", true);

		// Stores the offered version locally through LitePalUtils before any UI is built.
		LitePalUtils.createUpdateInfo(updateInfo.getCode(),updateInfo.getVersion(),updateInfo.getDesc(),updateInfo.getForce_update(), updateInfo.getApkUrl());
		Logger.d("updateInfo", "updateInfo"+updateInfo);
		update_title = (TextView) findViewById(R.id.update_title);
		String title = getString(R.string.UMUpdateTitle) + " v" + updateInfo.getVersion();
		update_title.setText(title);
		umeng_update_content = (TextView) findViewById(R.id.umeng_update_content);
		llUpdate = (LinearLayout) findViewById(R.id.umeng_update_frame);
		findViewById(R.id.umeng_update_id_ok).setOnClickListener(this);
		findViewById(R.id.umeng_update_id_cancel).setOnClickListener(this);

		rlPg = (RelativeLayout) findViewById(R.id.rl_pg);
		pg = (ProgressBar) findViewById(R.id.pg);
		tvPg = (TextView) findViewById(R.id.tv_pg);

		initData();
	}

	private void initData() {
		if(!Utility.isEmpty(updateInfo)){
			umeng_update_content.setText(updateInfo.getDesc());
		}
		
		// The manager is created here, so onResume/onPause only forward to it after onCreate has
		// run.
		manager = new AppDownloadManager(this);
		manager.setUpdateListener(new AppDownloadManager.OnUpdateListener() {
			
			@Override
			public void update(int currentByte, int totalByte) {
				Logger.e("abcd", "currentByte "+currentByte+"   totalByte "+totalByte);
				// Converts bytes to a whole percent, e.g. 512 of 2048 gives 25.0, so 25 and "25%".
				float f = 100f * currentByte / totalByte;
				int p = (int) f;
				tvPg.setText(p + "%");
				pg.setProgress(p);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		if(manager!=null)
		manager.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(manager!=null)
		manager.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umeng_update_id_cancel:
			// force_update 1 means a forced update. Cancelling then ends the whole app instead of
			// just closing this screen.
			if (updateInfo.getForce_update() == 1) {
				// 应用退出
				AppManager.getAppManager().AppExit(UpdateDialogActivity.this);
			} else {
				YKAppInfo appInfo = LitePalUtils.getAppInfo();
				if(appInfo!=null){
					// Saves the skipped code with is_jump "1". UpdateAPK compares this code with
					// the server's code to suppress the same version later.
					appInfo.setVersion_code(updateInfo.getCode());
					appInfo.setIs_jump("1");
					appInfo.save();
				}
				finish();
			}
			break;
		case R.id.umeng_update_id_ok:

			// API 26 needs the per-app "install unknown apps" grant. Without it the user is sent
			// to AndroidOPermissionActivity, and OK must be tapped again after returning.
			if (android.os.Build.VERSION.SDK_INT >= 26) {
				boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls(); // 有安装应用权限
				if (!haveInstallPermission) { // 求权限
					AppDownloadManager.AndroidOInstallPermissionListener androidOPermissionListener = new AppDownloadManager.AndroidOInstallPermissionListener() {
						@Override
						public void permissionSuccess() {

						}

						@Override
						public void permissionFail() {
							Logger.e("abcd", "授权失败，无法安装应用");
						}
					};
					// 打开授权页面
					AndroidOPermissionActivity.sListener = androidOPermissionListener;
					Intent activity1 = new Intent(this, AndroidOPermissionActivity.class);
					startActivity(activity1);
					return; // 等待用户选择返回至该界面
				}
			}

			if (Utility.isNetworkAvailable(this)) {
				// The download title is the app name followed by the version, e.g. app name plus
				// "2.1".
				manager.downloadApk(updateInfo.getApkUrl(),getResources().getString(R.string.app_name)+updateInfo.getVersion(), updateInfo.getDesc());
				// Hides the buttons and shows the progress area that the update listener fills.
				llUpdate.setVisibility(View.GONE);
				rlPg.setVisibility(View.VISIBLE);
			} else {
				DialogUtil.showNoNetDlg(this);
			}

			break;
		case R.id.update_in_web:
			Intent mIntent = new Intent();
			mIntent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(updateInfo.getApkUrl());
			mIntent.setData(content_url);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// When the update is forced, the back press is swallowed so the dialog cannot be
		// dismissed.
		if (updateInfo.getForce_update() == 1) {
			// 强制更新时不允许返回
		} else {
			super.onBackPressed();
		}
	}
}

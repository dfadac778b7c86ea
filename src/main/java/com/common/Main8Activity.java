/*
 * Hosts the main tabbed screen: a pager with a control page, a shop page only when Contants.isZh
 * is true, and a "my" page, plus a bottom tab bar and title bar kept in step with the selected
 * page. onCreate connects MQTT and starts its service, checks for an update (or replays a stored
 * one when offline), and builds the views and shake capture. One second later it registers a
 * network callback that forwards availability changes to ctrlFragment. onResume handles shortcut
 * launches, starts the UDP service if needed and refreshes SDK and user state. The pager adapter
 * rebinds the fragment fields, so tab clicks, the edit toggle and network events reach the
 * fragments actually attached.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelvilixApplication;
import com.crashlytics.android.Crashlytics;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.opensource.appkit.MessageCenter;
import com.norvelor.live.activity.CaptureActivity;
import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.services.CheckBgService;
import com.norvelor.live.update.UpdateDialogActivity;
import com.norvelor.live.update.UpdateInfo;
import com.norvelor.live.utils.BitmapTools;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.DialogUtil;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.tarek360.instacapture.Instacapture;
import com.tarek360.instacapture.listener.SimpleScreenCapturingListener;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DriverAudio;
import com.zalsatec.ykds.ctrl.driver.DriverAudioTwo;
import com.zalsatec.ykds.ctrl.iclass.OnShakeListener;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.server.MqttService;
import com.zalsatec.ykds.ctrl.server.UDPService;
import com.zalsatec.ykds.ctrl.ui.act.DeviceListActivity;
import com.zalsatec.ykds.ctrl.ui.act.SceneActivity;
import com.zalsatec.ykds.ctrl.ui.act.SelectDeviceTypeActivity;
import com.zalsatec.ykds.ctrl.ui.fragment.ShopFragment;
import com.zalsatec.ykds.ctrl.ui.widget.CustomPopWindow;
import com.zalsatec.ykds.ctrl.ui.widget.NoScrollDisPatchViewPager;
import com.zalsatec.ykds.ctrl.wifi.MqttManager;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.ctrl.wifi.YKBleManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class Main8Activity extends RotationFragmentActivity implements
		View.OnClickListener, WifiConfigManager.LoadDeviceCallBack {
	NoScrollDisPatchViewPager viewPager;
	LinearLayout llCtrl, llShop, llVideo, llMy;
	TextView tvCtrl, tvShop, tvVideo, tvMy, tvTitle;
	TextView tvEdit;
	ImageView ivCtrl, ivShop, ivVideo, ivMy, ivSetting, ivCapture;

	/**
	 * Edit-mode flag flipped by the edit button, then passed to ctrlFragment.shake and
	 * setLeftText; it stays flipped even when shake reports failure.
	 */
	boolean isShake = false;
	/**
	 * When set, the next onResume clears it and runs addSp exactly once.
	 */
	public static boolean isAddSp = false;
	/**
	 * Index of the last selected page, written by setView and read by onBackPressed; index 1 is
	 * the shop page only in Chinese locales, otherwise it is the "my" page.
	 */
	private int fragPos = 0;
	/**
	 * Static, so it outlives this activity; this class only ever sets it to true, which limits
	 * shortcut handling in onResume to the first shortcut intent seen.
	 */
	public static boolean isShortcutJump = false;
	private ProgressDialogUtils dialogUtils;
	private Dialog progressDialog;
	private CustomPopWindow mCustomPopWindow;

	/**
	 * Both stay null until the delayed runnable in onCreate registers the callback, which is why
	 * onDestroy checks both before unregistering.
	 */
	private ConnectivityManager connectivityManager;
	private ConnectivityManager.NetworkCallback networkCallback;

	// fragments
	CtrlFragment ctrlFragment;
	ShopFragment shopFragment;
	MyFragment myFragment;

	/**
	 * Codes 4 and 8 match the codes passed to PermissionUtils.requestPermission from the settings
	 * menu; any other code, including 99 from the startup request, falls through and does nothing.
	 */
	PermissionUtils.PermissionGrant permissionGrant = new PermissionUtils.PermissionGrant() {
		@Override
		public void onPermissionGranted(int requestCode) {
			switch (requestCode) {
				case 4:
					toCamera();
					break;
				case 8:
					toWifiConfig();
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; any exception from stopping services or unregistering is
		// caught so the rest of the teardown is not interrupted.
		try {
			stopService(new Intent(this, UDPService.class));
			stopService(new Intent(this, MqttService.class));
			//unregist
			if (connectivityManager != null && networkCallback != null) {
				connectivityManager.unregisterNetworkCallback(networkCallback);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_main8);

		// MQTT connect and service start are wrapped together, so a failure in either is ignored
		// and startup continues.
		try {
			MqttManager.instanceMqttManager(this).connect();
			startService(new Intent(this, MqttService.class));
		} catch (Exception e) {
		}

		// The update check is skipped when Utility.isGoogle is true. Offline, a stored
		// "is_need_update" flag replays the last saved update record by copying its code, force
		// flag, url, description and version into an UpdateInfo for UpdateDialogActivity.
		if (!Utility.isGoogle(this)) {
			if (Utility.isNetworkAvailable(this)) {
				Utility.updtateVersion(this);
			} else {
				CtrlDataUtils preferenceUtil = new CtrlDataUtils(this, "ykan_ctrl");
				boolean need_update = preferenceUtil.getKeyBoolValue("is_need_update");
				if (need_update) {
					UpdateInfo updateInfo = new UpdateInfo();
					com.zalsatec.ykds.ctrl.model.UpdateInfo info = LitePalUtils.getUpdateInfo();
					updateInfo.setCode(info.getCode());
					updateInfo.setForce_update(info.getForce_update());
					updateInfo.setApkUrl(info.getUrl());
					updateInfo.setDesc(info.getDesc());
					updateInfo.setVersion(info.getVersion());
					Intent updateIntent = new Intent(this, UpdateDialogActivity.class);
					Logger.d("UpdateInfo", "UpdateInfo1:"+updateInfo);
					updateIntent.putExtra("updateInfo", updateInfo);
					startActivity(updateIntent);
				}
			}
		}

		// The handler must exist before initShake's callback and onResume's delayed message use
		// it, so it is assigned here ahead of both.
		handler = new MyHandler(this);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// The class lookup acts as a gate: if NetworkCallbackImpl cannot be loaded,
					// registration is skipped and both network fields remain null.
					try {
						Class.forName("com.zalsatec.ykds.ctrl.imp.NetworkCallbackImpl");
					} catch (ClassNotFoundException e) {
						Logger.e(TAG, e.toString());
						return;
					}

					// Each event goes to ctrlFragment only if it is set; the adapter may replace
					// that field later, so the callback always reaches the current instance.
					networkCallback = new ConnectivityManager.NetworkCallback() {
						@Override
						public void onAvailable(Network network) {
							super.onAvailable(network);
							if (ctrlFragment != null) {
								ctrlFragment.onAvailable(network);
							}
						}

						@Override
						public void onLost(Network network) {
							super.onLost(network);
							if (ctrlFragment != null) {
								ctrlFragment.onLost(network);
							}
						}
					};
					// No transports or capabilities are added, so the builder's defaults decide
					// which networks are reported.
					NetworkRequest.Builder builder = new NetworkRequest.Builder();
					NetworkRequest request = builder.build();
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					connectivityManager.registerNetworkCallback(request, networkCallback);
				} catch (Exception e) {
				}
			}
		}, 1000);

		// findView creates ctrlFragment and ivCapture, which the network callback and the shake
		// capture both use.
		findView();
		initShake();

		// MessageCenter is set up only when all three permissions are already held; otherwise they
		// are requested with code 99. permissionGrant does not act on that code, so a grant here
		// does not set up MessageCenter until a later onCreate.
		if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				) {

			if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				MessageCenter.getInstance(getApplicationContext());
			}

		} else {
			ActivityCompat.requestPermissions(Main8Activity.this, new String[]{
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
					android.Manifest.permission.ACCESS_FINE_LOCATION,
					android.Manifest.permission.READ_PHONE_STATE}, 99);
		}

		YKBleManager.instanceBleManager(this.getApplication());

		AudioManager audoManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The connection-type screen opens on a wired headset only once per process: isFirstIn is
		// cleared before the jump, so later creations skip it.
		if (null != audoManager && audoManager.isWiredHeadsetOn() &&
				PelvilixApplication.isFirstIn) {
			PelvilixApplication.isFirstIn = false;
			Utility.startToConnTypeActivity(this);
		}
	}

	/**
	 * Turns on shake detection from the base activity. On each shake, while
	 * YkanSDKManager.isShakeEnable is true, it shows the shake dialog on the UI thread. After 1000
	 * ms it captures the screen, saves a PNG under a path computed once here, and shows the bitmap
	 * in ivCapture with an animation.
	 */
	private void initShake() {
		final String path = BitmapTools.initImgSavePath();
		setNeedShake(true);
		setOnShakeListener(new OnShakeListener() {

			@Override
			public void onShake() {
				if (YkanSDKManager.isShakeEnable()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							DialogUtil.showShakeDlg(Main8Activity.this, null, "");
						}
					});

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Instacapture.INSTANCE.capture(
									Main8Activity.this,
									new SimpleScreenCapturingListener() {
										@Override
										public void onCaptureComplete(
												Bitmap bitmap) {
											// The file name is the capture time in milliseconds,
											// so each capture gets its own file in the save
											// folder.
											File f = new File(path + "/"
													+ System.currentTimeMillis() + ".png");
											if (BitmapTools.saveImg(Main8Activity.this, bitmap, f)) {

											}
											// The preview appears whenever a bitmap arrives,
											// whether or not saving succeeded; alpha is reset to 1
											// because displayCaptureAnimation may have faded the
											// view earlier.
											if (bitmap != null) {
												ivCapture.setImageBitmap(bitmap);
												ivCapture.setVisibility(View.VISIBLE);
												ivCapture.setAlpha(1.0f);
												displayCaptureAnimation(ivCapture);
											}
										}
									});
						}
					}, 1000);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset to false in onPause, so the flag is true only while this screen is in front.
		Contants.isHome = true;

		if (getIntent() != null) {
			Intent intent = getIntent();
			if (intent != null) {
				Logger.e("abcd", "intent:" + intent.toString()
						+ " action:" + intent.getAction());
				// An intent counts as a shortcut launch if its action is ACTION_CREATE_SHORTCUT or
				// if its "channelProgramId" extra equals the launcher's install-shortcut action
				// string.
				if (Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction())
						|| "com.android.launcher.action.INSTALL_SHORTCUT".equals(
						getIntent().getStringExtra("channelProgramId"))) {

					if (!isShortcutJump) {
						final String rid = getIntent().getStringExtra(
								"rcId");
						isShortcutJump = true;
						Logger.e("abcd", "intent:STRING_SHORTCUT  rid:" + rid);
						// Message 100 is sent to MyHandler after 500 ms whether or not an rcId was
						// supplied.
						handler.sendEmptyMessageDelayed(100, 500);
						if (!TextUtils.isEmpty(rid)) {
							// After 2000 ms the rcId is looked up; an unknown id opens nothing. A
							// known id is stored as the current device and opens
							// IrControlMainActivity with that id.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									BusinessRemoteControl bR = new BusinessRemoteControl(
											Main8Activity.this);
									RemoteControl rC = bR.getRemoteControl(rid);
									if (null != rC) {
										YKanDataUtils.stroedeviceId(rid, Main8Activity.this);
										Intent mIntent = new Intent(
												Main8Activity.this,
												IrControlMainActivity.class);
										mIntent.putExtra("rcId", rid);
										startActivity(mIntent);
									}
								}
							}, 2000);

						}
					}
				}
			}
		}

		// The service is started 500 ms after each resume and only while UDPService.isStart is
		// false, so repeated resumes do not start an already-running service again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!UDPService.isStart) {
					startService(new Intent(Main8Activity.this, UDPService.class));
				}
			}
		}, 500);

		if (isAddSp) {
			isAddSp = false;
			addSp();
		}

		// A missing UID entry gives null, which TextUtils.isEmpty treats as empty, so LitePal
		// keeps its previous uid.
		HashMap<String, Object> uidMap = DataUtils.getPelvilixOauth(this);
		String uid = (String) uidMap.get(UserInfo.UID);
		if (!TextUtils.isEmpty(uid)) {
			LitePalUtils.setUid(uid);
		}

		YkanSDKManager.init(getApplicationContext());

		// Unlike onCreate's once-per-process check, this runs on every resume while a wired
		// headset is plugged in and CheckBgService.isNeedShow is true.
		AudioManager audoManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audoManager != null && audoManager.isWiredHeadsetOn() &&
				CheckBgService.isNeedShow) {
			Utility.startToConnTypeActivity(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Contants.isHome = false;
	}

	@SuppressWarnings("deprecation")
	private void findView() {
		llCtrl = (LinearLayout) findViewById(R.id.main8_ll_ctrl);
		llShop = (LinearLayout) findViewById(R.id.main8_ll_shop);
		llVideo = (LinearLayout) findViewById(R.id.main8_ll_video);
		llMy = (LinearLayout) findViewById(R.id.main8_ll_my);
		tvCtrl = (TextView) findViewById(R.id.main8_tv_ctrl);
		tvShop = (TextView) findViewById(R.id.main8_tv_shop);
		tvVideo = (TextView) findViewById(R.id.main8_tv_video);
		tvMy = (TextView) findViewById(R.id.main8_tv_my);
		tvTitle = (TextView) findViewById(R.id.main8_tv_title);
		tvTitle.setOnClickListener(this);
		tvTitle.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		tvEdit = (TextView) findViewById(R.id.main8_tv_edit);
		ivCtrl = (ImageView) findViewById(R.id.main8_iv_ctrl);
		ivShop = (ImageView) findViewById(R.id.main8_iv_shop);
		ivVideo = (ImageView) findViewById(R.id.main8_iv_video);
		ivMy = (ImageView) findViewById(R.id.main8_iv_my);
		ivSetting = (ImageView) findViewById(R.id.main8_iv_setting);
		ivCapture = (ImageView) findViewById(R.id.iv_capture);
		findViewById(R.id.main8_iv_setting).setOnClickListener(this);
		llCtrl.setOnClickListener(this);
		llShop.setOnClickListener(this);
		llVideo.setOnClickListener(this);
		llMy.setOnClickListener(this);
		findViewById(R.id.main8_tv_edit).setOnClickListener(this);

		//fragments
		ctrlFragment = CtrlFragment.newInstance();
		shopFragment = ShopFragment.newInstance();
		myFragment = MyFragment.newInstance();

		// Page order is control at 0, shop at 1 only in Chinese locales, and "my" last (index 2 or
		// 1). The offscreen limit is page count minus one, 2 or 1, so every page stays loaded.
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(ctrlFragment); // 遥控
		// 只有中文才显示商城
		if (Contants.isZh(this)) {
			fragmentList.add(shopFragment); // 商城
		} else {
			llShop.setVisibility(View.GONE);
		}
		fragmentList.add(myFragment); // 我的
		viewPager = (NoScrollDisPatchViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		viewPager.setOffscreenPageLimit(Contants.isZh(this) ? 2 : 1); //预加载其余页面
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				resetView();
				setView(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// 初始化
		resetView();
		viewPager.setCurrentItem(0);
		tvCtrl.setTextColor(getResources().getColor(R.color.main_tab_text_color));
		ivCtrl.setImageResource(R.drawable.tab_remote_select);
		tvEdit.setVisibility(View.VISIBLE);
		ivSetting.setVisibility(View.VISIBLE);
	}

	/**
	 * Maps a pager index to its tab. Index 1 means shop or "my" depending on locale, and 2 occurs
	 * only in Chinese locales. It does not restore the edit and settings buttons that resetView
	 * hides.
	 */
	private void setView(int position) {
		fragPos = position;
		switch (position) {
			case 0:
				tvCtrl.setTextColor(getResources().getColor(
						R.color.main_tab_text_color));
				ivCtrl.setImageResource(R.drawable.tab_remote_select);
				break;
			case 1:
				if (Contants.isZh(this)) {
					tvShop.setTextColor(getResources().getColor(
							R.color.main_tab_text_color));
					ivShop.setImageResource(R.drawable.tab_shop_select);
				} else {
					tvMy.setTextColor(getResources().getColor(
							R.color.main_tab_text_color));
					ivMy.setImageResource(R.drawable.tab_my_select);
				}
				break;
			case 2:
				tvMy.setTextColor(getResources().getColor(
						R.color.main_tab_text_color));
				ivMy.setImageResource(R.drawable.tab_my_select);
				break;
			default:
				break;
		}
	}

	/**
	 * Resets all four tabs, video included, even though the pager has no video page. It also hides
	 * the edit and settings buttons on every page change.
	 */
	private void resetView() {
		tvCtrl.setTextColor(getResources().getColor(
				R.color.main_tab_text_color_un));
		tvShop.setTextColor(getResources().getColor(
				R.color.main_tab_text_color_un));
		tvVideo.setTextColor(getResources().getColor(
				R.color.main_tab_text_color_un));
		tvMy.setTextColor(getResources().getColor(R.color.main_tab_text_color_un));

		ivCtrl.setImageResource(R.drawable.tab_remote_unselect);
		ivShop.setImageResource(R.drawable.tab_shop_unselect);
		ivVideo.setImageResource(R.drawable.tab_video_unselect);
		ivMy.setImageResource(R.drawable.tab_my_unselect);

		tvEdit.setVisibility(View.GONE);
		ivSetting.setVisibility(View.GONE);
	}

	/**
	 * 设置左边文字
	 *
	 * @param isShake 是否处于编辑状态
	 */
	public void setLeftText(boolean isShake) {
		TextView title = (TextView) findViewById(R.id.main8_tv_edit);
		title.setText(isShake ? R.string.finishing : R.string.app_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main8_ll_ctrl:// 遥控
				// setCurrentItem fires onPageSelected synchronously, which hides the edit and
				// settings buttons. The two visibility lines below must come after it, or they
				// would be hidden again.
				viewPager.setCurrentItem(0);
				tvTitle.setText(R.string.remote_ctrl);

				tvEdit.setVisibility(View.VISIBLE);
				ivSetting.setVisibility(View.VISIBLE);
				break;
			case R.id.main8_ll_shop:// 商城
				viewPager.setCurrentItem(1);
				tvTitle.setText(R.string.app_remote_shop);
				// Called on every shop tab click; this tab can only be clicked in Chinese locales
				// because findView hides it otherwise.
				shopFragment.load();
				break;
			case R.id.main8_ll_my: // 我的
				// The "my" page is index 2 when the shop page exists, otherwise 1.
				viewPager.setCurrentItem(Contants.isZh(this) ? 2 : 1);
				tvTitle.setText(R.string.app_my_remote);
				break;
			case R.id.main8_iv_setting:// 设置
				// A fresh menu view and listener are built on each tap. The listener first
				// dismisses the popup stored in mCustomPopWindow, then acts on the chosen item.
				View contentView = LayoutInflater.from(this).inflate(
						R.layout.pop_main_menu, null);
				View.OnClickListener popOnClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mCustomPopWindow != null) {
							mCustomPopWindow.dissmiss();
						}
						switch (v.getId()) {
							case R.id.menu1: // 连接设备
								Intent intent = new Intent();

								// The first audio driver is checked first, so if both report
								// connected, "audio" is stored; either audio path records
								// device_code "3". With neither connected, Utility.initGiz runs
								// and the device list opens instead.
								if (DriverAudio.CONN_STATUS) {
									intent.setClass(Main8Activity.this,
											SelectDeviceTypeActivity.class);
									YKanDataUtils.setKeyValue(Main8Activity.this,
											"device_connect_type", "audio");
									YKanDataUtils.setKeyValue(Main8Activity.this,
											"device_code", "3");
									startActivity(intent);
								} else if (DriverAudioTwo.CONN_STATUS) {
									intent.setClass(Main8Activity.this,
											SelectDeviceTypeActivity.class);
									YKanDataUtils.setKeyValue(Main8Activity.this,
											"device_connect_type", "audiotwo");
									YKanDataUtils.setKeyValue(Main8Activity.this,
											"device_code", "3");
									startActivity(intent);
								} else {
									Utility.initGiz(getApplicationContext());
									startActivity(new Intent(Main8Activity.this, DeviceListActivity.class));
								}
								break;
							case R.id.menu2: // WIFI配置
								// Write-storage permission is required first; code 8 routes a
								// later grant to toWifiConfig through permissionGrant.
								if (ActivityCompat.checkSelfPermission(Main8Activity.this,
										android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
										!= PackageManager.PERMISSION_GRANTED) {
									PermissionUtils.requestPermission(Main8Activity.this,
											8, permissionGrant);
								} else {
									toWifiConfig();
								}
								break;
							case R.id.menu3: // 扫码增加遥控
								// Network is checked before the camera permission, so with no
								// network the no-network dialog shows and no permission is
								// requested; code 4 routes a later grant to toCamera.
								if (!Utility.isNetworkAvailable(Main8Activity.this)) {
									DialogUtil.showNoNetDlg(Main8Activity.this);
								} else {
									if (ActivityCompat.checkSelfPermission(Main8Activity.this,
											android.Manifest.permission.CAMERA)
											!= PackageManager.PERMISSION_GRANTED) {
										PermissionUtils.requestPermission(Main8Activity.this,
												4, permissionGrant);
									} else {
										toCamera();
									}
								}
								break;
							case R.id.menu4:// 创建情景
								Intent intent1 = new Intent(Main8Activity.this, SceneActivity.class);
								intent1.putExtra("SCENE_IS_CREATE", true);
								startActivity(intent1);
								break;
							case R.id.menu5:
								addSp();
								break;
							default:
								break;
						}
					}
				};
				contentView.findViewById(R.id.menu1).setOnClickListener(popOnClickListener);
				contentView.findViewById(R.id.menu2).setOnClickListener(popOnClickListener);
				contentView.findViewById(R.id.menu3).setOnClickListener(popOnClickListener);
				contentView.findViewById(R.id.menu4).setOnClickListener(popOnClickListener);
				contentView.findViewById(R.id.menu5).setOnClickListener(popOnClickListener);
				// 隐藏的按键
				contentView.findViewById(R.id.menu2).setVisibility(View.GONE);
				contentView.findViewById(R.id.menu4).setVisibility(View.GONE);
				contentView.findViewById(R.id.menu5).setVisibility(View.GONE);
				contentView.findViewById(R.id.menu6).setVisibility(View.GONE);
				// The builder result replaces mCustomPopWindow, so the item listener always
				// dismisses the popup currently shown.
				mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
						.setView(contentView).size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).create()
						.showAtLocation(findViewById(R.id.main8_iv_setting), contentView);
				break;
			case R.id.main8_tv_edit:
				// The label follows the new state even when shake fails. On failure this activity
				// finishes and RecreateActivity starts in its place.
				isShake = !isShake;
				//切换编辑、取消编辑状态
				boolean shakeResult = ctrlFragment.shake(isShake);
				//设置文字
				setLeftText(isShake);
				//切换失败时重建界面
				if (!shakeResult) {
					Intent intentRe = new Intent(this, RecreateActivity.class);
					finish();
					startActivity(intentRe);
				}
				break;
			default:
				break;
		}
	}

	private void addSp() {
		// The check time is recorded before the sp device is set. The listener is attached before
		// checkSpDevice so it is in place for whatever the check produces.
		Contants.CHECK_SP_TIME = System.currentTimeMillis();
		DataUtils.setSpDevice(this);
		ctrlFragment.setSpDeviceListener();
		ctrlFragment.checkSpDevice();
	}

	@Override
	public void loadCallBack(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {

	}

	/**
	 * 权限回调
	 *
	 * @param requestCode  请求码
	 * @param permissions  权限数组
	 * @param grantResults 请求结果数组
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// Delegates to PermissionUtils, which passes granted request codes on to permissionGrant.
		PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, permissionGrant);
	}

	/**
	 * 跳转扫描二维码界面
	 */
	private void toCamera() {
		// Request code 8 here is an activity-result code, separate from permission code 8;
		// onActivityResult only passes the result to super.
		Intent cIntent = new Intent(Main8Activity.this, CaptureActivity.class);
		cIntent.putExtra("fromMain", true);
		startActivityForResult(cIntent, 8);
	}

	/**
	 * 跳转Wifi配置界面
	 */
	private void toWifiConfig() {
		// Utility.initGiz runs before WifiConfigActivity opens, matching the device-list path in
		// the settings menu.
		Utility.initGiz(Main8Activity.this);
		Intent sIntent = new Intent(this, WifiConfigActivity.class);
		sIntent.putExtra("fromMenu", true);
		startActivity(sIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Pages come from the list built in findView; getCount is the list size, 2 or 3 depending on
	 * locale.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		FragmentManager fm;
		private ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
									  ArrayList<Fragment> list) {
			super(fm);
			this.fm = fm;
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		/**
		 * FragmentPagerAdapter reuses a fragment the FragmentManager already holds, for example
		 * after recreation, instead of calling getItem. The fields are rebound here to the
		 * instance actually returned, so calls like ctrlFragment.shake reach the attached
		 * fragment.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			if (item instanceof CtrlFragment) {
				ctrlFragment = (CtrlFragment) item;
			} else if (item instanceof ShopFragment) {
				shopFragment = (ShopFragment) item;
			} else if (item instanceof MyFragment) {
				myFragment = (MyFragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	/**
	 * The dialog helper is created lazily on first use. A msg of 0 or less keeps the previous
	 * message. Show and dismiss run on the UI thread, and a show request while the activity is
	 * finishing dismisses instead.
	 */
	public void showDlg(final boolean isShow, final int msg) {
		if (dialogUtils == null) {
			dialogUtils = new ProgressDialogUtils(this);
		}
		if (msg > 0) {
			dialogUtils.setMessage(msg);
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isShow && !Main8Activity.this.isFinishing()) {
					dialogUtils.showDlg();
				} else {
					dialogUtils.dismissDlg();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back never finishes this activity. At position 1 in Chinese locales it goes to
		// shopFragment.canBack; anywhere else it brings the home screen to front.
		if (fragPos == 1 && Contants.isZh(this)) {
			if (shopFragment != null) {
				if (shopFragment.canBack()) {
				}
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
	}
}

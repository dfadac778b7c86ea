/*
 * Shows the main remote-control screen for the record whose id arrives in the "rcId" intent extra,
 * with its modules as tabs on a radio group. onCreate loads the record, sets the global capture
 * type, computes the module id, builds the tabs through NavModule and registers the shake
 * listener. Each onResume registers a Wi-Fi device-list callback when the record's driver is a
 * Wi-Fi driver with status 0, and onPause clears it. A shake on a control tab opens a dialog and,
 * one second later, takes a screenshot that is saved and previewed. Back presses and the
 * location-permission result are also handled here.
 */
package com.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.norvelor.live.activity.AddChannelTabActivity;
import com.norvelor.live.utils.BitmapTools;
import com.norvelor.live.utils.DialogUtil;
import com.norvelor.live.utils.ProvidereditDialog;
import com.suncamgle.live.R;
import com.tarek360.instacapture.Instacapture;
import com.tarek360.instacapture.listener.SimpleScreenCapturingListener;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.driver.bluetooth.BluetoothControlHandler;
import com.zalsatec.ykds.ctrl.driver.service.ControlUtil;
import com.zalsatec.ykds.ctrl.iclass.ICtrlActivitySupport;
import com.zalsatec.ykds.ctrl.iclass.OnShakeListener;
import com.zalsatec.ykds.ctrl.model.ModelParams;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.ui.fragment.ControlFragment;
import com.zalsatec.ykds.ctrl.ui.nav.NavModule;
import com.zalsatec.ykds.ctrl.ui.nav.WebViewFragment;
import com.zalsatec.ykds.ctrl.utils.ControlUtils;
import com.zalsatec.ykds.ctrl.utils.ShowModelUtils;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.sys.service.IUser;
import com.zalsatec.ykds.sys.service.manager.SysConfigManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ResourceManager;

import java.io.File;
import java.util.List;

/**
 * 显示主界面的activity.
 * 
 */
public class IrControlMainActivity extends RotationFragmentActivity implements ICtrlActivitySupport,NavModule.ICustomizeFragment {
    private String TAG = IrControlMainActivity.class.getSimpleName();
    public static final String SELECTED_PROVIDER = "com.zalsatec.ykds.ctrl.ui.act.provider";
    public static final String LOADING_RICHTEXT = "com.zalsatec.ykds.ctrl.ui.act.loading_richtext";
    public static final String LOADING_EPG = "com.zalsatec.ykds.ctrl.ui.act.loading_epg";

    private RadioGroup rg;
    private NavModule navModule;
	private FragmentManager manager;
	private View mView;
	/**
	 * Derived from the control in onCreate and read by initData, so it must be set before initData
	 * runs.
	 */
	private String enterid = "";
	private RemoteControl control;

	private View vBg;

	private ImageView ivCapture;
	/**
	 * True only while checkConnected has registered a load callback, so onPause clears no callback
	 * this screen did not set.
	 */
	private boolean loadDeviceCallBackSet = false;

	@Override
	protected void onCreate(@Nullable Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.yk_ctrl_main_ircontrol);

		// getRemoteControl also assigns the field itself; the result can be null when no record
		// matches the id.
		control = getRemoteControl(this);

		// Capture type is 0 when there is no control or its id is empty, and 1 otherwise.
		if((null==control)||(TextUtils.isEmpty(control.getRemote_control_id()))){
			Contants.CAPTURE_RESULT_TYPE = 0;
		}else{
			Contants.CAPTURE_RESULT_TYPE = 1;
		}
		Logger.d(TAG,"onCrrate remote control:"+control);
		manager = this.getSupportFragmentManager();
		rg = (RadioGroup) findViewById(ResourceManager.getIdByName(this.getApplicationContext(), ResourceManager.id, "radiogroup"));
		mView = this.findViewById(ResourceManager.getIdByName(this.getApplicationContext(), ResourceManager.id, "view"));
		ivCapture = (ImageView) findViewById(R.id.iv_capture);
		vBg = findViewById(R.id.rl_bg);

		// initData must come before initShake in practice: initData creates navModule through
		// init, and the shake callback dereferences navModule.
		enterid = ShowModelUtils.getenterid(control);
		initData();
		initShake();
	}

	/**
	 * Registers a callback only for a Wi-Fi driver whose connection status is 0. Any other driver,
	 * a null driver or a null control leaves no callback set.
	 */
	private void checkConnected(){
	//实现检测wifi设备的连接状态
	if(null == control){
		return;
	}
	final Devices devices = DeviceDriverManager.instanceDriverManager(this).getCurrDeviceDriver(control);
	if((null == devices) || (!(devices instanceof  DriverWifi))){
		return;
	}

	if(devices.getConnStatus() != 0){
		return;
	}

	// Set before registering so that onPause knows to clear the callback.
	loadDeviceCallBackSet = true;
	WifiConfigManager.instanceWifiConfigManager(this).setLoadDeviceCallBack(new WifiConfigManager.LoadDeviceCallBack() {
		@Override
		public void loadCallBack(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
			// A null or empty device list leaves the driver's custom object unchanged.
			if((null==deviceList)||(deviceList.size()<=0)){
				return;
			}
			DriverWifi wifi = (DriverWifi)devices;
			if(null == wifi){
				return;
			}
			// Only the first device's MAC address is kept; later entries in the list are ignored.
			wifi.setCustObj(deviceList.get(0).getMacAddress());
		}
	});
}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, re-registering the callback that onPause cleared.
		checkConnected();
	}

	@Override
	protected void onPause() {
		// Only the callback this screen set is cleared; onResume sets it again.
		if (loadDeviceCallBackSet && WifiConfigManager.instanceWifiConfigManager() != null) {
			WifiConfigManager.instanceWifiConfigManager().setLoadDeviceCallBack(null);
		}
		// Reset unconditionally so that the next pause does not clear a callback registered by
		// another screen.
		loadDeviceCallBackSet = false;
		super.onPause();
	}

	/**
     * 摇一摇：弹出对话框并截屏.
     */
	private void initShake(){
		// The folder is resolved once here; each capture then writes its own file into it.
		final String path = BitmapTools.initImgSavePath();
		setNeedShake(true);
		this.setOnShakeListener(new OnShakeListener() {
			@Override
			public void onShake() {
				// A shake is ignored when shaking is disabled globally, or when the current tab is
				// not a ControlFragment.
				if(!YkanSDKManager.isShakeEnable())return;
				Fragment _frag = navModule.getCurrFragment();
				if((null!=_frag)&& (_frag instanceof  ControlFragment)){
					final ControlFragment fragment = (ControlFragment) navModule.getCurrFragment();
					IrControlMainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            DialogUtil.showShakeDlg(IrControlMainActivity.this,control,fragment.getMac());
						}
					});
					// The screenshot is taken 1000 ms after the dialog is posted, so it shows
					// whatever is on screen at that moment.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
                            Instacapture.INSTANCE.capture(IrControlMainActivity.this, new SimpleScreenCapturingListener() {
                                @Override
                                public void onCaptureComplete(Bitmap bitmap){
                                    // The file name is the capture time in milliseconds, e.g. path
                                    // + "/<millis>.png", so repeated shakes do not overwrite each
                                    // other.
                                    File imgFile = new  File(path+"/"+System.currentTimeMillis()+".png");
                                    if(BitmapTools.saveImg(IrControlMainActivity.this,bitmap,imgFile)){
                                    }
                                    // The preview is shown whenever a bitmap exists, regardless of
                                    // whether saving succeeded, and is reset to full opacity
                                    // before it is animated.
                                    if(null != bitmap){
                                        ivCapture.setImageBitmap(bitmap);
                                        ivCapture.setVisibility(View.VISIBLE);
                                        ivCapture.setAlpha(1f);
                                        displayCaptureAnimation(ivCapture);
                                    }
                                }
                            });
						}
					},1000);
				}
			}
		});

	}


	/**
	 * Reads "rcId" as a String extra and looks the record up through BusinessRemoteControl.
	 */
	private RemoteControl getRemoteControl(Context ctx){
		String deviceId = (String) getIntent().getSerializableExtra("rcId");
		BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(ctx);
		control = mBusinessRemoteControl.getRemoteControl(deviceId);
		return control;
	}

	/**
	 * 初始化数据
	 */
	public void initData(){
		// Removes modules of type 2 whose link ends in ".pdf". The i-- after each removal rechecks
		// the element that shifted into slot i: for [pdfA, pdfB, C], pdfA goes at i=0, i returns
		// to 0, pdfB goes, and then C is checked.
		List<ModelParams> modelParams = ShowModelUtils.getModelParams(this, enterid);

		if(!Utility.isEmpty(modelParams)){
			for(int i = 0 ; i < modelParams.size() ;i++){
				ModelParams mp = modelParams.get(i);
				if(mp.getMod_type()==2&& mp.getMod_link().endsWith(".pdf")){// 去掉pdf模块
					modelParams.remove(i);
					i--;
				}
			}
		}

		// init runs even when the list is null or empty; in that case no module params are passed
		// to NavModule.
		init(modelParams);
		Logger.d(TAG,"modelParams:"+modelParams);
	}

	/**
	 * 初始化导航模块
	 */
	@SuppressLint("UseSparseArrays")
	private void init(List<ModelParams> modelParams) {

		// setCustFragment makes NavModule call back into addCustomizeFragment when it builds each
		// tab.
		navModule = new NavModule(getApplicationContext(), rg, manager);
		navModule.setCustFragment(this);

		navModule.setOnRgClickListener(new NavModule.OnRgClickListener() {
			@Override
			public void onRgClick(String key) {
				// The backdrop follows the selected tab: the control background, white for
				// content, and transparent for anything else.
				if ("module_control".equals(key)) {
					vBg.setBackgroundResource(R.drawable.yk_ctrl_background);
				} else if ("module_content".equals(key)) {
					vBg.setBackgroundResource(R.color.white);
				} else {
					vBg.setBackgroundResource(R.color.transparent);
				}
			}
		});
		// Module params are applied only in the Chinese locale on a non-international version, and
		// only when the list is non-empty.
		if(Contants.isZh() && !Utility.isInterVersion(this.getApplicationContext())){
			if(!Utility.isEmpty(modelParams)){
				navModule.setModelParams(modelParams);
			}
		}
		// Fragments are added after the params are set, so they reflect the filtered list.
		navModule.addFragment();

		// The first radio button's fragment is shown. When it is the only tab, the tab bar and its
		// companion view are hidden.
		if(!Utility.isEmpty(rg.getChildAt(0))){
			navModule.showFragment(rg.getChildAt(0).getId());

			 if (rg.getChildCount() == 1) {// 只有一个模块，设置为隐藏
				 mView.setVisibility(View.GONE);
				 rg.setVisibility(View.GONE);
			 }
		}
	}

	public void onClick(View view) {
		IUser iUser =SysConfigManager.instanceSysConfig(this).getUser();
		iUser.feedBackOnClick();
	}

	@Override
	public void addCustomizeFragment(String key) {
		// Any key containing "module_control" gets a control fragment built from this screen's
		// control. Other keys go to NavModule, and any exception is logged rather than rethrown.
		if (key.contains("module_control")) {
			navModule.addFragment(key, ControlUtils.getControlFragment(control), ResourceManager.getIdByName(this.getApplicationContext(), ResourceManager.layout,"yk_ctrl_rb_module_control"));
		}else{
			try {
				navModule.addFragmentByKey(key);
			}catch (Exception exp){
				Logger.e(TAG,"error:"+exp.getMessage());
			}

		}
	}

	/**
	 * Exposed through getHandler; it is constructed with this activity.
	 */
	private BluetoothControlHandler bluetoothControlHandler = new BluetoothControlHandler(this);
	@Override
	public Handler getHandler() {
		return bluetoothControlHandler;
	}
	@Override
	public boolean getAirDeviceChange() {
		return false;
	}

	@Override
	public void setAirDeviceChange(boolean airDeviceChange) {}

	/**
	 * Always reports fragment status 1.
	 */
	@Override
	public int getFragmentStatus() {
		return 1;
	}

	@Override
	public TextView getpromptTv() {
		return null;
	}

	@Override
	public void setControlUtil(ControlUtil controlUtil) {

	}

	public void clickLeft(View view){
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// On a WebViewFragment tab the activity finishes only when canBack() returns true, and
		// otherwise the press does nothing. On every other tab it finishes.
		Fragment fragment = navModule.getCurrFragment();
		if(null != fragment && fragment instanceof WebViewFragment){
			WebViewFragment webViewFragment = (WebViewFragment) fragment;
			if(webViewFragment.canBack()) {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For the GPS request: an empty or null result means the request was cancelled and nothing
		// happens. Granted opens the provider dialog. Denied opens AddChannelTabActivity instead.
		if (requestCode == Utility.GPSCode) {
			//申请位置服务权限的回调
			if (grantResults == null
					|| grantResults.length == 0) {
				//如果请求被取消，结果数组是空的
			} else if (grantResults[0]== PackageManager.PERMISSION_GRANTED) {
//				获取权限成功
				ProvidereditDialog mProvidereditDialog = new ProvidereditDialog(this);
				mProvidereditDialog.show();
				
				
			}else{
//				不同意
				Intent _intent = new Intent(this,AddChannelTabActivity.class);
				// Extras open that screen on its "gps" tab in select mode for the home city, with
				// location and the next step enabled.
				_intent.putExtra("tag", "homeCity");
				_intent.putExtra("location", true);
				_intent.putExtra("showNext", true);
				_intent.putExtra("TOPTAB", "gps");
				_intent.putExtra("action", "select");
				startActivity(_intent);
				
			}
		}
	}


}

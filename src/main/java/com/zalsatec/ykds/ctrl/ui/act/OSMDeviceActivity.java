/*
 * Runs a step-by-step remote-control code matching screen for one brand. onCreate starts a
 * background download (request type 1), and every result comes back to the main-thread Handler.
 * Once code sets arrive, an OSMManager built from them supplies one candidate at a time to a
 * single-page ViewPager, and yes/no taps move it forward. When a candidate's step index is -1,
 * callBack starts request type 2; the what 2 reply may start request type 3, and exit finally
 * saves the match and opens the main control screen. A connection broadcast receiver lives from
 * initView to onDestroy, and a Wi-Fi load callback lives from onResume to onPause.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Contants;
import com.common.HelpRequestUrl;
import com.common.IrControlMainActivity;
import com.common.RotationFragmentActivity;
import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.driver.bluetooth.BluetoothControlHandler;
import com.zalsatec.ykds.ctrl.driver.service.ControlUtil;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.iclass.ICtrlActivitySupport;
import com.zalsatec.ykds.ctrl.iclass.OSMClickCallBack;
import com.zalsatec.ykds.ctrl.model.BrandnameRemoteControl;
import com.zalsatec.ykds.ctrl.model.ModelParams;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.model.UpLoadModel;
import com.zalsatec.ykds.ctrl.osm.OSMCtrlRequestParams;
import com.zalsatec.ykds.ctrl.osm.OSMDownloadThread;
import com.zalsatec.ykds.ctrl.osm.OSMManager;
import com.zalsatec.ykds.ctrl.osm.OSMResult;
import com.zalsatec.ykds.ctrl.receiver.CheckConnBroadcastReceiver;
import com.zalsatec.ykds.ctrl.ui.fragment.ControlFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.ControlFragmentPagerAdapter;
import com.zalsatec.ykds.ctrl.ui.view.ReNameDialog;
import com.zalsatec.ykds.ctrl.utils.ShowModelUtils;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.statistics.StasContants;
import com.zalsatec.ykds.sys.SysActivityManager;
import com.zalsatec.ykds.sys.service.manager.StasManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.ResourceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * OSM获取码库界面
 */
public class OSMDeviceActivity extends RotationFragmentActivity implements ICtrlActivitySupport, View.OnClickListener, ReNameDialog.CallBackDialog, OSMClickCallBack {
	private String TAG = OSMDeviceActivity.class.getSimpleName();

	private ViewPager mViewPager;// 设备列表
	private ControlFragmentPagerAdapter mControlFragmentPagerAdapter;

	private List<RemoteControl> mRemoteControlDevices;
	private TextView promptTv;// 提示信息

	private TextView tvNumber;
	private Button yes, no;

	private Results brandResult = null;// 品牌对象
	/**
	 * Replaced in initData by the stored device_type value, so this 2 only shows before onCreate
	 * runs; a stored value that is not numeric makes parseInt throw.
	 */
	private int typeId = 2;// 数据库码库类型

	private ImageView ivIndicatorLight;

	private ProgressDialogUtils dialogUtils = null;

	/**
	 * One-based position of the shown candidate: each yes or no tap adds one and matched_again
	 * resets it to 1.
	 */
	private int clickNumber = 1;

	private CheckConnBroadcastReceiver mConnBroadcastReceiver;

	//osm获取码库对象
	private OSMManager osmManager;
	//osm获取到的码库集合
	private List<RemoteControl> controls;
	//当前码库
	private RemoteControl currRemoteControl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yk_ctrl_act_osm);
		SysActivityManager.getScreenManager().pushCtrActivity(this);
		// initData must run before the request params below are built, because they read typeId
		// and brandResult. initView must run before any reply arrives, because the what 1 case
		// fills mViewPager, promptTv and tvNumber.
		initData();
		initView();
		// 开始下载码库数据
		OSMCtrlRequestParams params = new OSMCtrlRequestParams(1, typeId, brandResult, null, null);
		// Replies are posted to handler, which was created with the activity, so the switch below
		// runs on the main thread and can touch views.
		OSMDownloadThread downloadThread = new OSMDownloadThread(getApplicationContext(), handler, params);//把当前对象作为handler处理数据来源
		downloadThread.start();
	}

	private void initData() {
		brandResult = (Results) getIntent().getSerializableExtra("brandResult");
		typeId = Integer.parseInt(YKanDataUtils.getKeyStrValue(this, "device_type"));
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only arg1 3 finishes the screen from here; any other arg1 just signals the progress
			// dialog helper.
			case -1:// 解析成功
				switch (msg.arg1) {
				case 3:
					exit(osmManager.getMatchResult().getControl());
					break;
				}
				// Every case except 0 calls dialogUtils without a null check, so these cases rely
				// on a start (0) message having arrived first.
				dialogUtils.sendMessage(-1);
				break;
			case 0:// 开始下载
				if (dialogUtils == null) {
					dialogUtils = new ProgressDialogUtils(OSMDeviceActivity.this);
				}
				dialogUtils.sendMessage(1);
				break;
			case 1:// 下载成功
				BrandnameRemoteControl brandRemoteControl = (BrandnameRemoteControl) msg.obj;
				// A new OSMManager is built over each downloaded code set, and initisNormal then
				// shows its first candidate.
				controls = brandRemoteControl.getResults();
					osmManager = new OSMManager(controls);
					initisNormal();//进入正规开关模式
				dialogUtils.sendMessage(-1);
				break;
			case -2:// 下载失败
				dialogUtils.sendMessage(-1);
				break;
			case 2://单次匹配接口回调
				// Reply to the type 2 request sent by callBack: the returned control becomes the
				// match result and is saved through the current fragment before anything else.
				RemoteControl	remoteControl = (RemoteControl) msg.obj;
				//获取八位id
				String enterid = ShowModelUtils.getenterid(remoteControl);
				//将当前的控制器刷到匹配结果集
				osmManager.getMatchResult().setControl(remoteControl);
				//保存当前状态
				saveStatus(remoteControl);
				// The business version skips the standard key model unless typeId is 1; every
				// other case asks for it with request type 3, and that reply arrives as what 3.
				if (Utility.isBusinessVersion(OSMDeviceActivity.this)&&typeId!=1) {
					// 直接结束，不请求标准model
					dialogUtils.sendMessage(-1);
					exit(osmManager.getMatchResult().getControl());
				} else {
					// 请求标准model
					OSMCtrlRequestParams params = new OSMCtrlRequestParams(3, typeId, brandResult, osmManager.getMatchResult(), enterid);
					OSMDownloadThread downloadThread = new OSMDownloadThread(getApplicationContext(), handler, params);
					downloadThread.start();
				}
				break;
			case 3://标准模式处理
				// The map is keyed by the id that ShowModelUtils.getenterid derives; the entry for
				// the matched control is turned into standard key functions and stored locally
				// before exit.
				HashMap<String, List<ModelParams>> mModelParamsMap = (HashMap<String, List<ModelParams>>) msg.obj;

				// 得到当前的八位id
				String rcEnterid = ShowModelUtils.getenterid(osmManager.getMatchResult().getControl());
				// 获取标准按键功能根据八位Id
				List<ModelParams> mModelParams = ShowModelUtils.getStandardModel(OSMDeviceActivity.this, ShowModelUtils.getModelParams(rcEnterid, mModelParamsMap));
				// 保存到本地数据库
				ShowModelUtils.setModelParams(OSMDeviceActivity.this, rcEnterid, mModelParams);
				dialogUtils.sendMessage(-1);
				exit(osmManager.getMatchResult().getControl());
				break;
			}
		}

	}; 

	@Override
	protected void onResume() {
		super.onResume();
		Utility.onResume(this);

		// 设备监测
		checkConnected();
	}

	/**
	 * True only while this screen owns the WifiConfigManager load callback, so onPause clears
	 * nothing that another screen registered.
	 */
	private boolean loadDeviceCallBackSet = false;

	/**
	 * Nothing happens until a candidate exists. A callback is registered only for a Wi-Fi driver
	 * whose connection status is 0; when it reports a non-empty device list, the first device's
	 * MAC becomes the driver's custom object and the status becomes 1.
	 */
	private void checkConnected() {
		if (currRemoteControl == null) {
			return;
		}

		final Devices devices = DeviceDriverManager.instanceDriverManager(this).getCurrDeviceDriver(currRemoteControl);
		if (devices != null && devices instanceof DriverWifi) {
			if (devices.getConnStatus() == 0) {
				loadDeviceCallBackSet = true;
				WifiConfigManager.instanceWifiConfigManager().setLoadDeviceCallBack(new WifiConfigManager.LoadDeviceCallBack() {
					@Override
					public void loadCallBack(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
						if (deviceList != null && deviceList.size() > 0) {
							DriverWifi wifi = (DriverWifi) devices;
							if (wifi != null) {
								wifi.setCustObj(deviceList.get(0).getMacAddress());
								wifi.setConnStatus(1);
							}
						}

					}
				});
			}
		}

	};

	protected void onPause() {
		Utility.onPause(this);
		// Only the callback this screen set is cleared; onResume sets it again.
		if (loadDeviceCallBackSet && WifiConfigManager.instanceWifiConfigManager() != null) {
			WifiConfigManager.instanceWifiConfigManager().setLoadDeviceCallBack(null);
		}
		loadDeviceCallBackSet = false;
		super.onPause();
	};

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		ivIndicatorLight = (ImageView) findViewById(R.id.iv_indicatorLight);
		RemoteControlUtil.setConnState(this, ivIndicatorLight);

		((TextView) findViewById(R.id.top_center)).setText("");
		promptTv = (TextView) findViewById(R.id.prompt_tv);

		((Button) findViewById(R.id.top_right)).setVisibility(View.GONE);

		yes = (Button) findViewById(R.id.btn_yes);
		no = (Button) findViewById(R.id.btn_no);
		tvNumber = (TextView) findViewById(R.id.tv_number);
		RemoteControlUtil.setConnState(this, ivIndicatorLight);
		// Listens for the two app connection actions and updates the indicator light; onDestroy
		// unregisters it, so the registration here must stay paired with that call.
		mConnBroadcastReceiver =new CheckConnBroadcastReceiver(ivIndicatorLight);;
		IntentFilter intentFilter =new IntentFilter();;
		intentFilter.addAction("com.zalsatec.ykds.headset_plug");
		intentFilter.addAction("com.pelvilix.live.wifi_connect_state");
		registerReceiver(mConnBroadcastReceiver, intentFilter);
	}

	/**
	 * 进入查询标准库的开关
	 */
	private void initisNormal() {
		// 创建标准库
		setRemoteControls(osmManager.createMatchMap());
		// The adapter keeps a reference to mRemoteControlDevices, which setRemoteControls keeps at
		// exactly one element. Later candidates replace that element and call
		// notifyDataSetChanged. startAnim runs last because it needs the adapter in order to find
		// the current fragment.
		mControlFragmentPagerAdapter = new ControlFragmentPagerAdapter(this, getSupportFragmentManager(), mRemoteControlDevices);
		mViewPager.setAdapter(mControlFragmentPagerAdapter);
		findViewById(R.id.showcontrol).setVisibility(View.VISIBLE);
		startAnim();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mConnBroadcastReceiver);
		super.onDestroy();
	};

	/**
	 * 设置红外遥控器列表
	 * 
	 * @param OSMResult
	 */
	public void setRemoteControls(OSMResult OSMResult) {
		// The list is allocated once and then cleared and refilled, never replaced, because the
		// adapter holds the same reference.
		if (mRemoteControlDevices == null) {
			mRemoteControlDevices = new ArrayList<RemoteControl>() {
			};
		}
		currRemoteControl =OSMResult.getControl();
		// Every shown candidate gets rcId "temp" and the connect type stored under
		// device_connect_type before it is displayed.
		currRemoteControl.setRcId("temp");
		currRemoteControl.setConnType(YKanDataUtils.getKeyStrValue(getApplicationContext(), "device_connect_type"));
		mRemoteControlDevices.clear();
		mRemoteControlDevices.add(currRemoteControl);
		
	
		Logger.d(TAG,"error:"+currRemoteControl);
		((TextView) findViewById(R.id.top_center)).setText(currRemoteControl.getRcName().replace("@", "").replace("\n", " ") + getModel(currRemoteControl));
		// The type name from getTypeName is itself used as the name of a string resource, which is
		// resolved through ResourceManager.
		String text = getResources().getString(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.string, getTypeName(currRemoteControl.getRcSBType())));
		promptTv.setText(getResources().getString(R.string.matching_state_default, text));
		// Shows clickNumber over total plus clickNumber minus 1; for example, clickNumber 3 with
		// getTotal() 5 gives "3/7".
		tvNumber.setText(clickNumber + "/" + (osmManager.getTotal() + clickNumber - 1));

		// 显示反馈显示
		showFeed(4);

	}

	/**
	 * 获得分类名称
	 * 
	 * @param typeId
	 */
	public String getTypeName(String typeId) {
		// Entries of the yk_ctrl_type array are read as "id,name". The first entry that starts
		// with the id returns its second field, so "2" with "2,xx" gives "xx". Because it is a
		// prefix match, "1" would also match an earlier entry that starts with "12". It returns ""
		// when no entry matches.
		String type = "";
		List<String> arrayDeviceType = Arrays.asList(getResources().getStringArray(
				ResourceManager.getIdByName(getApplicationContext(), ResourceManager.array, "yk_ctrl_type")));
		for (int i = 0; i < arrayDeviceType.size(); i++) {
			if (arrayDeviceType.get(i).startsWith(String.valueOf(typeId))) {
				type = arrayDeviceType.get(i).split(",")[1];
				Logger.e(TAG, "type:" + type);
				break;
			}
		}
		return type;
	}

	@Override
	public Handler getHandler() {
		// Builds a new BluetoothControlHandler on every call.
		return new BluetoothControlHandler(this);
	}

	public boolean getAirDeviceChange() {
		return false;
	}

	public void setAirDeviceChange(boolean airDeviceChange) {

	}

	@Override
	public void setControlUtil(ControlUtil controlUtil) {
	}

	@Override
	public void onBackPressed() {
		finish();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_no:
			// A no tap moves to the next group. An empty result hides the control and shows the
			// retry/step panel, and step index -1 ends matching through callBack with the display
			// name.
			clickNumber++;
			stopAnim(0);
			OSMResult rc = osmManager.moveToNextGroup();
			if (Utility.isEmpty(rc)) {
				findViewById(R.id.showcontrol).setVisibility(View.INVISIBLE);
				findViewById(R.id.matched_feedback).setVisibility(View.VISIBLE);
				break;
			}
			if (rc.getIndexStep() == -1) {
				String name = rc.getControl().getRcName().replace("@", "").replace("\n", " ") + getModel(rc.getControl());
				callBack(name);
				break;
			}
			setRemoteControls(rc);
			mControlFragmentPagerAdapter.notifyDataSetChanged();
			startAnim();
			break;
		case R.id.btn_yes:
			// An empty yes result leaves the current candidate on screen; only the counter and the
			// animation stop change.
			clickNumber++;
			stopAnim(0);
			OSMResult  yes = osmManager.getDataByYes();
			if (!Utility.isEmpty(yes)) {
				if (yes.getIndexStep() == -1) {
					String name = yes.getControl().getRcName().replace("@", "").replace("\n", " ") + getModel(yes.getControl());
					callBack(name);
					break;
				}
				setRemoteControls(yes);
				mControlFragmentPagerAdapter.notifyDataSetChanged();
				startAnim();
			}
			break;
		case R.id.feedback:
			Utility.openQQClient(this, HelpRequestUrl.FEEDBACK, true);
			StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_feedback", "反馈");
			break;
		case R.id.matched_again:
			// Restarts matching from the first candidate with the same code set and swaps the
			// feedback panel back to the control view.
			clickNumber = 1;
			osmManager.resetMatched();
			setRemoteControls(osmManager.createMatchMap());
			startAnim();
			findViewById(R.id.showcontrol).setVisibility(View.VISIBLE);
			findViewById(R.id.matched_feedback).setVisibility(View.GONE);
			break;
		case R.id.matched_step:
			stepMatched();
			break;
		}
	}

	@Override
	public int getFragmentStatus() {
		return 3;
	}

	@Override
	public TextView getpromptTv() {
		return promptTv;
	}

	public void saveStatus(RemoteControl remoteControl) {
		// saveStatus, stopAnim and startAnim all act on whatever fragment the adapter returns for
		// the current page, and only when it is a ControlFragment.
		Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment instanceof ControlFragment) {
			ControlFragment ctrlFragment = (ControlFragment) fragment;
			ctrlFragment.saveStatus(remoteControl);
		}
	}

	public void stopAnim(int status) {
		Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment instanceof ControlFragment) {
			((ControlFragment) fragment).stopAnim(status, false);
		}
	}

	public void startAnim() {
		Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment instanceof ControlFragment) {
			ControlFragment ctrlFragment = (ControlFragment) fragment;
			// Passing this lets the fragment report back through clickCallBack.
			ctrlFragment.startOSMAnim(osmManager.getMatchResult(), this);
		}
	}
	
	public void clickLeft(View view){
		onBackPressed();
	}
	
	/**
	 * Same action as the matched_step button.
	 */
	public void clickRight(View view){
		stepMatched();
	}
	
	/**
	 * 获取按键的多语言
	 * @param codeKey
	 * @return
	 */
	@SuppressWarnings("unused")
	private String getText(String codeKey) {
		String keyCH = codeKey;
		// On a Chinese app language the key name comes from RemoteControlUtil; otherwise only its
		// first letter is upper-cased. A 电源 result is then replaced with 开或关.
		if (Contants.APP_LANGUAGE.contains("zh")) {
			keyCH = RemoteControlUtil.getKeyCH(typeId, codeKey);
		} else {
			keyCH = captureName(keyCH);
		}
		if ("电源".equals(keyCH)) {
			keyCH = "开或关";
		}
		return keyCH;
	}
	
	private String captureName(String name) {

		// "power" becomes "Power". An empty name makes substring(0, 1) throw
		// StringIndexOutOfBoundsException.
		return name.substring(0, 1).toUpperCase(Locale.CHINA) + name.substring(1);
	}
	
	@Override
	public void callBack(String name){
		// Stores the chosen display name under device_name and then requests type 2 with the
		// current match result; the reply is handled as what 2.
		YKanDataUtils.setKeyValue(getApplicationContext(), "device_name", name);
		OSMCtrlRequestParams params = new OSMCtrlRequestParams(2, typeId, brandResult, osmManager.getMatchResult(), null);
		OSMDownloadThread downloadThread = new OSMDownloadThread(getApplicationContext(), handler, params);
		downloadThread.start();
	};
	
	/**
	 * rcModel "A1" gives "-A1". An empty rcModel with rcSBModel "B2" gives "-B2", and both empty
	 * give "".
	 */
	private String getModel(RemoteControl rc) {
		String model = "";
		String rcModel = rc.getRcModel();
		String rcSBModel = rc.getRcSBModel();
		if (!Utility.isEmpty(rcModel)) {
			model = "-" + rcModel;
		} else if (!Utility.isEmpty(rcSBModel)) {
			model = "-" + rcSBModel;
		}
		return model;
	}
	
	/**
	 * The upload record is saved with the control's server id and the brand id, so brandResult
	 * must be non-null. Then the device id is stored, every control activity pushed through
	 * SysActivityManager (including this one) is popped, and the main control screen opens with
	 * the rcId.
	 */
	private void exit(RemoteControl mRemoteControl){
		
		//上传数据
		UpLoadModel model = LitePalUtils.getUploadModel(mRemoteControl);
		model.setRc_id(mRemoteControl.getServerId());
		model.setBid(brandResult.getBid());
		model.save();

		YKanDataUtils.provider(this,null);
		YKanDataUtils.stroedeviceId(mRemoteControl.getRcId(), this);
		SysActivityManager.getScreenManager().popAllCtrActivity();
		Intent intent = new Intent(this, IrControlMainActivity.class);
		intent.putExtra("rcId", mRemoteControl.getRcId());
		Logger.e(TAG,"mRemoteControl:"+mRemoteControl);
		startActivity(intent);
		Toast.makeText(this,getString(R.string.create_success), Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void clickCallBack(Object obj) {
		Logger.d(TAG, "clickCallBack");
		showFeed(0);
		promptTv.setText(osmManager.getMatchResult().getCode().getTip() + getResources().getString(R.string.and_click_yes));
	}
	
	/**
	 * visible must be a View visibility constant such as 0 or 4.
	 */
	private void showFeed(int visible) {
		yes.setVisibility(visible);
		no.setVisibility(visible);
	}
	
	private void stepMatched() {
		// Logs the brand name and opens AutoMatchDeviceActivity for the same brand without
		// finishing this screen.
		StasManager.addActionLog(StasContants.MODULE_CTRL, "ctr_select_fname", brandResult.getName());
		Intent intent = new Intent(this, AutoMatchDeviceActivity.class);
		intent.putExtra("brandResult", brandResult);
		startActivity(intent);
	}
}

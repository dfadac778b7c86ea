/*
 * Runs a step-by-step remote-control matching screen for a chosen brand and device type. A
 * background OSMDownloadThread first fetches the brand's remote list, and its results come back as
 * Handler messages; OSMManager then supplies one candidate remote at a time, shown in a ViewPager
 * with a key animation. After the user taps the animated key, yes/no buttons appear; each answer
 * asks OSMManager for the next candidate or a final match. A final match triggers a second
 * request, then optionally a model-parameter request, and finally exit() saves the remote and
 * opens the room-naming screen.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Contants;
import com.common.HelpRequestUrl;
import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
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
import com.zalsatec.ykds.ctrl.ui.act.OSMDeviceActivity;
import com.zalsatec.ykds.ctrl.ui.act.SetRoomNameActivity;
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

public class OSMMatchFragment extends Fragment implements ICtrlActivitySupport, View.OnClickListener, ReNameDialog.CallBackDialog, OSMClickCallBack {

	/**
	 * Used only as the log tag.
	 */
	private String TAG = OSMDeviceActivity.class.getSimpleName();
	private View showControl;//遥控器显示区域
	private ViewPager mViewPager;
	private View matchedFeedback;//匹配完成失败反馈
	private TextView promptTv;
	private TextView tvNumber;//点击次数显示view
	private Button yes,no;


	private List<RemoteControl> mRemoteControlDevices;//父设备
	private ControlFragmentPagerAdapter mControlFragmentPagerAdapter;
	private List<RemoteControl> controls;//品牌遥控器列表
	
	private OSMManager osmManager;
	private Results brandResult = null;//品牌信息
	/**
	 * The default 2 is replaced in initData() by the stored "device_type" value before any request
	 * is built.
	 */
	private int typeId = 2;
	
    private RemoteControl currRemoteControl;//当前正在匹配的遥控器
    private ProgressDialogUtils dialogUtils = null;
    
    /**
     * 1-based count of the candidate being shown; it rises on each yes or no and returns to 1 on a
     * restart.
     */
    private int clickNumber = 1;//点击次数
	
    /**
     * Receives results from OSMDownloadThread on the main thread, keyed by msg.what; the paired
     * checks on getActivity() let a branch run only while the fragment is attached and its
     * activity is not finishing.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				if(dialogUtils == null){
					dialogUtils = new ProgressDialogUtils(getActivity());
				}
				dialogUtils.sendMessage(1);
				break;
			case 1://获取成功  遥控器列表
				if(getActivity()!=null&&(getActivity()==null||!getActivity().isFinishing())){
					BrandnameRemoteControl brandRemoteControl = (BrandnameRemoteControl) msg.obj;
					controls = brandRemoteControl.getResults();
					// OSMManager is built only here, so the click handlers and animation helpers
					// must not run before the list arrives.
					osmManager = new OSMManager(controls);
					initisNormal();
					dialogUtils.sendMessage(-1);
				}
				break;
			case -1:
				// When arg1 is 3 and the fragment is still attached, the matched control is still saved
				// and the screen still exits, so a failed model-parameter fetch does not block creating the remote.
				if(msg.arg1 == 3 && getActivity()!=null&&(getActivity()==null||!getActivity().isFinishing())){
					exit(osmManager.getMatchResult().getControl());
				}
				dialogUtils.sendMessage(-1);
				break;
			case -2:
				dialogUtils.sendMessage(-1);
				break;
			case 3://获取模型参数成功
				if(getActivity()!=null&&(getActivity()==null||!getActivity().isFinishing())){
					HashMap<String, List<ModelParams>> mModelParamsMap = (HashMap<String, List<ModelParams>>)msg.obj;
					// The match's enterid selects which entry of the returned map applies to this
					// remote, and the standardized result is stored under that id before exit().
					String rcEnterid = ShowModelUtils.getenterid(osmManager.getMatchResult().getControl());
					List<ModelParams> mModelParams = ShowModelUtils.getStandardModel(getActivity(),ShowModelUtils.getModelParams(rcEnterid, mModelParamsMap));
					ShowModelUtils.setModelParams(getActivity(), rcEnterid, mModelParams);
					dialogUtils.sendMessage(-1);
					exit(osmManager.getMatchResult().getControl());
				}
			break;
			case 2://onblur成功
				if(getActivity()!=null&&(getActivity()==null||!getActivity().isFinishing())){
					RemoteControl remoteControl = (RemoteControl) msg.obj;
					String enterid = ShowModelUtils.getenterid(remoteControl);
					osmManager.getMatchResult().setControl(remoteControl);
					//保存fragment中的状态
					saveStatus(remoteControl);
					// A business build skips the model-parameter request unless typeId is 1 and
					// exits at once; otherwise a type-3 request follows, and its success arrives
					// as case 3.
					if(Utility.isBusinessVersion(getContext()) && typeId!=1){//商务版本(typeId为1除外)不请求模型参数
						dialogUtils.sendMessage(-1);
						exit(osmManager.getMatchResult().getControl());
					}else{
						OSMCtrlRequestParams params = new OSMCtrlRequestParams(3,typeId,brandResult,osmManager.getMatchResult(),enterid);
						OSMDownloadThread downloadThread = new OSMDownloadThread(getActivity(), handler, params);
						downloadThread.start();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initData() runs first so typeId and brandResult are set when the type-1 list request is
		// built, and initView() runs before the thread starts so the handler finds the views
		// ready.
		View view=inflater.inflate(R.layout.fragment_osmmatch, container, false);
		initData();
		initView(view);
		OSMCtrlRequestParams params = new OSMCtrlRequestParams(1,typeId,brandResult,null,null);
		OSMDownloadThread downloadThread = new OSMDownloadThread(getContext(), handler, params);
		downloadThread.start();
		return view;
	}

	private void initView(View view) {
		mViewPager = (ViewPager)view.findViewById(R.id.pager);
		promptTv = (TextView) view.findViewById(R.id.prompt_tv);
		yes = (Button) view.findViewById(R.id.btn_yes);
		no = (Button) view.findViewById(R.id.btn_no);
		tvNumber = (TextView) view.findViewById(R.id.tv_number);
		showControl = view.findViewById(R.id.showcontrol);
		matchedFeedback = view.findViewById(R.id.matched_feedback);
		view.findViewById(R.id.btn_no).setOnClickListener(this);
		view.findViewById(R.id.btn_yes).setOnClickListener(this);
		view.findViewById(R.id.feedback).setOnClickListener(this);
		view.findViewById(R.id.matched_again).setOnClickListener(this);
	}

	private void initData() {
		brandResult = (Results) getActivity().getIntent().getSerializableExtra("brandResult");
		// Integer.parseInt throws if the stored "device_type" value is missing or not numeric.
		typeId = Integer.parseInt(YKanDataUtils.getKeyStrValue(getContext(), "device_type"));
	}
	
    @Override
   	public void onResume() {
   		super.onResume();
   		checkConnected();
   		// Global flag kept true while this screen is resumed and cleared when the fragment is
   		// destroyed.
   		CtrlContants.IS_MATCH = true;
   	}

   	@Override
   	public void onDestroy() {
   		super.onDestroy();
   		CtrlContants.IS_MATCH = false;
   	}
	
   	/**
	 * 检查设备连接情况
	 */
	private void checkConnected() {
		// currRemoteControl is null until the first candidate is shown, so an early resume checks
		// nothing.
		if (currRemoteControl != null) {
			
			Devices devices = DeviceDriverManager.instanceDriverManager(getActivity()).getCurrDeviceDriver(currRemoteControl);
			if (devices != null) {
				if(devices instanceof DriverWifi) {
					if(devices.getConnStatus() == 0) {
						// For a Wi-Fi driver reporting status 0, a callback is registered that
						// takes the MAC address of the first device found and marks the driver
						// connected (status 1).
						WifiConfigManager.instanceWifiConfigManager().setLoadDeviceCallBack(new WifiConfigManager.LoadDeviceCallBack() {

							@Override
							public void loadCallBack(GizWifiErrorCode result, List<GizWifiDevice> mDevices) {
								if (mDevices != null && mDevices.size() > 0) {
									
									DriverWifi wifi = (DriverWifi) devices;
									if (wifi != null) {
										wifi.setCustObj(mDevices.get(0).getMacAddress());
										wifi.setConnStatus(1);
									}
								}
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * 正常模式显示
	 */
	private void initisNormal() {
		// Shows the first candidate and hands the same list instance to the pager adapter that
		// later calls refill.
		setRemoteControls(osmManager.createMatchMap());
		mControlFragmentPagerAdapter = new ControlFragmentPagerAdapter(getActivity(),getChildFragmentManager(), mRemoteControlDevices);
		mViewPager.setAdapter(mControlFragmentPagerAdapter);
		showControl.setVisibility(View.VISIBLE);
		startAnim();
	}
	
	public void setRemoteControls(OSMResult control) {
		// The list is created once and then cleared and refilled in place, so the adapter keeps a
		// reference to the one list it was given and notifyDataSetChanged() sees the new
		// candidate.
		if (mRemoteControlDevices == null)
			mRemoteControlDevices = new ArrayList<RemoteControl>() {
			};
		//遥控器
		currRemoteControl = control.getControl();
		// The candidate gets the placeholder id "temp" and the connection type stored under
		// "device_connect_type".
		currRemoteControl.setRcId("temp");
		currRemoteControl.setConnType(YKanDataUtils.getKeyStrValue(getActivity(),"device_connect_type"));
		
		mRemoteControlDevices.clear();
		mRemoteControlDevices.add(currRemoteControl);
		Logger.d(TAG, "error:" +currRemoteControl);
		String text = getResources().getString(ResourceManager.getIdByName(getActivity(), ResourceManager.string,  getTypeName(currRemoteControl.getRcSBType())));
		promptTv.setText(getResources().getString(R.string.matching_state_default,text));
		// Shows progress as clickNumber over getTotal()+clickNumber-1; with clickNumber 1 and
		// getTotal() 10 it reads "1/10", and with clickNumber 3 and getTotal() 8 it still reads
		// "3/10".
		tvNumber.setText(clickNumber+"/"+(osmManager.getTotal()+clickNumber-1));
		// Yes/no stay hidden until clickCallBack reports that the user pressed the highlighted
		// key.
		showFeed(View.INVISIBLE);
	}
	
	
	/**
	 * 功能：获取设备对应的系统设备名称
	 * @param typeId
	 * @return
	 */
	public String getTypeName(String typeId) {
		// Returns "" when no array entry matches.
		String type = "";
		List<String> arrayDeviceType = Arrays.asList(getResources().getStringArray(ResourceManager.getIdByName(getActivity(), ResourceManager.array, "yk_ctrl_type")));
		for (int i = 0; i < arrayDeviceType.size(); i++) {
			// Entries are "id,name" strings matched by prefix; for an entry "7,abc" and typeId "7"
			// the result is "abc".
			if (arrayDeviceType.get(i).startsWith(String.valueOf(typeId))) {
				type = arrayDeviceType.get(i).split(",")[1];
				Logger.e(TAG, "type:" + type);
				break;
			}
		}
		return type;
	}
	
	@Override
	public void setControlUtil(ControlUtil controlUtil) {

	}

	@Override
	public Handler getHandler() {
		// A fresh handler is built on every call.
		return new BluetoothControlHandler(getActivity());
	}

	@Override
	public boolean getAirDeviceChange() {
		return false;
	}

	@Override
	public void setAirDeviceChange(boolean airDeviceChange) {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_no:
			// A "no" rejects the current candidate and asks OSMManager for the next group.
			clickNumber++;
			stopAnim(0);
			OSMResult rc = osmManager.moveToNextGroup();
			// An empty result means no candidates remain, so the remote view is replaced by the
			// feedback panel.
			if(Utility.isEmpty(rc)){
				showControl.setVisibility(View.INVISIBLE);
				matchedFeedback.setVisibility(View.VISIBLE);
			}else if(rc.getIndexStep()==-1){
				String name = rc.getControl().getRcName().replace("@", "").replace("\n", " ")+getModel(rc.getControl());
				callBack(name);
			}else{
				setRemoteControls(rc);
				mControlFragmentPagerAdapter.notifyDataSetChanged();
				startAnim();
			}
			break;
		case R.id.btn_yes:
			clickNumber++;
			stopAnim(0);
			OSMResult yes = osmManager.getDataByYes();
			// An empty result from a "yes" leaves the screen unchanged.
			if(!Utility.isEmpty(yes)){
				if(yes.getIndexStep()==-1){
					String name = yes.getControl().getRcName().replace("@", "").replace("\n", " ")+getModel(yes.getControl());
					callBack(name);
				}else{
					setRemoteControls(yes);
					mControlFragmentPagerAdapter.notifyDataSetChanged();
					startAnim();
				}
			}
			break;
		case R.id.feedback:
			Utility.openQQClient(getActivity(), HelpRequestUrl.FEEDBACK, true);
			StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_feedback", "反馈");
			break;
		case R.id.matched_again:
			clickNumber = 1;
			// Restarts matching from the first candidate and shows the remote view again.
			osmManager.resetMatched();
			setRemoteControls(osmManager.createMatchMap());
			startAnim();
			showControl.setVisibility(View.VISIBLE);
			matchedFeedback.setVisibility(View.GONE);
			break;
		}
		
	}
	
	@Override
	public int getFragmentStatus() {
		// Status 3 is returned unconditionally.
		return 3;
	}

	@Override
	public TextView getpromptTv() {
		return promptTv;
	}
	
	
	/**
	 * 保存状态
	 *
	 * @param remoteControl
	 */
	public void saveStatus(RemoteControl remoteControl) {
		// Acts only on the pager's current page, and only when that page is a ControlFragment; the
		// same guard is used by stopAnim and startAnim.
		Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment instanceof ControlFragment) {
			ControlFragment ctrlFragment = (ControlFragment) fragment;
			ctrlFragment.saveStatus(remoteControl);
		}
	}
	
	/**
	 * 停止动画
	 * @param status
	 */
	public void stopAnim(int status) {
		Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment instanceof ControlFragment) {
			((ControlFragment)fragment).stopAnim(status,false);
		}
	}
	
	/**
	 * 开始动画
	 */
	public void startAnim() {
		Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment instanceof ControlFragment) {
			ControlFragment ctrlFragment = (ControlFragment) fragment;
			// Passes this fragment as the OSMClickCallBack, so clickCallBack runs when the user
			// presses the animated key.
			ctrlFragment.startOSMAnim(osmManager.getMatchResult(),this);
		}
	}
	
	private String getText(String codeKey) {
		String keyCH = codeKey;
		//按键语言
		if (Contants.APP_LANGUAGE.contains("zh")) {
			keyCH = RemoteControlUtil.getKeyCH(typeId, codeKey);
		}else{
			keyCH = captureName(keyCH);
		}
		
		// The power label is replaced by the wording "on or off".
		if ("电源".equals(keyCH)) {
			keyCH = "开或关";
		}

		return keyCH;
	}
	
	//首字母大写
	private String captureName(String name) {
		// Requires a non-empty name, because substring(0, 1) throws on an empty string.
		return name.substring(0, 1).toUpperCase(Locale.CHINA) + name.substring(1);
	}

	@Override
	public void callBack(String name) {
		// The chosen name is stored before the type-2 request starts; that request's success
		// arrives as handler case 2.
		YKanDataUtils.setKeyValue(getActivity(), "device_name", name);
		OSMCtrlRequestParams params = new OSMCtrlRequestParams(2,typeId,brandResult,osmManager.getMatchResult(),null);
		OSMDownloadThread downloadThread = new OSMDownloadThread(getActivity(), handler, params);
		downloadThread.start();
	}
	
	private String getModel(RemoteControl rc){
		String model = "";
		String rcModel = rc.getRcModel();
		String rcSBModel = rc.getRcSBModel();
		// Prefers rcModel, falls back to rcSBModel, and returns "" when both are empty; a
		// non-empty value is prefixed with "-".
		if(!Utility.isEmpty(rcModel)){
			model = "-"+rcModel;
		}else if(!Utility.isEmpty(rcSBModel)){
			model = "-"+rcSBModel;
		}
		return model;
	}
		
	/**
	 * 退出
	 */
	private void exit(RemoteControl mRemoteControl){
		//保存待上传的遥控器信息
		UpLoadModel model = LitePalUtils.getUploadModel(mRemoteControl);
		// The upload record carries the server id and the brand's bid, so brandResult must be
		// non-null here.
		model.setRc_id(mRemoteControl.getServerId());
		model.setBid(brandResult.getBid());
		model.save();
		YKanDataUtils.provider(getContext(), null);
		YKanDataUtils.stroedeviceId(mRemoteControl.getRcId(), getContext());
		// Control screens are popped before the room-naming screen starts, and this activity
		// finishes last.
		SysActivityManager.getScreenManager().popAllCtrActivity();
		Intent intent = new Intent(getActivity(),SetRoomNameActivity.class);
		intent.putExtra(Contants.SHOW_NAME,mRemoteControl);
		// RE_NAME_TYPE 1 is passed along with the matched remote.
		intent.putExtra("RE_NAME_TYPE",1);
		startActivity(intent);
		Toast.makeText(getActivity(), getString(R.string.create_success), Toast.LENGTH_SHORT).show();
		getActivity().finish();
	}

	@Override
	public void clickCallBack(Object obj) {
		Logger.d(TAG, "clickCallBack");
		// Shows yes/no and the current code's tip followed by the "and click yes" prompt.
		showFeed(View.VISIBLE);
		promptTv.setText(osmManager.getMatchResult().getCode().getTip()+getResources().getString(R.string.and_click_yes));
	}
	
	private void showFeed(int visible){
		// Both buttons always share the same visibility.
		yes.setVisibility(visible);
		no.setVisibility(visible);
	}

}

/*
 * Drives one-at-a-time matching of remote-control code sets. It starts a download thread in
 * request mode 1 for the stored device type and the intent's brand, and the handler receives its
 * results. Message 1 builds an OSMManager and shows the first candidate in a pager, whose
 * ControlFragment animates it. The no button advances through candidates, and the yes button hands
 * a narrowed list to NewMatchActivity. Naming a final candidate starts mode 2, whose message 2
 * saves the match and may start mode 3 for model parameters, and both paths end in exit.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.norvelor.live.activity.AddChannelTabActivity;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.driver.bluetooth.BluetoothControlHandler;
import com.zalsatec.ykds.ctrl.driver.service.ControlUtil;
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
import com.zalsatec.ykds.ctrl.ui.act.NewMatchActivity;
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

/**
 * Acts as the host for child control fragments through ICtrlActivitySupport and as the
 * OSMClickCallBack their animation reports to.
 */
public class OsmAllMatchFragment extends Fragment implements ICtrlActivitySupport, View.OnClickListener, ReNameDialog.CallBackDialog, OSMClickCallBack {
	private String TAG = OSMDeviceActivity.class.getSimpleName();
	private List<RemoteControl> controls;
	private ViewPager mViewPager;
	private TextView promptTv;
	private Button yes;
	private Button no;
	/**
	 * Candidate currently shown, with rcId forced to "temp"; checkConnected uses it only once a
	 * candidate exists.
	 */
	private RemoteControl currRemoteControl; 
	private ControlFragmentPagerAdapter mControlFragmentPagerAdapter;
	private List<RemoteControl> mRemoteControlDevices;
	private Results brandResult = null;
	/**
	 * Default only; initData replaces it before the first request is built.
	 */
	private int typeId = 2;
	private TextView tvNumber;
	private View showControl;
	private View matchedFeedback;
	private OSMManager osmManager;
	private ProgressDialogUtils dialogUtils = null;
	/**
	 * One-based position of the shown candidate; each yes or no press increments it and matchAgain
	 * resets it to 1.
	 */
	private int clickNumber = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_osmmatch, container,
				false);
		// initData must run first because the mode 1 parameters read typeId and brandResult.
		initData();
		initView(view);
		OSMCtrlRequestParams params = new OSMCtrlRequestParams(1, typeId, brandResult, null, null);
		OSMDownloadThread downloadThread = new OSMDownloadThread(getContext(), handler, params);
		downloadThread.start();
		return view;
	}

	private void initView(View view) {
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		promptTv = (TextView) view.findViewById(R.id.prompt_tv);
		yes = (Button) view.findViewById(R.id.btn_yes);
		no = (Button) view.findViewById(R.id.btn_no);
		tvNumber = (TextView) view.findViewById(R.id.tv_number);
		showControl = view.findViewById(R.id.showcontrol);
		matchedFeedback  = view.findViewById(R.id.matched_feedback);

		view.findViewById(R.id.btn_no).setOnClickListener(this);
		view.findViewById(R.id.btn_yes).setOnClickListener(this);
		view.findViewById(R.id.feedback).setOnClickListener(this);
		view.findViewById(R.id.matched_again).setOnClickListener(this);
	}

	private void initData() {
		brandResult = (Results) getActivity().getIntent().getSerializableExtra("brandResult");
		// Integer.parseInt throws NumberFormatException if the stored "device_type" value is not a
		// plain integer.
		typeId = Integer.parseInt(YKanDataUtils.getKeyStrValue(getContext(), "device_type"));
	}

	@Override
	public void onResume() {
		super.onResume();
		checkConnected();
		// The flag is cleared only in onDestroy, so it stays true while the fragment is paused.
		CtrlContants.IS_MATCH = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CtrlContants.IS_MATCH = false;
	}

	/**
	 * The handler is bound to the looper of the thread that constructs the fragment; the download
	 * threads post what codes 0, -2, -1, 1, 2 and 3 to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Message 0 creates the progress dialog on first use; the other cases send to that
				// same dialog.
				case 0:
					if (null == dialogUtils) {
						dialogUtils = new ProgressDialogUtils(getActivity());
					}
					dialogUtils.sendMessage(1);
					break;
				case -2:
					dialogUtils.sendMessage(-1);
					break;
				case -1:
					switch (msg.arg1) {
						// When arg1 is 3 the match is still completed with the control saved by
						// message 2, before the dialog is closed.
						case 3:
							exit(osmManager.getMatchResult().getControl());
							break;
					}
					dialogUtils.sendMessage(-1);
					break;
				case 1:
					// Results that arrive after the activity is gone or finishing are dropped.
					if (null == getActivity() || getActivity() != null && getActivity().isFinishing()) {
						return;
					}
					BrandnameRemoteControl brandRemoteControl = (BrandnameRemoteControl) msg.obj;
					controls = brandRemoteControl.getResults();
					osmManager = new OSMManager(controls);
					initisNormal();
					dialogUtils.sendMessage(-1);
					break;
				case 2:
					if (null == getActivity() || getActivity() != null && getActivity().isFinishing()) {
						return;
					}
					RemoteControl remoteControl= (RemoteControl) msg.obj;
					String enterid = ShowModelUtils.getenterid(remoteControl);
					// The chosen control is recorded on the match result first, because the mode 3
					// request and exit both read it from there.
					osmManager.getMatchResult().setControl(remoteControl);
					saveStatus(remoteControl);
					// The business version skips fetching model parameters for every type except 1
					// and finishes at once.
					if (Utility.isBusinessVersion(getContext()) && typeId != 1) {
						dialogUtils.sendMessage(-1);
						exit(osmManager.getMatchResult().getControl());
						return;
					}
					OSMCtrlRequestParams params = new OSMCtrlRequestParams(3, typeId, brandResult, osmManager.getMatchResult(), enterid);
					OSMDownloadThread downloadThread = new OSMDownloadThread(getActivity(), handler, params);
					downloadThread.start();
					break;
				case 3:
					if (null == getActivity() || getActivity() != null && getActivity().isFinishing()) {
						return;
					}
					HashMap<String, List<ModelParams>> mModelParamsMap = (HashMap<String, List<ModelParams>>) msg.obj;
					// Model parameters are looked up by the control's enterid, standardized and
					// stored under that same id before exiting.
					String rcEnterid = ShowModelUtils.getenterid(osmManager.getMatchResult().getControl());
					List<ModelParams> mModelParams = ShowModelUtils
							.getStandardModel(getActivity(), ShowModelUtils.getModelParams(rcEnterid,
									mModelParamsMap));
					ShowModelUtils.setModelParams(getActivity(), rcEnterid, mModelParams);
					dialogUtils.sendMessage(-1);
					exit(osmManager.getMatchResult().getControl());
					break;
			}
		}
	};

	private void checkConnected() {
		if (currRemoteControl != null) {
			final Devices devices =
					DeviceDriverManager.instanceDriverManager(getActivity()).getCurrDeviceDriver(currRemoteControl);
			if (devices != null && devices instanceof DriverWifi) {
				// Only a Wi-Fi driver whose connection status is 0 gets a callback; the first
				// device in a non-empty list supplies the MAC address and the status becomes 1.
				if (devices.getConnStatus() == 0) {
					WifiConfigManager.instanceWifiConfigManager().setLoadDeviceCallBack(new WifiConfigManager
							.LoadDeviceCallBack
							() {
						@Override
						public void loadCallBack(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
							if (null != deviceList && deviceList.size() > 0) {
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
		}
	}

	/**
	 * Needs osmManager from message 1; the list is filled before the adapter is built so the pager
	 * starts with the first candidate.
	 */
	private void initisNormal() {
		setRemoteControls(osmManager.createMatchMap());
		mControlFragmentPagerAdapter = new ControlFragmentPagerAdapter(getActivity(), getChildFragmentManager(),
				mRemoteControlDevices);
		mViewPager.setAdapter(mControlFragmentPagerAdapter);
		showControl.setVisibility(View.VISIBLE);
		startAnim();

	}

	/**
	 * 把匹配的遥控器码库集合放入并初始化界面
	 * @param control 匹配的遥控器码库集合
	 */
	public void setRemoteControls(OSMResult control) {
		// Created once and then only refilled in place. The pager adapter keeps its own copy made
		// when it is built, and the shown page takes the new control through startAnim.
		if (null == mRemoteControlDevices) {
			mRemoteControlDevices = new ArrayList<RemoteControl>() {
			};
		}
		// The rcId is overwritten so this trial control cannot be confused with the id created
		// when the user confirms it.
		currRemoteControl = control.getControl();
		//取值过后要把该值设为临时值,和"是",生成的rcId不一样区分开
		currRemoteControl.setRcId("temp");
		currRemoteControl.setConnType(YKanDataUtils.
				getKeyStrValue(getActivity(), "device_connect_type"));

		mRemoteControlDevices.clear();
		mRemoteControlDevices.add(currRemoteControl);
		Logger.d(TAG, "error:" + currRemoteControl);
		String text = getResources().getString(ResourceManager.getIdByName(getActivity(),
				ResourceManager.string, getTypeName(currRemoteControl.getRcSBType())));
		promptTv.setText(getResources().getString(R.string.matching_state_default,text));
		// For example, with clickNumber 2 and getTotal() returning 4 the counter reads "2/5".
		tvNumber.setText(clickNumber + "/" + (osmManager.getTotal() + clickNumber - 1));
		// 4 is View.INVISIBLE; the yes and no buttons stay hidden until clickCallBack shows them.
		showFeed(4);
	}

	/**
	 * Uses the first "yk_ctrl_type" entry whose text starts with typeId and returns its second
	 * comma field, so entry "3,abc" gives "abc" for "3"; an empty string means no entry matched.
	 */
	public String getTypeName(String typeId) {
		String type = "";
		List<String> arrayDeviceType = Arrays.asList(getResources().
				getStringArray(ResourceManager.getIdByName(getActivity(), ResourceManager.array, "yk_ctrl_type")));
		for (int i = 0; i < arrayDeviceType.size(); i++) {
			if (arrayDeviceType.get(i).startsWith(String.valueOf(typeId))) {
				type = arrayDeviceType.get(i).split(",")[1];
				Logger.e(TAG, "type:" + type);
				break;
			}
		}
		return type;
	}

	/**
	 * 获取子Fragment使用的蓝牙控制Handler
	 *
	 * @return
	 */
	@Override
	public Handler getHandler() {
		// Each call builds a new BluetoothControlHandler.
		return new BluetoothControlHandler(getActivity());
	}

	@Override
	public boolean getAirDeviceChange() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_no:
			// An empty result means no candidates are left, so the feedback panel replaces the
			// control panel.
			clickNumber++;
			stopAnim(0);
			OSMResult rc = osmManager.moveToNextGroup();
			if (Utility.isEmpty(rc)) {
				showControl.setVisibility(View.INVISIBLE);
				matchedFeedback.setVisibility(View.VISIBLE);
				return;
			}
			// Step -1 marks the final candidate; its name, with "@" removed and line breaks turned
			// into spaces plus the model suffix, goes to callBack, so "A@B\nC" with model "X1"
			// becomes "AB C-X1".
			if (-1 == rc.getIndexStep()) {
				String name = rc.getControl().getRcName().replace("@", "").replace("\n", " ")
						+ getModel(rc.getControl());
				callBack(name);
				return;
			}
			setRemoteControls(rc);
			mControlFragmentPagerAdapter.notifyDataSetChanged();
			startAnim();
			break;
		case R.id.btn_yes:
			clickNumber++;
			stopAnim(0);
			dialogUtils.showDlg();
			// getDataByYes runs off the main thread; an empty result posts -2 to close the dialog,
			// otherwise the list is handed to the hosting activity on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					OSMResult result = osmManager.getDataByYes();
					if (Utility.isEmpty(result) || osmManager.getTempRemoteControl() == null
							|| osmManager.getTempRemoteControl().size() == 0) {
						handler.sendEmptyMessage(-2);
						return;
					}
					final BrandnameRemoteControl brandnameRemoteControl = new BrandnameRemoteControl();
					brandnameRemoteControl.setResults(osmManager.getTempRemoteControl());
					brandnameRemoteControl.setTotal(osmManager.getTempRemoteControl().size());
					final FragmentActivity activity = getActivity();
					if (activity != null && !activity.isFinishing()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialogUtils.dismissDlg();
								((NewMatchActivity) activity).setDismissOsm(true);
								//点是获取全部的遥控器
								((NewMatchActivity) activity).setOsmResult(brandnameRemoteControl);
							}
						});
					}
				}
			}).start();
			break;
		case R.id.feedback:
			Utility.openQQClient(getActivity(), HelpRequestUrl.FEEDBACK, true);
			StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_feedback", "反馈");
			break;
		case R.id.matched_again:
			matchAgain();
			break;
		}

	}

	/**
	 * Restarts matching from the first candidate and shows the control panel again in place of the
	 * feedback panel.
	 */
	public void matchAgain() {
		clickNumber = 1;
		osmManager.resetMatched();
		setRemoteControls(osmManager.createMatchMap());
		mControlFragmentPagerAdapter.notifyDataSetChanged();
		startAnim();
		showControl.setVisibility(View.VISIBLE);
		matchedFeedback.setVisibility(View.GONE);
	}
	
	@Override
	public int getFragmentStatus() {
		return 3;
	}

	@Override
	public TextView getpromptTv() {
		return promptTv;
	}

	@Override
	public void setAirDeviceChange(boolean airDeviceChange) {
	}

	/**
	 * 找到遥控器码库保存
	 *
	 * @param remoteControl
	 */
	public void saveStatus(RemoteControl remoteControl) {
		// saveStatus, stopAnim and startAnim act only when the pager's current item is a
		// ControlFragment.
		Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment instanceof ControlFragment) {
			ControlFragment ctrlFragment = (ControlFragment) fragment;
			ctrlFragment.saveStatus(remoteControl);
		}
	}

	public void stopAnim(int status) {
		Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment instanceof ControlFragment) {
			ControlFragment ctrlFragmnt = (ControlFragment) fragment;
			ctrlFragmnt.stopAnim(status, false);
		}
	}

	public void startAnim() {
		Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment instanceof ControlFragment) {
			ControlFragment ctrlFragment = (ControlFragment) fragment;
			// Passes this fragment as the callback, so clickCallBack runs when the child's
			// animation reports back.
			ctrlFragment.startOSMAnim(osmManager.getMatchResult(), this, 6000);
		}
	}

	@Override
	public void setControlUtil(ControlUtil controlUtil) {

	}


	private String captureName(String name) {
		// Upper-cases the first character using the Chinese locale; an empty name throws
		// StringIndexOutOfBoundsException.
		return name.substring(0, 1).toUpperCase(Locale.CHINA) + name.substring(1);
	}

	@Override
	public void callBack(String name) {
		// The name is stored under "device_name" before request mode 2 starts, and its reply
		// arrives as message 2.
		YKanDataUtils.setKeyValue(getActivity(),"device_name",
				name);

		OSMCtrlRequestParams params = new OSMCtrlRequestParams(2, typeId, brandResult, osmManager.getMatchResult(), null);
		OSMDownloadThread downloadThread = new OSMDownloadThread(getActivity(), handler, params);
		downloadThread.start();
	}

	/**
	 * 获取后缀型号
	 * @param rc
	 * @return
	 */
	private String getModel(RemoteControl rc) {
		// The model has priority over the SB model; each is prefixed with "-", and the result is
		// empty when both are empty.
		String model = "";
		String rcModel = rc.getRcModel();
		String rcSBModel = rc.getRcSBModel();
		if (!Utility.isEmpty(rcModel)) {
			model = "-"+rcModel;
		} else if (!Utility.isEmpty(rcSBModel)) {
			model = "-"+rcSBModel;
		}
		return model;
	}

	private void exit(RemoteControl mRemoteControl) {
		// Saves the upload record with the control's server id and the intent brand's bid, stores
		// the device id, then pops the control activities.
		UpLoadModel model = LitePalUtils.getUploadModel(mRemoteControl);
		model.setRc_id(mRemoteControl.getServerId());
		model.setBid(brandResult.getBid());
		model.save();
		YKanDataUtils.provider(getContext(), null);
		YKanDataUtils.stroedeviceId(mRemoteControl.getRcId(),getContext());
		SysActivityManager.getScreenManager().popAllCtrActivity();

		// Only Chinese locales open a follow-up screen: type "1" goes to the channel tab and the
		// others to room naming.
		if (Contants.isZh(getActivity())) {
			if ("1".equals(mRemoteControl.getRcSBType())) {
				Intent intent = new Intent(getActivity(), AddChannelTabActivity.class);
				intent.putExtra("TOPTAB", "gps");
				intent.putExtra("isCreate", true);
				intent.putExtra(Contants.SHOW_NAME, mRemoteControl);
				DataUtils.editToHome(1108, getActivity());
				getActivity().startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), SetRoomNameActivity.class);
				intent.putExtra(Contants.SHOW_NAME, mRemoteControl);
				intent.putExtra("RE_NAME_TYPE", 1);
				startActivity(intent);
			}
		}
		Toast.makeText(getActivity(), getString(R.string.create_success),Toast.LENGTH_SHORT).show();
		getActivity().finish();
	}

	@Override
	public void clickCallBack(Object obj) {
		// Shows the yes and no buttons and appends the match code's tip to the prompt.
		showFeed(View.VISIBLE);
		promptTv.setText(osmManager.getMatchResult().getCode().getTip() +
				getResources().getString(R.string.and_click_yes));
	}

	private void showFeed(int visible) {
		yes.setVisibility(visible);
		no.setVisibility(visible);
	}
}

/*
 * Lets the user find the remote-control code set that fits a chosen brand and device type, send
 * each set as a test signal, and save the one that works. Downloads run on DataThread and report
 * back to mHandler as message codes, so every view change happens on the main thread. At start the
 * list of code sets is downloaded. After the finish button, the detailed set is downloaded, and in
 * some builds its model parameters too, before exit opens the main control screen. Manual steps go
 * through processNext and processForward; a long press starts AutoMatchDataThread, which repeats
 * those steps with a pause until matchStoped is set. deviceData.groupIndex is the shared cursor
 * into deviceData.brc results, read by setText and sendCommandForMatchTest.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.HelpRequestUrl;
import com.common.IrControlMainActivity;
import com.common.RotationActivity;
import com.common.Utility;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.IYkanCtrl;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.driver.transfer.AbstractDeviceData;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.AppParams;
import com.zalsatec.ykds.ctrl.model.BrandnameRemoteControl;
import com.zalsatec.ykds.ctrl.model.Key;
import com.zalsatec.ykds.ctrl.model.ModelParams;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.ctrl.model.UpLoadModel;
import com.zalsatec.ykds.ctrl.receiver.CheckConnBroadcastReceiver;
import com.zalsatec.ykds.ctrl.ui.view.ReDownloadDialog;
import com.zalsatec.ykds.ctrl.utils.ShowModelUtils;
import com.zalsatec.ykds.statistics.StasContants;
import com.zalsatec.ykds.sys.SysActivityManager;
import com.zalsatec.ykds.sys.service.manager.StasManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own listener for clicks, long clicks and touches on the step buttons, and as the
 * retry callback of the re-download dialog.
 */
public class AutoMatchDeviceActivity extends RotationActivity implements View.OnClickListener, ReDownloadDialog.ReDownloadDialogCallBack, View.OnLongClickListener, View.OnTouchListener {

	public static String CHECK_PROMPT = "check_prompt";
	private String TAG = AutoMatchDeviceActivity.class.getName();


	private CheckConnBroadcastReceiver mConnBroadcastReceiver;

	/**
	 * Replaced in getData by the stored device_type value; read by getHelpUrl, the download calls
	 * and the model-parameter branch in mHandler.
	 */
	private int typeId = 2;
	/**
	 * Resource-name key for the device type, set by getTypeName and used to look up the type's
	 * display string and the yk_ctrl_d_ drawable; it stays "tv" if no array entry matches.
	 */
	private String type = "tv";

	/**
	 * These codes serve as request types for startThread and dowmload and as what values handled
	 * by mHandler. DOWNLOAD_RC_OF_FNAME and DOWNLOAD_DETAILS_RC are used both ways, so all codes
	 * must stay distinct.
	 */
	public final int DOWNLOAD_RC_OF_FNAME = 1;
	/** 没有该设备的品牌号(设备编号)对应的。指定品牌的遥控器列表数据 */
	public final int RC_OF_FNAME_EMPTY = 2;
	public final int DOWNLOAD_DETAILS_RC = 3;
	public final static int DETAILS_RC_EMPTY = 4;

	public final int SHOW = 5;
	public final int NETNOTWORK = 6;
	public final int DOWNLOAD_MODELPARAMS_FAIL = 7;
	public final int DOWNLOAD_MODELPARAMS_SUCESS = 8;
	public final int DOWNLOAD_MODELPARAMS = 9;
	public final int SHOW_FEEDBACK = 10;

	private DataThread mDataThread;

	private ImageView ivIndicatorLight;
	private TextView tvDeviceName;//上部的设备名称
	private Button helpBtn, feedback;
	private Button forward, next;
	private TextView tvMatchPrompt;
	private TextView tvFname, tvNumber;
	private Button finishBtn;
	private LinearLayout ll;
	private Button OMSBtn;
	private TextView top_center;
	/**
	 * 点击的品牌的参数
	 */
	private Results brandResult = null;
	private String deviceCode;
	private AbstractDeviceData deviceData;
	private String fnameAndType;
	private ProgressDialogUtils mDialog;
	/**
	 * Set by a touch release, by a wrap at either end of the list, or by the end of an auto run;
	 * cleared only on touch down. AutoMatchDataThread checks it between steps.
	 */
	private boolean matchStoped = false;

	/**
	 * Each auto run keeps looping only while it is still the thread stored here, so a new long
	 * press makes an older run stop after its current step; volatile so the running worker sees
	 * the replacement.
	 */
	private volatile AutoMatchDataThread mAutoMatchDataThread;
	/**
	 * 匹配时，试码时间间隔
	 */
	private int matchTimeInterval = 1000;

	/**
	 * Display name of the code set now shown, built in setText and saved as device_name when the
	 * finish button is pressed.
	 */
	private String m_name = "";
	/**
	 * Taken from the downloaded remote control in the DOWNLOAD_DETAILS_RC branch; keys both the
	 * model-parameter request and where the result is stored.
	 */
	private String enterid = "";
	/**
	 * Request type that recallBack restarts when the user asks to retry.
	 */
	private int download = 0;
	private ReDownloadDialog mReDownloadDialog;
	/**
	 * Read once from CtrlDataUtils in initView; while true, the first-match guide is shown and
	 * positioned.
	 */
	private boolean isfirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//统计
		StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_match", "进入匹配遥控器界面");
		SysActivityManager.getScreenManager().pushCtrActivity(this);
		setContentView(R.layout.yk_ctrl_act_match_device);
		// getData must run before initView and setViewData, because both use type, typeId and
		// brandResult.
		getData();
		initView();
		setViewData();
		setListener();
	}

	/**
	 * 根据typeId获取设备类型名
	 */
	private void getTypeName() {
		// Entries are comma-separated with the type id first; the first entry starting with
		// typeId's digits supplies its second field as type.
		List<String> a = Arrays.asList(getResources().getStringArray(R.array.yk_ctrl_type)); //数组转列表
		int len = a.size();
		for (int i = 0; i < len; i++) {
			if (a.get(i).startsWith(String.valueOf(typeId))) {
				type = a.get(i).split(",")[1];
				Logger.e(TAG, "type:" + type);
				break;
			}
		}
	}

	private void initView() {
		// driverType 3 selects the alternate top bar: the second indicator light and title, its
		// left area and right button, with the default title area hidden.
		boolean samrto = getIntent().getIntExtra("driverType", -1) == 3 ? true : false;
		ivIndicatorLight = samrto ? (ImageView) findViewById(R.id.iv_indicatorLight2) : (ImageView) findViewById(R.id.iv_indicatorLight);
		top_center = (TextView) (samrto ? findViewById(R.id.top_center2) : findViewById(R.id.top_center));
		if (samrto) {
			findViewById(R.id.ll_top_left).setVisibility(View.VISIBLE);
			findViewById(R.id.top_right2).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_top_center).setVisibility(View.GONE);
			findViewById(R.id.top_right2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AutoMatchDeviceActivity.this, OneKeyMatchActivity.class);
					// brandResult is read from the intent in getData, which runs before this
					// listener can fire.
					intent.putExtra("bid", brandResult.getBid());
					startActivity(intent);
				}
			});
		}
		/** 设置状态灯 */
		RemoteControlUtil.setConnState(this, ivIndicatorLight);

		tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
		tvFname = (TextView) findViewById(R.id.tv_fname);
		tvNumber = (TextView) findViewById(R.id.tv_number);
		OMSBtn = (Button) findViewById(R.id.top_right);
		OMSBtn.setText(R.string.intelligent_matching);
		helpBtn = (Button) findViewById(R.id.help_btn);
		mDialog = new ProgressDialogUtils(this, getString(R.string.data_loading));
		feedback = (Button) findViewById(R.id.feedback);
		feedback.setVisibility(View.GONE);
		tvMatchPrompt = (TextView) findViewById(R.id.tv_match_prompt);
		forward = (Button) findViewById(R.id.forward_btn);
		next = (Button) findViewById(R.id.next_btn);
		finishBtn = (Button) findViewById(R.id.finish_btn);

		//注册耳机状态和连接状态广播接收者(在手机上接收遥控信号需要耳机)
		mConnBroadcastReceiver = new CheckConnBroadcastReceiver(ivIndicatorLight);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalsatec.ykds.headset_plug");
		intentFilter.addAction("com.pelvilix.live.wifi_connect_state");
		// Registered here and unregistered in onDestroy; the receiver updates the indicator light
		// on headset and connection broadcasts.
		registerReceiver(mConnBroadcastReceiver, intentFilter);
		mReDownloadDialog = new ReDownloadDialog(this);
		mReDownloadDialog.setBackDialog(this);
		ll = (LinearLayout) findViewById(R.id.ll_temp);
		isfirst = CtrlDataUtils.getFirstMatch(AutoMatchDeviceActivity.this);
		// Applies guide visibility before the first layout, so on a first match the forward button
		// is disabled and the counter and name are hidden.
		viewGone(isfirst);
		next.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (isfirst) {
					int[] location = new int[2];
					next.getLocationOnScreen(location);
					LinearLayout imageView = (LinearLayout) findViewById(R.id.first_background);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);//这里需要 new 一个
					// Lines up the bottom of the guide with the bottom of the next button. With
					// the button at y 900 and 80 high, and a guide 300 high, the top margin is 900
					// - 300 + 80 = 680. This runs on every layout pass while isfirst is true.
					lp.setMargins(0, location[1] - imageView.getMeasuredHeight() + next.getMeasuredHeight(), 0, 0);
					imageView.setLayoutParams(lp);
				}
			}
		});
		//获取设备中文名称
		String typeName = getResources().getString(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.string, type));
		//初始化提示文本
		tvMatchPrompt.setText(getResources().getString(R.string.default_matched_prompt, typeName));
	}

	/**
	 * 首次匹配时显示引导图并隐藏序号和名称
	 */
	private void viewGone(boolean isfirst) {
		if (isfirst) {
			ll.setVisibility(View.VISIBLE);
			forward.setEnabled(false);
			tvFname.setVisibility(View.INVISIBLE);
			tvNumber.setVisibility(View.INVISIBLE);
		} else {
			ll.setVisibility(View.GONE);
			forward.setEnabled(true);
			tvFname.setVisibility(View.VISIBLE);
			tvNumber.setVisibility(View.VISIBLE);
		}
	}

	private void getData() {
		//接收设备编号
		deviceCode = YKanDataUtils.getKeyStrValue(this, "device_code");
		// device_type must be stored as a decimal number; anything else makes parseInt throw
		// inside onCreate.
		typeId = Integer.parseInt(YKanDataUtils.getKeyStrValue(this, "device_type"));
		//创建设备数据处理类
		deviceData = new CalvirioDeviceData(this);
		//根据typeId获取设备type
		getTypeName();
		//接收从品牌选择界面传递过来的数据Results实例
		getFnameExtra();
	}

	private void getFnameExtra() {
		/** 接收从品牌选择界面传递过来的数据 */
		brandResult = (Results) getIntent().getSerializableExtra("brandResult");
	}

	private void setViewData() {
		if (deviceCode.equals("5")) {
		}
		top_center.setText(R.string.create_new_remote_control_device);
		try {
			// Strips '@' from the brand name; any failure in the name or drawable lookup is only
			// logged, and the header keeps its layout defaults.
			String name = brandResult.getName().replace("@", "") + "  " + getResources().getString(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.string, type));
			tvDeviceName.setText(name);
			tvDeviceName
					.setCompoundDrawablesWithIntrinsicBounds(
							0,
							ResourceManager.getIdByName(getApplicationContext(), ResourceManager.drawable,
									"yk_ctrl_d_" + type), 0, 0);
		} catch (Exception e) {
			Logger.e(TAG, "error:" + e.getMessage());
		}
		/** 显示进度对话框 */
		mDialog.sendMessage(1);
		/** 启动线程，优先下载遥控器列表 */
		startThread(DOWNLOAD_RC_OF_FNAME);
	}

	private void startThread(int downloadtype) {
		// Each call starts a new thread without stopping the previous one; mDataThread only keeps
		// the latest.
		mDataThread = new DataThread(downloadtype);
		mDataThread.start();
	}
	class DataThread extends Thread {

		private int downloadtype;

		public DataThread(int downloadtype) {
			this.downloadtype = downloadtype;
		}

		public void run() {
			super.run();
			// Only Calvirio data needs the network. With no connection the retry dialog is shown and
			// nothing is downloaded.
			if (deviceData instanceof CalvirioDeviceData) {
				if (!Utility.isNetworkAvailable(AutoMatchDeviceActivity.this)) {
					// arg1 carries the request type, so the retry dialog restarts the same
					// download.
					mHandler.sendMessage(mHandler.obtainMessage(NETNOTWORK, downloadtype, 0));
					return;
				}
			}
			dowmload(downloadtype);

		}
	}

	private void setListener() {
		helpBtn.setOnClickListener(this);
		feedback.setOnClickListener(this);
		forward.setOnClickListener(this);
		next.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		next.setOnLongClickListener(this);
		forward.setOnLongClickListener(this);
		forward.setOnTouchListener(this);
		next.setOnTouchListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void setPrompt(boolean isFirst) {
		String prompt;
		Key keyValue = null;
		// The tip is taken from the first code set's key whose order is 0, whichever set is
		// currently shown.
		RemoteControl rc = deviceData.brc.getResults().get(0);
		HashMap<String, Key> hashmap = (HashMap<String, Key>) rc.getKeys();
		for (Iterator<String> it = hashmap.keySet().iterator(); it.hasNext(); ) {
			String key = it.next();
			Key value = hashmap.get(key);
			if (value.getOrder() == 0) {
				keyValue = value;
				break;
			}
		}
		String typeName;
		typeName = getResources().getString(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.string, type));
		if (isFirst) {
			prompt = getResources().getString(R.string.default_matched_prompt, typeName);
		} else {
			// After a set has been shown, that key's tip sits on its own line after the type name
			// inside the matched_prompt text.
			typeName = typeName + "\n" + keyValue.getTip() + "\n";
			prompt = getResources().getString(R.string.matched_prompt, typeName);
		}
		tvMatchPrompt.setText(prompt);
	}

	/**
	 * 退出主界面
	 */
	private void exit(RemoteControl mRemoteControl) {
		// Records the chosen remote control with its server id and the brand bid before leaving.
		UpLoadModel model = LitePalUtils.getUploadModel(mRemoteControl);
		model.setRc_id(mRemoteControl.getServerId());
		model.setBid(brandResult.getBid());
		model.save();
		YKanDataUtils.provider(this, null);
		YKanDataUtils.stroedeviceId(mRemoteControl.getRcId(), this);
		// Closes the control-flow screens pushed in onCreate, so going back from the main screen
		// does not return here.
		SysActivityManager.getScreenManager().popAllCtrActivity();
		Intent intent = new Intent(this, IrControlMainActivity.class);
		intent.putExtra("rcId", mRemoteControl.getRcId());
		Logger.e(TAG, "mRemoteControl:" + mRemoteControl);
		startActivity(intent);
		Toast.makeText(this, getString(R.string.create_success), Toast.LENGTH_SHORT).show();
		mDialog.sendMessage(-1);
		finish();
	}


	private Handler mHandler = new Handler() {

		// Holds the remote control from DOWNLOAD_DETAILS_RC until the model-parameter result
		// arrives, because both later branches pass it to exit.
		RemoteControl mRemoteControl;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case DOWNLOAD_RC_OF_FNAME:
					//获取遥控器数据成功
					mDialog.sendMessage(-1);
					deviceData.groupIndex = (getIntent().getIntExtra("position", 0));
					// The cursor ends at -1, so the first next step shows index 0.
					deviceData.groupIndex = -1;
					// Passing true keeps the default prompt until a code set is shown.
					setPrompt(true);
					break;
				case RC_OF_FNAME_EMPTY:
					//获取遥控器数据失败
					if (!isFinishing()) {
						mDialog.sendMessage(-1);
						// Retry restarts from the list download.
						download = DOWNLOAD_RC_OF_FNAME;
						mReDownloadDialog.show();
					}
					break;
				case SHOW:
					tvNumber.setText(fnameAndType);
					tvFname.setText(m_name);
					setPrompt(false);

					//创建结束按钮可见
					finishBtn.setVisibility(View.VISIBLE);
					//隐藏第一次匹配提示图
					viewGone(false);
					//设置第一次匹配完成的标志位
					if (CtrlDataUtils.getFirstMatch(AutoMatchDeviceActivity.this)) {
						CtrlDataUtils.setFirstMatch(AutoMatchDeviceActivity.this, false);
					}
					break;
				case NETNOTWORK:
					if (!isFinishing()) {
						mDialog.sendMessage(-1);
						download = msg.arg1;
						mReDownloadDialog.show();
					}
					break;
				case DOWNLOAD_MODELPARAMS_FAIL:
					mDialog.sendMessage(-1);
					// Even when the model parameters fail to download, the remote control is still
					// saved and opened.
					exit(mRemoteControl);
					break;
				case DOWNLOAD_MODELPARAMS_SUCESS:
					HashMap<String, List<ModelParams>> mModelParamsMap = (HashMap<String, List<ModelParams>>) msg.obj;
					// Picks the parameters for enterid from the downloaded map and converts them
					// with getStandardModel, then stores them under enterid before exit.
					List<ModelParams> mModelParams = ShowModelUtils.getStandardModel(AutoMatchDeviceActivity.this, ShowModelUtils.getModelParams(enterid, mModelParamsMap));
					ShowModelUtils.setModelParams(AutoMatchDeviceActivity.this, enterid, mModelParams);
					exit(mRemoteControl);
					break;
				case DOWNLOAD_DETAILS_RC:
					//上传信息
					mRemoteControl = (RemoteControl) msg.obj;
					// Model parameters are fetched when the build is not the business version or
					// the device type is 1; otherwise the remote control is saved at once.
					if (!Utility.isBusinessVersion(AutoMatchDeviceActivity.this) || typeId == 1) {
						Logger.e(TAG, "非商家版");
						enterid = ShowModelUtils.getenterid(mRemoteControl);
						startThread(DOWNLOAD_MODELPARAMS);
					} else {
						mDialog.sendMessage(-1);
						exit(mRemoteControl);
					}
					break;
				case DETAILS_RC_EMPTY:
					if (!isFinishing()) {
						mDialog.sendMessage(-1);
						// A failed detail download also retries from the list download, not from
						// the detail step.
						download = DOWNLOAD_RC_OF_FNAME;
						mReDownloadDialog.show();
					}
					break;
				case SHOW_FEEDBACK:
					// arg1 0 means a step went past the end of the list: only the feedback button
					// shows. Any other value restores the prompt, counter and name.
					int m = msg.arg1;
					if (m == 0) {
						feedback.setVisibility(View.VISIBLE);
						tvMatchPrompt.setVisibility(View.INVISIBLE);
						tvNumber.setVisibility(View.INVISIBLE);
						tvFname.setVisibility(View.INVISIBLE);
					} else {
						feedback.setVisibility(View.GONE);
						tvMatchPrompt.setVisibility(View.VISIBLE);
						tvNumber.setVisibility(View.VISIBLE);
						tvFname.setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	};

	/**
	 * 在后台线程中按类型下载数据
	 */
	private void dowmload(int downloadtype) {
		switch (downloadtype) {
			case DOWNLOAD_RC_OF_FNAME:
				try {
					/** 根据品牌信息获取对应的遥控器列表 */
					BrandnameRemoteControl brandnameRemoteControl = deviceData.getDeviceResults(typeId, brandResult);
					//统计
					StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_match", "设备类型:" + typeId + "品牌名称:" + brandResult.getName());
					if (Utility.isEmpty(brandnameRemoteControl)
							|| Utility.isEmpty(brandnameRemoteControl.getResults())) {
						//没有该设备的品牌号(设备编号)对应的。指定品牌的遥控器列表数据
						mHandler.sendEmptyMessage(RC_OF_FNAME_EMPTY);
					} else {
						//遥控器列表数据获取成功
						Message msg = mHandler.obtainMessage();
						msg.what = DOWNLOAD_RC_OF_FNAME;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Logger.e(TAG, "error1:" + e.getMessage());
					mHandler.sendEmptyMessage(RC_OF_FNAME_EMPTY);
				}
				break;
			case DOWNLOAD_DETAILS_RC:
				try {
					// A null or empty result and any exception both lead to DETAILS_RC_EMPTY and
					// the retry dialog.
					RemoteControl mRemoteControl = deviceData.insertOrUpdateDevice(this, typeId + "", 0, brandResult.getName(), mHandler);
					//统计
					StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_download", null);
					if (Utility.isEmpty(mRemoteControl)) {
						mHandler.sendEmptyMessage(DETAILS_RC_EMPTY);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = DOWNLOAD_DETAILS_RC;
						msg.obj = mRemoteControl;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Logger.e(TAG, "error2:" + e.getMessage());
					mHandler.sendEmptyMessage(DETAILS_RC_EMPTY);
				}
				break;
			case DOWNLOAD_MODELPARAMS:
				try {
					IYkanCtrl mYkanCtrlImpl = new YkanCtrlImpl(this);
					AppParams mAppParams = YkanSDKManager.getInstance().getAppParams();
					// Uses the app id from the SDK manager and the enterid set in the
					// DOWNLOAD_DETAILS_RC branch, so this request must follow that message.
					HashMap<String, List<ModelParams>> mModelParamsMap = mYkanCtrlImpl.getModelParams(mAppParams.getAppId(), enterid);
					if (Utility.isEmpty(mModelParamsMap)) {
						mHandler.sendEmptyMessage(DOWNLOAD_MODELPARAMS_FAIL);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = DOWNLOAD_MODELPARAMS_SUCESS;
						msg.obj = mModelParamsMap;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Logger.e(TAG, "error3:" + e.getMessage());
					mHandler.sendEmptyMessage(DOWNLOAD_MODELPARAMS_FAIL);
				}
				break;
		}
	}

	public void clickLeft(View view) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forward_btn:
				//统计
				StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_match", "前一组");
				processForward(false);
				break;
			case R.id.next_btn:
				//统计
				StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_match", "下一组");
				processNext(false);
				break;

			case R.id.help_btn:
				//跳转到帮助详情
				String url = getHelpUrl(typeId);
				UiUtility.forwardWebViewAct(this, getString(R.string.help), url);
				//统计
				StasManager.addActionLog(StasContants.MODULE_CTRL, "app_help", url);
				break;

			case R.id.feedback:
				Utility.openQQClient(this, HelpRequestUrl.FEEDBACK, true);
				//统计
				StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_feedback", "反馈");
				break;

			case R.id.finish_btn:
				/** 获取匹配界面的遥控器品牌名称 */
				YKanDataUtils.setKeyValue(getApplicationContext(), "device_name", m_name);
				/** 显示进度条 */
				mDialog.sendMessage(1);
				mDialog.setMessage(R.string.inserting_device);
				/** 下载详细遥控器数据并上传记录 */
				startThread(DOWNLOAD_DETAILS_RC);
				break;
			// A click routed here from the guide acts as a next step.
			case R.id.first_background:
				processNext(false);
				break;
			default:
				break;
		}
	}

	private String getModel(RemoteControl currFromServerRC) {
		String model = "";
		String rcModel = currFromServerRC.getRcModel();
		String rcSBModel = currFromServerRC.getRcSBModel();
		if (!Utility.isEmpty(rcModel)) {
			// Example: rcModel "A1" gives "-A1"; rcSBModel is used only when rcModel is empty, and
			// both empty give "".
			model = "-" + rcModel;
		} else if (!Utility.isEmpty(rcSBModel)) {
			model = "-" + rcSBModel;
		}
		return model;
	}


	@Override
	protected void onResume() {
		super.onResume();
		Utility.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utility.onPause(this);
	}

	/**
	 * 显示下一组
	 */
	public void processNext(boolean isTimer) {
		Message msg = mHandler.obtainMessage();
		/** 有该类型的设备数据（遥控器列表数据） */
		if (deviceData != null && deviceData.brc != null && !Utility.isEmpty(deviceData.brc.getResults())) {
			int mSize = deviceData.brc.getResults().size();
			// The cursor moves before the end check, so it can sit one or two past the end.
			deviceData.groupIndex++;
			//判断所有数据是否已经显示完
			if (deviceData.groupIndex > mSize - 1) {
				// With 3 sets and index 2, the first press past the end shows the feedback view
				// and returns with index 3. The next press finds showFeedBack false, wraps to
				// index 0, sets matchStoped and shows set 1/3 again.
				if (showFeedBack) {
					msg.what = SHOW_FEEDBACK;
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
					showFeedBack = false;
					return;
				} else {
					showFeedBack = true;
					//循环显示所有数据
					deviceData.groupIndex = 0;
					//停止自动循环
					matchStoped = true;
				}
			} else {
				showFeedBack = true;
			}
			//如果首次则显示序号为第一个
			if (deviceData.groupIndex == -1) {
				deviceData.groupIndex = 0;
			}
			//展示下一列表项
			if (showFeedBack) {
				msg.what = SHOW_FEEDBACK;
				msg.arg1 = 1;
				mHandler.sendMessage(msg);
			}
			setText();
			//发送编码指令进行匹配测试
			sendCommandForMatchTest(isTimer);
		} else {
			UiUtility.showToast(this, R.string.app_data_empty);
		}
	}


	/**
	 * True when the next out-of-range step should show the feedback view instead of wrapping; each
	 * such pair of steps toggles it.
	 */
	boolean showFeedBack = true;

	/**
	 * 显示前一组
	 */
	public void processForward(boolean isTimer) {
		Message msg = mHandler.obtainMessage();
		/** 没有该类型设备数据（遥控器列表数据） */
		if (Utility.isEmpty(deviceData.brc.getResults())) {
			UiUtility.showToast(this, R.string.app_data_empty);
		} else {
			int mSize = deviceData.brc.getResults().size();
			deviceData.groupIndex--;
			//判断所有数据是否已经显示完
			if (deviceData.groupIndex < 0) {
				if (showFeedBack) {
					msg.what = SHOW_FEEDBACK;
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
					showFeedBack = false;
					return;
				} else {
					showFeedBack = true;
					deviceData.groupIndex = mSize - 1;
					matchStoped = true;
				}
			} else {
				showFeedBack = true;
			}
			//展示上一列表项
			if (showFeedBack) {
				msg.what = SHOW_FEEDBACK;
				msg.arg1 = 1;
				mHandler.sendMessage(msg);
			}
			setText();
			//发送编码指令进行匹配测试
			sendCommandForMatchTest(isTimer);
		}
	}

	/**
	 * 发送编码指令进行匹配测试，自动匹配时发送后等待试码间隔
	 */
	private void sendCommandForMatchTest(boolean isTimer) {
		try {
			if (deviceData != null && deviceData.brc != null && deviceData.brc.getResults() != null) {
				// Sends the code set at the shared cursor; an out-of-range index throws and is
				// only logged.
				RemoteControl remoteControl = deviceData.brc.getResults().get(deviceData.groupIndex);
				deviceData.sendTestIRData(typeId, remoteControl, 0);
				//振动提示
				UiUtility.playVibrate(AutoMatchDeviceActivity.this);
			}
		} catch (Exception e) {
			Logger.i(TAG, e.getMessage() + "");
		} finally {
			if (isTimer) {
				try {
					// Only auto runs pause, on their worker thread, giving the device time to
					// react before the next code; the pause happens even if sending failed.
					Thread.sleep(matchTimeInterval);
				} catch (InterruptedException e) {
					Logger.i(TAG, e.getMessage() + "");
				}
			}
		}
	}

	/**
	 * 更新界面文本数据
	 */
	private void setText() {
		if (!Utility.isEmpty(deviceData.brc.getResults())) {
			RemoteControl currFromServerRC = deviceData.brc.getResults().get(
					deviceData.groupIndex);
			if (!Utility.isEmpty(currFromServerRC) && !Utility.isEmpty(currFromServerRC.getRcName())) {
				Logger.e(TAG, "RcName:" + currFromServerRC.getRcName());
				m_name = currFromServerRC.getRcName().replace("@", "").replace("\n", " ") + getModel(currFromServerRC);
				Logger.e(TAG, "m_name:" + m_name);
			}
			int size = deviceData.brc.getResults().size();
			if (deviceData instanceof CalvirioDeviceData) {
				// Example: cursor 0 with 12 sets gives "1/12 ".
				fnameAndType = (size > 0 ? deviceData.groupIndex + 1 : 0) + "/" + size + " ";
			}
			// Views are updated on the main thread by SHOW, because setText also runs on the
			// auto-match thread.
			mHandler.sendEmptyMessage(SHOW);
		}
	}

	/**
	 * 根据设备类型获取帮助地址
	 */
	private String getHelpUrl(int typeId) {
		String mHelpUrl = "";
		// Type ids 14 to 17 all map to the air purifier help page; unknown ids give an empty
		// address.
		switch (typeId) {
			case 2:
				// TV
				mHelpUrl = HelpRequestUrl.HELP_MATCH_TV;
				break;

			case 4:
				// IPTV
				mHelpUrl = HelpRequestUrl.HELP_MATCH_IPTV;
				break;

			case 1:
				// 机顶盒
				mHelpUrl = HelpRequestUrl.HELP_MATCH_STB;
				break;

			case 10:
				// Box
				mHelpUrl = HelpRequestUrl.HELP_MATCH_BOX;
				break;

			case 3:
				// DVD
				mHelpUrl = HelpRequestUrl.HELP_MATCH_DVD;
				break;

			case 12:
				// 扫地机
				mHelpUrl = HelpRequestUrl.HELP_MATCH_SWEEPER;
				break;

			case 5:
				// 投影仪
				mHelpUrl = HelpRequestUrl.HELP_MATCH_PROJECTOR;
				break;

			case 13:
				// 音响
				mHelpUrl = HelpRequestUrl.HELP_MATCH_AUDIO;
				break;

			case 11:
				// 卫星电视
				mHelpUrl = HelpRequestUrl.HELP_MATCH_SATV;
				break;

			case 6:
				// 电风扇
				mHelpUrl = HelpRequestUrl.HELP_MATCH_FAN;
				break;
			case 8:
				// 灯
				mHelpUrl = HelpRequestUrl.HELP_MATCH_LIGHT;
				break;
			case 7:
				// 空调
				mHelpUrl = HelpRequestUrl.HELP_MATCH_AIRCONDITION;
				break;

			case 14:
			case 16:
			case 17:
				// 空气净化器
				mHelpUrl = HelpRequestUrl.HELP_MATCH_AIRPURIFIER;
				break;
			case 15:
				// 空气净化器
				mHelpUrl = HelpRequestUrl.HELP_MATCH_AIRPURIFIER;
				break;
			default:
				break;
		}
		return mHelpUrl;
	}

	@Override
	protected void onDestroy() {
		//注销广播接收者
		unregisterReceiver(mConnBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void recallBack() {
		// Repeats the download that the failing branch stored in download before showing the
		// dialog.
		startThread(download);
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.next_btn:
				// Each long press replaces mAutoMatchDataThread, which ends any older run after
				// its current step. Returning true keeps a click from firing as well.
				mAutoMatchDataThread = new AutoMatchDataThread(true);
				mAutoMatchDataThread.start();
				break;
			case R.id.forward_btn:
				mAutoMatchDataThread = new AutoMatchDataThread(false);
				mAutoMatchDataThread.start();
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * 持续显示遥控器列表数据线程
	 */
	class AutoMatchDataThread extends Thread {

		/**
		 * 是否为下一组
		 */
		private boolean isNext;

		public AutoMatchDataThread(boolean isNext) {
			this.isNext = isNext;
		}

		@Override
		public void run() {
			super.run();
			if (Utility.isEmpty(deviceData.brc.getResults())) {
				UiUtility.showToast(AutoMatchDeviceActivity.this, R.string.app_data_empty);
			} else {
				int total = deviceData.brc.getResults().size();
				/** 根据点击的按钮，进行自动承续执行不同的方法 */
				if (isNext) {
					// A cursor outside the list restarts from -1, so the first step shows set 1.
					if (deviceData.groupIndex > total || deviceData.groupIndex < 0) {
						deviceData.groupIndex = -1;
					}
					// With 5 sets and cursor -1, the loop runs 6 times: five steps show sets 1 to
					// 5, and the sixth passes the end and shows the feedback view. i only counts
					// steps; processNext moves the shared cursor.
					for (int i = deviceData.groupIndex; i < total && !matchStoped && mAutoMatchDataThread == this; i++) {
						processNext(true);
					}
				} else {
					if (deviceData.groupIndex < 0 || deviceData.groupIndex > total) {
						// Starts from the end, so the first processForward lands on the last set.
						deviceData.groupIndex = total;
					}
					// With 5 sets and cursor 2, the three steps show sets 2 and 1, and the third
					// goes below zero and shows the feedback view.
					for (int i = deviceData.groupIndex; i >= 0 && !matchStoped && mAutoMatchDataThread == this; i--) {
						processForward(true);
					}
				}
				// The current auto-stepping run leaves matchStoped set, so a later run needs a new
				// touch down to clear it.
				if (mAutoMatchDataThread == this) {
					matchStoped = true;
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch down clears the stop flag just before a long press can start a run.
				matchStoped = false;
				break;
			//触摸松开或取消时，停止自动匹配
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing the button stops the auto loop before its next step.
				matchStoped = true;
				if (!Utility.isEmpty(mAutoMatchDataThread)) {
					mHandler.removeCallbacks(mAutoMatchDataThread);
				}
				break;
		}
		// Returning false lets the click and long-click listeners still receive the touch.
		return false;
	}

	private void OSMMatched() {
		// Logs the brand choice, then opens OSMDeviceActivity with the same brandResult.
		StasManager.addActionLog(StasContants.MODULE_CTRL, "ctr_select_fname", brandResult.getName());
		Intent intent = new Intent(this, OSMDeviceActivity.class);
		intent.putExtra("brandResult", brandResult);
		startActivity(intent);
	}

	public void clickRight(View view) {
		OSMMatched();
	}
}

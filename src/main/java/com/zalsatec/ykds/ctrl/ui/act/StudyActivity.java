/*
 * Drives the screen where the user teaches a remote control's keys. The control comes from the
 * "mRemoteControl" intent extra and is shown through a pager of control fragments, while a
 * broadcast receiver keeps a connection indicator current. Learn results arrive either through the
 * Bluetooth handler's showContent callback or through onStudy. Each success stores the learned
 * code under the key currently chosen in mControlUtil, updates the prompt, stops the fragment
 * animation and tells the fragment which key was learned. Finishing can save and upload the
 * remote, and exiting deletes keys learned in this session; the static flags isCanBack and isStudy
 * carry state across instances.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.Constant;
import com.common.HelpRequestUrl;
import com.common.RotationFragmentActivity;
import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.ctrl.driver.bluetooth.BluetoothControlHandler;
import com.zalsatec.ykds.ctrl.driver.quickset.UEIQuicksetAppServer;
import com.zalsatec.ykds.ctrl.driver.service.ControlData;
import com.zalsatec.ykds.ctrl.driver.service.ControlHandler;
import com.zalsatec.ykds.ctrl.driver.service.ControlUtil;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.iclass.BleStudyCallBack;
import com.zalsatec.ykds.ctrl.iclass.ICtrlActivitySupport;
import com.zalsatec.ykds.ctrl.model.ReceiveData;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.UpLoadModel;
import com.zalsatec.ykds.ctrl.model.UploadKey;
import com.zalsatec.ykds.ctrl.receiver.CheckConnBroadcastReceiver;
import com.zalsatec.ykds.ctrl.ui.fragment.ControlFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.ControlFragmentPagerAdapter;
import com.zalsatec.ykds.ctrl.ui.fragment.YK433Fragment;
import com.zalsatec.ykds.ctrl.utils.UploadKeyUtils;
import com.zalsatec.ykds.statistics.StasContants;
import com.zalsatec.ykds.sys.SysActivityManager;
import com.zalsatec.ykds.sys.service.manager.StasManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends RotationFragmentActivity implements ICtrlActivitySupport, View.OnClickListener, BleStudyCallBack {
	private String TAG = StudyActivity.class.getSimpleName();
	
	private ViewPager mViewPager;
	private ControlFragmentPagerAdapter mControlFragmentPagerAdapter;

	private Button finishBtn;
	private TextView promptTv;
	
	/**
	 * Static, so the value outlives this activity instance; this file only ever sets it to true,
	 * after each learn outcome, and onBackPressed ignores back presses while it is false.
	 */
	public static boolean isCanBack = true;
	
	private List<RemoteControl> mRemoteControlDevices;
	
	/**用来记录当前所选择的哪一项*/
	private RemoteControl mServerRC;
	
	private ImageView ivIndicatorLight;

    private CheckConnBroadcastReceiver mConnBroadcastReceiver;
    
    private ProgressDialogUtils dialogUtils;
	
	private DeviceDriverManager driverManager;
	
	private ControlUtil mControlUtil;
	
	/**
	 * Created with this activity; onCreate gives it a HandlerServer, and changeBlueToothByte posts
	 * its verdict back into this same handler.
	 */
	private BluetoothControlHandler mhandler = new BluetoothControlHandler(this);
	
	/**
	 * Passed to deleteKeyDateByTime on exit, so only keys saved after this activity was created
	 * are removed.
	 */
	private long firstInTime = 0;

	/**
	 * True only between onResume and onPause or onDestroy.
	 */
	public static boolean isStudy=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstInTime = System.currentTimeMillis();
		setContentView(R.layout.yk_ctrl_act_study);
		
		SysActivityManager.getScreenManager().pushCtrActivity(this);
		
		driverManager = DeviceDriverManager.instanceDriverManager();
		
		// Kept for the create-remote flow, where Utility.isJumpToShare receives it.
		isDiy = getIntent().getBooleanExtra("diy", false);

		// Order matters: initWeight assigns mViewPager, which initisNormal uses, and initisNormal
		// sets mServerRC, which the driver check below reads.
		initWeight();
		
		initisNormal();
		
		// A driver code of "5" for this connection type makes sure the UEIQuicksetAppServer
		// singleton exists before learning starts.
		if(driverManager.getDriverCodeByDriverType(mServerRC.getConnType()).equals("5")){
			UEIQuicksetAppServer.getInstance(getApplicationContext());
		}
		
		setListener();
		
		// The callback dereferences mControlUtil without a check, so a fragment must call
		// setControlUtil before any learn result reaches this handler.
		mhandler.setHandlerServer(new ControlHandler.HandlerServer() {
			
			@Override
			public void showContent(int showWhat, Object object) {
				switch (showWhat) {
				case ControlHandler.ANGDA_GETED_MESSAGE:
				case Constant.LEARN_SUCCESS:
					// The learned value is taken from CtrlContants.dataByte and stored under the
					// selected key with algorithm type 2. It is saved both to storage and to the
					// in-memory control data, so the key works at once without a reload.
					String cmp_key = mControlUtil.getKeysData().getKey();
					RemoteControlData rcd = RemoteControlUtil.getRCDataByKeyAndValue(cmp_key,
							CtrlContants.dataByte);
					RemoteControlUtil.saveData(StudyActivity.this, cmp_key, mServerRC);
					rcd.setAlgorithmType(2);
					mControlUtil.getControlData().getData().put(cmp_key, rcd);
					Logger.e(TAG,"cmp_key:"+ cmp_key);
					promptTv.setText(R.string.successful_learn);
					stopAnim(1);
					isCanBack = true;
					studyKey(cmp_key);
					break;
				case ControlHandler.ANGDA_TIME_OUT:
				case Constant.LEARN_FAIL:
					promptTv.setText(R.string.failure_learn);
					stopAnim(0);
					isCanBack = true;
					break;
				case 1006:
					promptTv.setText(R.string.device_learning);
					stopAnim(0);
					stopLearn();
					isCanBack = true;
					break;	
					
				case 2:
					// A raw Bluetooth buffer is judged by changeBlueToothByte, which posts
					// ANGDA_TIME_OUT or LEARN_SUCCESS back here.
					changeBlueToothByte(object);
					break;	
				case 1:
					switch (showWhat) {
					case 5:
						UiUtility.showCustToast(StudyActivity.this,
								getResources().getString(ResourceManager.getIdByName(getApplicationContext(),ResourceManager.string,"bluetooth_disconnect")));
						break;
					}
					break;
					
				case 5:
					if ((String) object != null) {
						UiUtility.showToast(getApplicationContext(), R.string.key_no_data);
					}
					break;
				}
				
				
			}
		});
	}

	/**
	 * Requires a buffer of at least 110 bytes. It counts zero bytes in the first 110: 85 zeros
	 * gives a timeout, while 30 zeros gives success only if CtrlContants.dataByte is set.
	 */
	public void changeBlueToothByte(Object object) {
		byte[] readBuf = (byte[]) object;
		// 前110个字节中0过多则视为学习失败
		int theNumberIs0 =0;
		for(int i=0;i<110;i++){

			if( readBuf[i]==0){
				theNumberIs0 +=1;
			}

		}
		if(theNumberIs0>=80){
			mhandler.sendEmptyMessage(ControlHandler.ANGDA_TIME_OUT);
		}
		else{
			// Even a buffer that looks valid is treated as a timeout when no learned value was
			// stored in CtrlContants.dataByte.
			if(CtrlContants.dataByte!=null){
				mhandler.sendEmptyMessage(Constant.LEARN_SUCCESS);
			}else{
				mhandler.sendEmptyMessage(ControlHandler.ANGDA_TIME_OUT);
			}

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.e(TAG, "onResume");
		Utility.onResume(this);
		isStudy=true;
		//行为统计数据
		StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_study", "遥控器名称："+mServerRC.getRcName()+" 连接方式："+mServerRC.getConnType());
	}

	
	@Override
    protected void onPause() {
		isStudy=false;
        Utility.onPause(this);
		super.onPause();
    }

	
	

	
	private void initWeight() {
		
		// These views are looked up by resource name through ResourceManager instead of generated
		// ids.
		mViewPager=(ViewPager) findViewById(ResourceManager.getIdByName(getApplicationContext(),ResourceManager.id,"pager"));
		
		finishBtn=(Button) findViewById(ResourceManager.getIdByName(getApplicationContext(),ResourceManager.id,"finish_btn"));
		promptTv=(TextView) findViewById(ResourceManager.getIdByName(getApplicationContext(),ResourceManager.id,"prompt_tv"));
		
		 ivIndicatorLight = (ImageView) findViewById(R.id.iv_indicatorLight);
	        // Sets the indicator's initial state; the receiver below updates it when either
	        // broadcast action arrives.
	        RemoteControlUtil.setConnState(this, ivIndicatorLight);

		 mConnBroadcastReceiver = new CheckConnBroadcastReceiver(ivIndicatorLight);
	        IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction("com.zalsatec.ykds.headset_plug");
            intentFilter.addAction("com.pelvilix.live.wifi_connect_state");
	        // Registered here and unregistered in onDestroy, so each created instance must reach
	        // onDestroy to release it.
	        registerReceiver(mConnBroadcastReceiver, intentFilter);

	}
	
	
	
	private void setListener() {
		finishBtn.setOnClickListener(this);
		
		findViewById(R.id.top_left).setOnClickListener(this);
	}
	
	
	/**
	 * A remote whose RcSBType is "100" or "7" gets an adapter built from the single RemoteControl;
	 * any other type gets the list form, which getRemoteControls fills with that same control.
	 */
	private void initisNormal(){
		getRemoteControls();
		if(mServerRC.getRcSBType().equals("100") 
				|| mServerRC.getRcSBType().equals("7")){
			mControlFragmentPagerAdapter = new ControlFragmentPagerAdapter(
					StudyActivity.this,
					getSupportFragmentManager(), mServerRC);
		}else{
			mControlFragmentPagerAdapter = new ControlFragmentPagerAdapter(
					StudyActivity.this,
					getSupportFragmentManager(), mRemoteControlDevices);
		}
		mViewPager.setAdapter(mControlFragmentPagerAdapter);
	}
	
	

	@SuppressWarnings("rawtypes")
	public void getRemoteControls() {
   	    // The list holds exactly one element, mServerRC; done and showFinishDlg read element 0's
   	    // connection type from it.
   	    mRemoteControlDevices = new ArrayList<RemoteControl>(){};
		mServerRC = (RemoteControl) getIntent().getSerializableExtra("mRemoteControl");
		((TextView)findViewById(R.id.top_center)).setText(mServerRC.getRcName());
		Logger.e(TAG, "mServerRC:" + mServerRC);
		mRemoteControlDevices.add(mServerRC);
	}
	

	@Override
	protected void onDestroy() {
		unregisterReceiver(mConnBroadcastReceiver);
		isStudy=false;
		super.onDestroy();
	}

	@Override
	public Handler getHandler() {
		return mhandler;
	}

	@Override
	public boolean getAirDeviceChange() {
		return false;
	}

	@Override
	public void onBackPressed() {
		if(isCanBack){
			showFinishDlg();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Asks for confirmation; the positive choice persists the upload model and, if keys exist,
		// uploads them before closing.
		if (id == R.id.finish_btn) {
				new AlertDialog.Builder(this)
				.setMessage(R.string.confirm_study_finish_and_create_remote)
				.setTitle(R.string.confirm_study_finish)
				.setNegativeButton(R.string.continue_study,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.create_remote, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
								
								UpLoadModel upLoadModel = LitePalUtils.getUploadModel(mServerRC);
								// A bid of 0 is replaced by the "bid" intent extra (default 0). A
								// nonzero id means the row already exists and is updated;
								// otherwise a new row is saved.
								if (upLoadModel.getBid() == 0) {
									upLoadModel.setBid(getIntent().getIntExtra("bid", 0));
								}
								if (upLoadModel.getId() != 0) {
									upLoadModel.update(upLoadModel.getId());
								} else {
									upLoadModel.save();
								}
								stopLearn();
								// checkHasKey deletes a remote with no learned keys and returns
								// true, so an upload happens only when the remote still has keys
								// and a non-empty rcId.
								if((!checkHasKey()) && (mServerRC!=null && !TextUtils.isEmpty(mServerRC.getRcId())) ) {
									final List<UploadKey> keys = LitePalUtils.getSeriesKvById(mServerRC.getRcId());
									if (keys != null && keys.size() > 0) {
										dialogUtils = new ProgressDialogUtils(StudyActivity.this);
										dialogUtils.setMessage(R.string.uploading);
										dialogUtils.sendMessage(2);
										// The upload runs on a worker thread; its result is handed
										// back to the UI thread, where a non-empty string counts
										// as success.
										new Thread(new Runnable() {
											
											@Override
											public void run() {
												final String s = UploadKeyUtils.upload(StudyActivity.this, keys.get(0).getDevice_id(), mServerRC);
												runOnUiThread(new Runnable() {

													@Override
													public void run() {
														dialogUtils.dismissDlg();
														if (!TextUtils.isEmpty(s)) {
															// Only some remotes go on to the naming screen; the
															// sync toast and done() follow in either case.
															if (Utility.isJumpToShare(mServerRC, isDiy, StudyActivity.this)) {
																Intent intent = new Intent(StudyActivity.this, RemoteCtlNameActivity.class);
																intent.putExtra("mRemoteControl", mServerRC);
																intent.putExtra("title", getString(R.string.remote_optimize));
																startActivity(intent);
															}
															
															StudyActivity.this.toast(R.string.app_sync_success);
															done();
														} else {
															// On failure the activity stays open, so the user
															// can retry.
															StudyActivity.this.toast(R.string.app_sync_failed);
														}
													}
													
												});
											}
										}).start();
										
									} else {
										done();
									}
								} else{
									done();
								}
							}
						}).create().show();
		}else if(id== R.id.top_left){
			showFinishDlg();
		}
	}
	
	/**
	 * Closes every tracked control activity and stops learning on the driver. Any exception from
	 * the stop is swallowed, so finish() is still reached.
	 */
	private void done() {
		SysActivityManager.getScreenManager().popAllCtrActivity();
		try{
			DeviceDriverManager.instanceDriverManager().getDevices(mRemoteControlDevices.get(0).getConnType()).learnStop();
		}catch(Exception e){}
		finish();
	}
	
	/**
	 * Confirms leaving without creating the remote. Keys learned since firstInTime are deleted,
	 * and checkHasKey then removes the remote if nothing is left. That check runs in the catch
	 * too, so it happens even when the deletion throws.
	 */
	private void showFinishDlg() {
		
		new AlertDialog.Builder(this)
				.setMessage(R.string.is_exit_study)
				.setNegativeButton(R.string.cancel ,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton(R.string.app_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try{
									BusinessRemoteControlData mBusinessRemoteControlData = new BusinessRemoteControlData(StudyActivity.this);
									mBusinessRemoteControlData.deleteKeyDateByTime(mServerRC, firstInTime);
									checkHasKey();
								}catch(Exception e){
									checkHasKey();
								}
								
								// Remotes opened with "isFrom433" are removed outright on exit,
								// whether or not they still hold keys.
								if(getIntent().getBooleanExtra("isFrom433", false)){
									deleteRemoteCtrl(mServerRC.getRcId());
								}
								SysActivityManager.getScreenManager().popAllCtrActivity();
								Devices devices = DeviceDriverManager.
										instanceDriverManager().getDevices(mRemoteControlDevices.get(0).getConnType());
								if (devices != null) {
									devices.learnStop();
								}
								finish();
								dialog.dismiss();
							}
						}).create().show();
	}
	
	
	/**
	 * Rebuilds the saved key data for mServerRC and deletes the remote only when that data is
	 * non-null and empty. A null map, or a null mServerRC, returns false and deletes nothing.
	 */
	private boolean checkHasKey(){
		boolean isDelete = false;
		if(mServerRC!=null){
			ControlData mControlData = new ControlData(this);
			mControlData.initData(mServerRC);
			if(mControlData.getData()!=null && mControlData.getData().size()==0){
				deleteRemoteCtrl(mServerRC.getRcId());
				isDelete = true;
			}
		}
		return  isDelete;
	}


	@Override
	public int getFragmentStatus() {
		return 2;
	}

	@Override
	public TextView getpromptTv() {
		return promptTv;
	}

	@Override
	public void setControlUtil(ControlUtil controlUtil) {
		mControlUtil =controlUtil;
	}

	/**
	 * 停止当前页的学习动画
	 */
	public void stopAnim(int status){
		 // Callers here pass 1 after a successful learn and 0 after a failure; non-ControlFragment
		 // pages are left alone.
		 Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment instanceof ControlFragment) {
            ((ControlFragment) fragment).stopAnim(status
            		,true);
        }
	}
	/**
	 * 释放资源
	 */
	public void releaseMedia()
	{
		Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment instanceof ControlFragment) {
			ControlFragment ctrlFragment = (ControlFragment) fragment;
			ctrlFragment.releaseMedia();
		}
	}
	
	
	/**
	 * 学习编码成功
	 * @param key
	 */
	public void studyKey(String key){
		// Lets the visible fragment mark the given key as learned.
		Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment instanceof ControlFragment) {
			ControlFragment ctrlFragment = (ControlFragment) fragment;
			ctrlFragment.onStudyKey(key);
		}
	}
	
	private void stopLearn(){
		// Used both on failure and before finishing, so the visible fragment stops its own
		// learning state.
		Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment instanceof ControlFragment) {
			ControlFragment ctrlFragment = (ControlFragment) fragment;
			ctrlFragment.stopLearn();
		}
	}

	private boolean is433Fragment() {
		Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
		return (fragment instanceof YK433Fragment); 
	}

	private boolean isDiy;
	/**
	 * Same behaviour as the hardware back button, including the isCanBack check.
	 */
	public void clickLeft(View view) {
		onBackPressed();
	}

	@Override
	public void setAirDeviceChange(boolean b) {
		
	}

	public void clickRight(View view) {
		// Opens the study help page and logs the visit under the same module as the study log.
		UiUtility.forwardWebViewAct(this, getString(R.string.help), HelpRequestUrl.HELP_YKCENTER_STUDY);
		StasManager.addActionLog(StasContants.MODULE_CTRL, "app_help", HelpRequestUrl.HELP_YKCENTER_STUDY);
	}

	@Override
	public void onStudy(int showWhat,Object object) {
		// Results that arrive after the activity has begun closing are dropped.
		if(isFinishing()){
			return;
		}
		// With no ControlUtil or no selected key there is nowhere to store a result, so any
		// outcome is reported as a failure.
		if(mControlUtil==null || mControlUtil.getKeysData()==null || TextUtils.isEmpty(mControlUtil.getKeysData().getKey())){
			stopLearn();
			promptTv.setText(R.string.failure_learn);
			stopAnim(0);
			isCanBack = true;
			return;
		}
		switch (showWhat) {
			case 0:
			case Constant.LEARN_SUCCESS:
				String cmp_key;
				// A ReceiveData result carries its own algorithm type in getZip(), which is both
				// saved and set on the in-memory entry; the UI updates are posted with
				// runOnUiThread.
				if(object instanceof ReceiveData){
					ReceiveData result = (ReceiveData) object;
					cmp_key = mControlUtil.getKeysData().getKey();
					RemoteControlData rcd = RemoteControlUtil.getRCDataByKeyAndValue(cmp_key,
							CtrlContants.dataByte);
					RemoteControlUtil.saveData(StudyActivity.this, cmp_key, mServerRC,result.getZip());
					rcd.setAlgorithmType(result.getZip());
					mControlUtil.getControlData().getData().put(cmp_key, rcd);
					Logger.e(TAG,"cmp_key:"+ cmp_key);

					runOnUiThread(new Runnable() {


						@Override
						public void run() {
							promptTv.setText(R.string.successful_learn);
							stopAnim(1);
							isCanBack = true;
							studyKey(mControlUtil.getKeysData().getKey());
						}
					});
					// 键值需保留给上面的界面回调使用，不在此清空
					return;

				}else{
					cmp_key = mControlUtil.getKeysData().getKey();
			
			// For any other payload, success depends on CtrlContants.dataByte being non-empty, and
			// the algorithm type is fixed at 2, as in the handler path.
			if(!TextUtils.isEmpty(CtrlContants.dataByte)){
				RemoteControlData rcd = RemoteControlUtil.getRCDataByKeyAndValue(cmp_key,
						CtrlContants.dataByte);
				RemoteControlUtil.saveData(StudyActivity.this, cmp_key, mServerRC);
				rcd.setAlgorithmType(2);
				mControlUtil.getControlData().getData().put(cmp_key, rcd);
				Logger.e(TAG,"cmp_key:"+ cmp_key);
				promptTv.setText(R.string.successful_learn);
				stopAnim(1);
				isCanBack = true;
				studyKey(cmp_key);
			}else{
				stopLearn();
				promptTv.setText(R.string.failure_learn);
				stopAnim(0);
				isCanBack = true;
			}
			
	  			
				}
				break;

			case 255:
			// Code 255 is handled the same way as LEARN_FAIL.
			case Constant.LEARN_FAIL:
				stopLearn();
				promptTv.setText(R.string.failure_learn);
				stopAnim(0);
				isCanBack = true;
				break;

			case 1006:
				// Code 1006 shows the device-learning prompt and stops learning.
				promptTv.setText(R.string.device_learning);
				stopAnim(0);
				stopLearn();
				isCanBack = true;
				break;

			case 2:
				changeBlueToothByte(object);
				break;
			case 1:
				switch (showWhat) {
					case 5:
						UiUtility.showCustToast(this,
								getResources().getString(ResourceManager.getIdByName(getApplicationContext(),ResourceManager.string,"bluetooth_disconnect")));
						break;
				}
				break;
			case 5:
				if ((String) object != null) {
					UiUtility.showToast(getApplicationContext(), R.string.key_no_data);
				}
				break;
		}

		// Clearing the key means the next result fails at the empty-key guard until a new key is
		// selected; the ReceiveData branch and the early guard return before reaching this point.
		mControlUtil.getKeysData().setKey("");
	}
}

/*
 * Shows a popup grid of connection types for a remote control and acts on the one the user taps.
 * The constructor sizes the window and calls init. init fills the adapter from getAllConType and
 * starts a timer that re-filters the list on a background thread whenever the stored headset
 * setting flips. A tap reads its entry from mAllConType, starts a connection path chosen by the
 * entry's drive number, then dismisses. Showing and dismissing write an open flag through
 * CtrlDataUtils, and dismissal cancels the timer.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.HelpRequestUrl;
import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.adapter.DriverAdpater;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.driver.DriverAudio;
import com.zalsatec.ykds.ctrl.driver.DriverAudioTwo;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.model.AllConType;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.receiver.HeadsetPlugReceiver;
import com.zalsatec.ykds.ctrl.receiver.ReceiverContants;
import com.zalsatec.ykds.ctrl.ui.act.WifiDeviceListActivity;
import com.zalsatec.ykds.ctrl.utils.AllConTypeUtil;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.ctrl.wifi.YKBleManager;
import com.zalsatec.ykds.statistics.StasContants;
import com.zalsatec.ykds.sys.service.manager.StasManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as the click listener for the buy button.
 */
public class AllConTypePopWindow extends PopupWindow implements View.OnClickListener{
	private Activity mActivity;
	private RemoteControl remoteControl;
	private LayoutInflater inflater;
	private GridView listdriver;
	private Button buyBtn;

	private TextView topCenter;
	private DriverAdpater driverAdpater;
	private AllConType mAllConType;
	/**
	 * Screen width in pixels, kept so init can size the grid from it.
	 */
	private int w;
	/**
	 * Created in init and cancelled on dismissal.
	 */
	Timer timer;
	public AllConTypePopWindow(Activity mActivity, RemoteControl remoteControl) {
		super(mActivity);
		this.mActivity = mActivity;
		this.remoteControl = remoteControl;
		inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.yk_ctrl_pop_all_driver, null);
		w = mActivity.getResources().getDisplayMetrics().widthPixels;
		setContentView(view);
		// Leaves a 20dp margin across the screen width; the height is fixed at 400dp whatever the
		// content.
		setWidth(w - Utility.dip2px(mActivity, 20));
		setHeight(Utility.dip2px(mActivity, 400));
		setFocusable(true);
		setBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.trans));
		setOutsideTouchable(true);
		init(view);
	}
	/**
	 * Does nothing when the title view is not bound yet or the title is empty, so the default
	 * prompt set in init stays.
	 */
	public void setTitle(String title){
		if(!Utility.isEmpty(topCenter) && !Utility.isEmpty(title)){
			topCenter.setText(title);
		}
	}

	public void init(View view){
		topCenter = (TextView)view.findViewById(R.id.driver_top);
		topCenter.setTextColor(mActivity.getResources().getColor(R.color.black));
		listdriver = (GridView)view.findViewById(R.id.listdriver);
		// The grid keeps a 3:2 ratio of the full screen width, e.g. a 1080 px wide screen gives
		// 1080 * 320 / 480 = 720 px high.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(w, (int)(w * 320.0 / 480.0));
		layout.addRule(RelativeLayout.BELOW, R.id.driver_top);
		listdriver.setLayoutParams(layout);
		topCenter.setText(mActivity.getResources().getString(R.string.select_solution));

		buyBtn = (Button)view.findViewById(R.id.buy);
		if(Utility.isGoogle(mActivity)){
			buyBtn.setVisibility(View.GONE);
		}
		// Starts with only the drive-0 entry taken out; the timer below may swap in the filter
		// that also drops drive 3.
		mAllConType = getAllConType(new int[]{0});
		driverAdpater = new DriverAdpater(mActivity, mAllConType.getResult(), -4);
		listdriver.setAdapter(driverAdpater);
		setListener();
		isOpen = CtrlDataUtils.getAlertHeadsetDialog(mActivity);
		// Polls the headset setting and refreshes the driver list when it changes
		timer = new Timer();
		// Runs at once and then every 300 ms on the timer's own thread. mAllConType is replaced on
		// that thread, while adapter changes are posted to the UI thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(mActivity != null){
					if(CtrlDataUtils.getAlertHeadsetDialog(mActivity)){
						// A size of 3 is taken to mean the drive-0-only filter is showing, and a
						// size of 2 the filter that also drops drive 3. Any other size leaves the
						// list as it is. The size checks keep the list from being rebuilt on every
						// tick.
						if(mAllConType.getResult().size() == 3){
							mAllConType = getAllConType(new int[]{0, 3});
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									driverAdpater.clear();
									driverAdpater.addAll(mAllConType.getResult());
									driverAdpater.notifyDataSetChanged();
								}
							});
						}
					}else{
						if(mAllConType.getResult().size() == 2){
							mAllConType = getAllConType(new int[]{0});
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									driverAdpater.clear();
									driverAdpater.addAll(mAllConType.getResult());
									driverAdpater.notifyDataSetChanged();
								}
							});
						}
					}
				}else{
					if(timer != null){
						timer.cancel();
						timer.purge();
					}
				}
			}
		}, 0, 300);
		// Stops the polling whenever the popup closes, including when it is closed by an outside
		// touch.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(timer != null){
					timer.cancel();
					timer.purge();
				}
			}
		});
	}
	/**
	 * Builds a fresh full list and removes entries by drive. The result depends on the length of
	 * mDriver, not its values: length 2 removes drive 0 and drive 3, and length 1 removes drive 0
	 * only. When several entries share a drive, only the last one found is removed.
	 */
	public AllConType getAllConType(int mDriver[]){
		AllConTypeUtil mAllConTypeUtil = new AllConTypeUtil(mActivity);
		AllConType.Contype irContypes[] = new AllConType.Contype[mDriver.length];
		AllConType allConType = mAllConTypeUtil.initAllConType();
		boolean isEar = false;
		if(mDriver.length == 2){
			isEar = true;
		}
		if(!Utility.isEmpty(allConType)){
			int size = allConType.getResult().size();
			for(int i = 0; i < size; i++){
				if(allConType.getResult().get(i).getDrive() == 0){
					irContypes[0] = allConType.getResult().get(i);
				}else if(allConType.getResult().get(i).getDrive() == 3 && isEar){
					irContypes[1] = allConType.getResult().get(i);
				}
			}
		}
		// A slot stays null when no entry with its drive was found, e.g. when there is no drive-3
		// entry.
		if(!Utility.isEmpty(irContypes)){
			for(AllConType.Contype allContype : irContypes){
				allConType.getResult().remove(allContype);
			}
		}
		return allConType;
	}
	/**
	 * Any exception is swallowed. The open flag is set only after the window has been shown.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		try{
			super.showAtLocation(parent, gravity, x, y);
			CtrlDataUtils.setIsOpen(mActivity, true);
			Utility.sdcPermissionsPermissions(mActivity);
		}catch (Exception e) {
		}
	}

	/**
	 * Clears the open flag before the window closes; the dismiss listener then cancels the timer.
	 */
	@Override
	public void dismiss() {
		CtrlDataUtils.setIsOpen(mActivity, false);
		super.dismiss();
	}
	boolean isOpen = false;
	public void setListener(){
		buyBtn.setOnClickListener(this);
		listdriver.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Reads from mAllConType, which the timer replaces together with the adapter
				// contents.
				AllConType.Contype mContype = mAllConType.getResult().get(position);
				boolean alertHeadsetDialog = CtrlDataUtils.getAlertHeadsetDialog(mActivity);
				// Both flags are reset to false before any branch, whichever drive is picked.
				DriverWifi.CONN_STATUS = false;
				ReceiverContants.IS_HEAD = false;
				switch (mContype.getDrive()) {
				case 0:
					// For drive 0 the click only sends this broadcast, and the popup is then
					// dismissed like for every other choice.
					Intent intent = new Intent("com.pelvilix.live.wifi_connect_state");
					intent.putExtra("checked", true);
					mActivity.sendBroadcast(intent);
					break;
				case 1:
					// With the headset setting on, drives 1 and 2 mark their audio driver as
					// connected and reset the device under "audio" or "audiotwo". Otherwise a
					// ConTypePopWindow for the entry is centred on the decor view.
					if (alertHeadsetDialog) {
						DriverAudio.CONN_STATUS = true;
						HeadsetPlugReceiver.resetDevice(mActivity, "audio");
					}else{
						ConTypePopWindow popupWindow = new ConTypePopWindow(mActivity, mContype);
						popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					}
					break;
				case 2:
                    if (alertHeadsetDialog) {
                        DriverAudioTwo.CONN_STATUS = true;
                        HeadsetPlugReceiver.resetDevice(mActivity, "audiotwo");
                    }else{
                        ConTypePopWindow popupWindow = new ConTypePopWindow(mActivity, mContype);
                        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                    break;
				case 3:

					// With no usable device a ConTypePopWindow is shown; with at least one, the
					// device list opens for this remote's id. A null manager does nothing.
					WifiConfigManager configManager = WifiConfigManager.instanceWifiConfigManager();
					if (configManager != null){
						List<GizWifiDevice> listDevice = configManager.getCanUseGizWifiDevice();
						if (listDevice.size() <= 0){
							ConTypePopWindow popupWindow = new ConTypePopWindow(mActivity, mContype);
							popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
						}else{
							Intent intent_wifi = new Intent(mActivity, WifiDeviceListActivity.class);
							intent_wifi.putExtra("remoteControlID", remoteControl.getRcId());
							mActivity.startActivity(intent_wifi);
						}

					}

					break;
				case 4:
					// Shows the ConTypePopWindow when BLE scanning is needed; otherwise it
					// broadcasts a "bluetooth" action that names bluetooth as the plug type.
					if(YKBleManager.instanceBleManager().isNeedScan()){
						ConTypePopWindow popupWindow = new ConTypePopWindow(mActivity, mContype);
						popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					}else{
						Intent selectDriver = new Intent("bluetooth");
						selectDriver.putExtra("headset_plug_type", "bluetooth");
						mActivity.sendBroadcast(selectDriver);
					}
					break;
				default:
					break;
				}
				// Runs after every branch, including unknown drives, so the grid closes on any
				// tap.
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy:
			// Opens the shop URL carried by the current list but logs the fixed TAOBAO_URL
			// constant, not that shop URL.
			UiUtility.forwardTaoBao(mActivity, mActivity.getResources().getString(R.string.buy_remote_master_goods), mAllConType.getShopUrl());
			StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_taobao", "url:" + HelpRequestUrl.TAOBAO_URL);
			dismiss();
			break;

		default:
			break;
		}
	}
}

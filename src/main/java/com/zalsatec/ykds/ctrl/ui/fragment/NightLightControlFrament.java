/*
 * A control screen for a night light that sends on, off and toggle commands through the remote's
 * driver and shows an open or closed lamp image. The layout is inflated into the base container
 * once the activity exists; then views are looked up and click handlers attached, in that order.
 * Clicks branch on the driver type. Wifi drivers get explicit on/off or a toggle command, while YK
 * drivers always get an explicit state. A per-address flag kept through DataUtils drives both the
 * toggle and the initial image.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.Contants;
import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.norvelor.live.utils.DataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.driver.DriverYK;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.UiUtility;

public class NightLightControlFrament extends ControlFragment {
	private static final String TAG = NightLightControlFrament.class.getSimpleName();
	
	public NightLightControlFrament() {
		super();
	}

	/**
	 * The framework recreates fragments through the no-argument constructor, so an instance
	 * rebuilt that way holds only what the base no-argument constructor sets up.
	 */
	@SuppressLint("ValidFragment")
	public NightLightControlFrament(RemoteControl mRemoteControl) {
		super(mRemoteControl);
	}

	private Button powerBtn;
	RelativeLayout btnOpen , btnClose ;
	
	
	ImageView imageView; // Background
	private LinearLayout llSwitch;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.e(TAG, "onAttach");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run before binderEvent, because binderEvent attaches listeners to the
		// views that initView looks up.
		super.onActivityCreated(savedInstanceState);
		LayoutInflater inflater = mActivity.getLayoutInflater();
        View myView = inflater.inflate(R.layout.yk_ctrl_night_light_bluetooth_control_view, mLinearLayout);
        initView(myView);  
        binderEvent();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Utility.onEventEnd(mActivity, "rc_learing_fanpanelout");
	}

	@Override
	public void onStudyKey(String key) {
	}
	
	protected void initView(View v) {
		v.findViewById(R.id.ll_temp).setBackgroundResource( R.color.ctrl_top_bg);
		powerBtn = ((Button) v.findViewById(R.id.power_btn));
		btnOpen = (RelativeLayout) v.findViewById(R.id.rl_open);
		btnClose = (RelativeLayout) v.findViewById(R.id.rl_close);
		llSwitch = (LinearLayout) v.findViewById(R.id.ll_switch);
		imageView = (ImageView) v.findViewById(R.id.iv);
		
		setBtnTypeface(powerBtn, "\ue65c");
		
		
		// The first image comes from the flag stored per device address, not from the device
		// itself. For a YK hub the flag holds what the next press sends, so the lamp is its inverse.
		boolean isLightOpen = DataUtils.isYkLight(getActivity(), mRemoteControl.getDeviceAddr());
		setImg(devices instanceof DriverYK ? !isLightOpen : isLightOpen);
	}
	
	/**
	 * The power, open and close buttons all share one listener, which tells them apart by view id.
	 */
	private void binderEvent() {
		powerBtn.setOnClickListener(mOnClickListener);
		btnOpen.setOnClickListener(mOnClickListener);
		btnClose.setOnClickListener(mOnClickListener);
		
		// The on/off switch row is shown only for VERSION_2_PK wifi devices
		if (devices instanceof DriverWifi) {
			GizWifiDevice mDevice = ((DriverWifi)devices).getmDevice();
			if (mDevice == null) {
				llSwitch.setVisibility(View.GONE);
			} else if (!Contants.VERSION_2_PK.equals(mDevice.getProductKey())) {
				llSwitch.setVisibility(View.GONE);
			}
		}
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View clickedView) {
			int i = clickedView.getId();
			// A connection status of 0 blocks every command. Only wifi drivers get feedback here;
			// any other driver returns silently.
			if( (devices.getConnStatus() == 0)){
				if (devices instanceof DriverWifi) {
					if(Utility.isNetworkAvailable(mActivity)) {
						AppleOfflinePopWindow window = new AppleOfflinePopWindow(getActivity());
						// When the popup closes, the device is looked up again by address, and the
						// result is reported as a toast.
						window.setOnDismissListener(new PopupWindow.OnDismissListener() {
							
							@Override
							public void onDismiss() {
								if((mRemoteControl==null)||TextUtils.isEmpty(mRemoteControl.getDeviceAddr())){
									Toast.makeText(mActivity, R.string.relink_fail, Toast.LENGTH_SHORT).show();
									return;
								}
								GizWifiDevice device = WifiConfigManager.instanceWifiConfigManager().getGizWifiDevice(mRemoteControl.getDeviceAddr());
								if(device != null){
									GizWifiDeviceNetStatus status = device.getNetStatus();
									// Only the controlled and online states count as reconnected;
									// any other status, or no device found, reports a relink
									// failure.
									if((status==GizWifiDeviceNetStatus.GizDeviceControlled)||(status==GizWifiDeviceNetStatus.GizDeviceOnline)){
										Toast.makeText(mActivity, R.string.rc_connect, Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(mActivity, R.string.relink_fail, Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(mActivity, R.string.relink_fail, Toast.LENGTH_SHORT).show();
								}
							}
						});
						window.showAtLocation(clickedView , Gravity.CENTER , 0 , 0);
						WifiConfigManager.instanceWifiConfigManager().getCanUseGizWifiDevice();
					} else {
						Toast.makeText(mActivity, R.string.net_connect_fail_remote_disconnect, Toast.LENGTH_SHORT).show();
					}
				}
				return ;
			}
			
			switch (i) {
				case R.id.rl_close: {
					// For wifi drivers the stored flag records the lamp's actual state, unlike the
					// inverted flag that ykLight writes for YK drivers.
					if (devices instanceof DriverWifi) {
						((DriverWifi)devices).lightOff();
						UiUtility.playVibrate(mActivity);
						
						DataUtils.setYkLight(getActivity(), mRemoteControl.getDeviceAddr(), false);
						setImg(false);
					} else if (devices instanceof DriverYK) {
						ykLight(false);
					}
					break;
				}
				case R.id.rl_open: {
					if (devices instanceof DriverWifi) {
						((DriverWifi)devices).lightOn();
						UiUtility.playVibrate(mActivity);
						
						DataUtils.setYkLight(getActivity(), mRemoteControl.getDeviceAddr(), true);
						setImg(true);
					} else if (devices instanceof DriverYK) {
						ykLight(true);
					}
					break;
				}
				case R.id.power_btn: {
					// The wifi toggle flips the stored flag and shows the flipped value. For
					// example, a stored true shows the closed image and stores false.
					if (devices instanceof DriverWifi) {
						((DriverWifi)devices).sendNinghtLight();
						boolean isLightOpen = DataUtils.isYkLight(getActivity(), mRemoteControl.getDeviceAddr());
						setImg(!isLightOpen);
						DataUtils.setYkLight(getActivity(), mRemoteControl.getDeviceAddr(), !isLightOpen);
						UiUtility.playVibrate(mActivity);
					} else if (devices instanceof DriverYK) {
						// For YK the stored flag already holds the next state to send, so it is
						// passed as-is and ykLight flips it.
						ykLight(DataUtils.isYkLight(getActivity(), mRemoteControl.getDeviceAddr()));
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Sends the given state, shows it, and stores its inverse for the next power press. For
	 * example, ykLight(true) sends light(true), shows the open image and stores false, so the next
	 * power press sends false.
	 */
	private void ykLight(boolean isLightOpen) {
		((DriverYK)devices).light(isLightOpen);
		setImg(isLightOpen);
		DataUtils.setYkLight(getActivity(), mRemoteControl.getDeviceAddr(), !isLightOpen);
		UiUtility.playVibrate(mActivity);
	}

	/**
	 * Only the power button is affected; the open and close rows stay clickable.
	 */
	@Override
	public void setEnable(boolean isEnable) { 
		powerBtn.setEnabled(isEnable);
	}
	
	void setImg(final boolean isOpen){
		imageView.setImageResource(isOpen ? R.drawable.yk_ctrl_bg_apple_open : R.drawable.yk_ctrl_bg_apple_close);
	}
	
	@Override
	public void initOSMViews() {
		osmViews.clear();
		powerBtn.setTag("camera_power");
		osmViews.add(powerBtn);
	}

}

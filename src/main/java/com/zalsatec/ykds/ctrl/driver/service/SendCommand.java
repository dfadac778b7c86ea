/*
 * Turns key presses on a remote control screen into device commands. The constructor picks the
 * Devices driver by the control's connection type. Each send method looks the key up in the
 * ControlUtil's ControlData map, sets the control's zip as algorithm type and calls the driver's
 * sendCMD; sendNormalCommand first routes wifi and YK drivers by CodeType. Missing data is
 * reported through the inner handler as a toast, shown only when Utility.isFastDoubleClick(2000)
 * returns false. Learning goes through sendStudyCommand and sendStopLearn, which use the driver
 * passed in rather than the stored one.
 */
package com.zalsatec.ykds.ctrl.driver.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.common.Utility;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.ctrl.driver.DriverBlueTooth;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.driver.DriverYK;
import com.zalsatec.ykds.ctrl.iclass.ICtrlActivitySupport;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.ui.act.StudyActivity;
import com.zalsatec.ykds.ctrl.wifi.YKBleManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

public class SendCommand {

    private ControlUtil mControlUtil;
    
    private Devices devices;
    /**
     * Toggled by each sendNormalCommand call that reaches the alternation step, and shared across
     * all keys, so presses alternate between key and key + "_r".
     */
    private boolean isRadix = false;
    private String TAG = SendCommand.class.getSimpleName();
    
    public SendCommand(ControlUtil controlUtil) {
        mControlUtil = controlUtil;
        devices = DeviceDriverManager.instanceDriverManager().getDevices(controlUtil.getControl().getConnType());
    }
    public void setDevices(Devices devices) {
        this.devices = devices;
    }
    /**
     * The context must implement ICtrlActivitySupport; the key is stored in KeysData before
     * learning starts, and the prompt text depends on whether the driver is wifi.
     */
    public void sendStudyCommand(String key, Devices devices){
        mControlUtil.getKeysData().setKey(key);
    	devices.startLearn("", "");
    	if(devices instanceof DriverWifi){
    		((ICtrlActivitySupport)mControlUtil.getContext()).getpromptTv().setText(R.string.waiting_learning);
    	}else{
    		((ICtrlActivitySupport)mControlUtil.getContext()).getpromptTv().setText(R.string.prompt_learn);
    	}
    	StudyActivity.isCanBack = false;
 
    }

    public void sendStopLearn(Devices devices){
    	if(devices != null){
    		devices.learnStop();
    	}
    }
     
    /**
     * Copies cmd and replaces its last byte with the sum of all earlier bytes, wrapping at 8 bits:
     * for {0x80, 0x90, 0x00} the sum 0x110 gives 0x10. An empty array throws when index -1 is
     * written.
     */
    public byte[] changeCmd(byte[] cmd)
    {
        byte checksum = 0;
        byte[] newcmd = new byte[cmd.length];
        for (int i = 0; i < cmd.length - 1; i++)
        {
            checksum += cmd[i];
        }
        checksum &= 0xFF;
        for (int i = 0; i < cmd.length - 1; i++)
        {
            newcmd[i] = cmd[i];
        }
        newcmd[cmd.length - 1] = checksum;
        return newcmd;
    }
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        // 1 means the key has no data while the driver is in study mode; 2 means no data
	        // otherwise.
	        case 1:
	            if (!Utility.isFastDoubleClick(2000) ) {
	                UiUtility.showBlackToast(mControlUtil.getContext(), mControlUtil.getContext().getString(ResourceManager
	                    .getIdByName(mControlUtil.getContext(), ResourceManager.string, "key_nodata_study")));
	            }
	            break;
	        case 2:
	            if (!Utility.isFastDoubleClick(2000)) {
	                UiUtility.showBlackToast(mControlUtil.getContext(), mControlUtil.getContext().getString(ResourceManager
	                    .getIdByName(mControlUtil.getContext(), ResourceManager.string, "key_nodata")));
	            }
	            break;
	        default:
	            break;
	        }
	    }
	};

	/**
	 * Ignores CodeType and the "_r" alternation. For a key without a value it removes any queued
	 * message of the same kind before posting, so at most one such toast is pending.
	 */
	public void sendAirNormalCommand(String key) {
		if (devices != null) {
			Logger.e("sendAirNormalCommand", "key:" + key);
			RemoteControlData byteValue = mControlUtil.getControlData().getData().get(key);
			if (!Utility.isEmpty(byteValue) && !Utility.isEmpty(byteValue.getRcdValue())) {

				Logger.e("正常发送命令", "从数据库读取键值为" + key + "的数据是：" + byteValue);
				UiUtility.playVibrate(mControlUtil.getContext());
				byteValue.setDefaultAlgorithmType(mControlUtil.getControl().getZip());
				devices.sendCMD(byteValue);

			} else {
				if (devices.getDriverParams().isStudy()) {
					handler.removeMessages(1);
					handler.sendEmptyMessage(1);
				} else {
					handler.removeMessages(2);
					handler.sendEmptyMessage(2);
				}

			}

		}
	}
	
    public void sendNormalCommand(String key){
        if (devices != null) {
        	RemoteControlData byteValue = mControlUtil.getControlData().getData().get(key);
        	devices.setCodeType(mControlUtil.getCodeType());
        	if(devices instanceof DriverWifi) {
        		// Brand 3168 sends the raw value through sendHW whatever the code type. A key
        		// without data sends nothing.
        		if (mControlUtil.getControl() != null && mControlUtil.getControl().getBid() == 3168) {
                    if (!Utility.isEmpty(byteValue)) {
                        ((DriverWifi)devices).sendHW(byteValue.getRcdValue());
                    }
                    return;
                }
	        	// CODE_IR and unlisted types fall through to the alternation below; 433 and YLT
	        	// send the value as is and return even when the key has no data.
	        	switch (mControlUtil.getCodeType()) {
				case CODE_IR:
					break;
				case CODE_433:{
					if (!Utility.isEmpty(byteValue)) {
						UiUtility.playVibrate(mControlUtil.getContext());
						((DriverWifi)devices).send433(byteValue.getRcdValue());
					}
					return;
				}
				case CODE_YLT:
					if (!Utility.isEmpty(byteValue)) {
						UiUtility.playVibrate(mControlUtil.getContext());
						((DriverWifi)devices).sendYlt(byteValue.getRcdValue());
					}
					return;
				default:
					break;
				}
        	}else if(devices instanceof DriverYK){
        		switch (mControlUtil.getCodeType()) {
				case CODE_IR:
					break;
				case CODE_433:{
					UiUtility.playVibrate(mControlUtil.getContext());
			        devices.sendCMD(byteValue);
					return;
				}
				default:
					break;
			}
        	}
        	// alternate between the plain key and its "_r" variant on each press
        	if(isRadix){
        		key += "_r";
        		byteValue = mControlUtil.getControlData().getData().get(key);
        	}
        	// Example: the first press of "power" reads "power" and sets isRadix true. The second
        	// reads "power_r" and sets isRadix false, and if "power_r" has no value it falls back
        	// to "power".
        	isRadix = !isRadix;
        	Logger.d(TAG, "key:"+key);
        	if(!isRadix && (Utility.isEmpty(byteValue) || Utility.isEmpty(byteValue.getRcdValue()))){
        		byteValue = mControlUtil.getControlData().getData().get(key.replace("_r", ""));
        	}
            if (!Utility.isEmpty(byteValue)) {
                Logger.d(TAG, "从数据库读取键值为" + key + "的数据是：" + byteValue);
            	UiUtility.playVibrate(mControlUtil.getContext());
                byteValue.setDefaultAlgorithmType(mControlUtil.getControl().getZip());
                // Bluetooth drivers get the current BLE device assigned just before each send.
                if(devices instanceof DriverBlueTooth){
                    ((DriverBlueTooth)devices).setBleDevice(YKBleManager.instanceBleManager().getCurBle());
                }
			    devices.sendCMD(byteValue);
            }
        }
    }
    
    public void sendTestCommand(String key){
        // Vibrates before the lookup, so a key with no data still vibrates before the relearn
        // toast.
        UiUtility.playVibrate(mControlUtil.getContext());
    	RemoteControlData byteValue = mControlUtil.getControlData().getData().get(key);
    	// 如果数据库存有数据
  		if (!Utility.isEmpty(byteValue) && !Utility.isEmpty(byteValue.getRcdValue())) {

  			byteValue.setDefaultAlgorithmType(mControlUtil.getControl().getZip());

  			devices.sendCMD(byteValue);
  		} else {
  			UiUtility.showCustWhiteToast(mControlUtil.getContext(),R.string.key_no_data_relearn);
  		}
    }
    
    /**
     * Formats each byte as "0x" plus lowercase hex without padding, followed by a comma: {0x0A,
     * 0xFF} gives "0xa,0xff,". Input that Utility.isEmpty reports as empty gives an empty string.
     */
    public String getHexStringData(byte[] byteValue){
    	String string="";
    	if(!Utility.isEmpty(byteValue)){
	    	for(byte element:byteValue){
	    		string += "0x" + Integer.toHexString( 0xFF & element)+",";
	    	}
    	}
		return string;
    }
}

/*
 * Persists remote-control settings in Android SharedPreferences, through instance methods bound to
 * one preferences file and static helpers that each open their own named file. The two-argument
 * constructor opens the instance file and records the Context used for volume calls, so every
 * instance read or write relies on it having been used. Air-conditioner state is saved as JSON
 * under a per-remote key, and its power flag is also written to the remote's database record. The
 * static pairs (connection type, dialog flags, sort, headset alert, first match) must use the same
 * file name, key and mode on both the writing and the reading side.
 */
package com.zalsatec.ykds.ctrl.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.Contants;
import com.common.Utility;
import com.google.gson.reflect.TypeToken;
import com.zalsatec.wifi.model.WifiDevice;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.air.Air;
import com.zalsatec.ykds.ctrl.utils.AudioUtil;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;

import java.lang.reflect.Type;

/**
 * 
 * 描述：控制工具类
 */
public class CtrlDataUtils {
	/**
	 * Opened only by the two-argument constructor; the no-argument constructor leaves it unset.
	 */
	private SharedPreferences localPreferences;
	
	/**
	 * Context passed to AudioUtil by setStrength, getStrength and getAudio.
	 */
	private Context ctx;
	
	public CtrlDataUtils() {
	}
	
	private CtrlDataUtils(Context ctx) {
		this.ctx = ctx;
	}
	/**
	 * Chains to the private constructor first so ctx is stored before the preferences file is
	 * opened in private mode.
	 */
	public CtrlDataUtils(Context ctx, String fileName) {
		this(ctx);
	    this.localPreferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}
	
	/**
	 * Each setKeyValue overload writes one value and commits synchronously before returning.
	 */
	public void setKeyValue(String key, String value) {
	    SharedPreferences.Editor localEditor = this.localPreferences.edit();
	    localEditor.putString(key, value);
	    localEditor.commit();
	}
	
	public void setKeyValue(String key, boolean value) {
	    SharedPreferences.Editor localEditor = this.localPreferences.edit();
	    localEditor.putBoolean(key, value);
	    localEditor.commit();
	}
	
	public void setKeyValue(String key, int value) {
	    SharedPreferences.Editor localEditor = this.localPreferences.edit();
	    localEditor.putInt(key, value);
	    localEditor.commit();
	}
	
	public void setKeyValue(String key, long value) {
	    SharedPreferences.Editor localEditor = this.localPreferences.edit();
	    localEditor.putLong(key, value);
	    localEditor.commit();
	}
	
	/**
	 * The getters return a fixed default for a missing key: 0 for int and long, false for boolean
	 * unless the caller supplies one.
	 */
	public String getKeyStrValue(String key) {
	    return this.localPreferences.getString(key, "");
	}
	
	public int getKeyIntValue(String key) {
	    return this.localPreferences.getInt(key, 0);
	}
	
	public boolean getKeyBoolValue(String key) {
	    return this.localPreferences.getBoolean(key, false);
	}
	
	public boolean getKeyBoolValue(String key, boolean defaultValue) {
	    return this.localPreferences.getBoolean(key, defaultValue);
	}
	
	public long getKeyLongValue(String key) {
	    return this.localPreferences.getLong(key, 0L);
	}
	
	/**
	 * The CTRL_CON_* values double as preference file names for the static helpers below, not only
	 * as keys.
	 */
	public static final String CTRL_CON_DIALOG_IS_OPEN="dialog_is_open";
	public static final String CTRL_CON_ALERTHEADSETDIALOG="alertHeadsetDialog";
	public static final String CTRL_CON_TYPE_STATUS="contypestatus";
	public static final String CTRL_AIR_CONDITION="air_condition";
	
	/**
	 * FILE_* values are preference file names; clearCache empties three of them.
	 */
	public static final String FILE_CTRL="ykan_ctrl";
	public static final String FILE_TOKEN="ykan_token";
	public static final String FILE_DEVICE_LIST="ykan_device_list";
	public static final String FILE_ALL_TYPE="ykan_all_device_type";
	public static final String MAC_ADDRESS="macAddress";
	public static final String CTRL_DEVICE_CODE="device_code";
	public static final String CTRL_DEVICE_TYPE_NAME2="device_type_name2";
	public static final String CTRL_DEVICE_TYPE_NAME="device_type_name";
	public static final String CTRL_DEVICE_NAME="device_name";
	public static final String CTRL_DEVICE_TYPE="device_type";
	public static final String CTRL_DRIVER_CONFIGURL="driver_configurl";
	public static final String CTRL_WIFI_DEVICE="wifiDevice";
	public static final String CTRL_FIRST_TO_MATCH="fisrt_to_match";
	public static final String CTRL_DEVICE_CONNECT_TYPE="device_connect_type";
	public static final String CTRL_CONN_DEVICEADDR="conn_device_addr";
	public static final String CTRL_CONN_DEVICEADDR_BLE="conn_device_addr_BLE";
	public static final String CTRL_STRENGTH="strength";
	public static final String CTRL_AUDIO="Audio";
	public static final String CTRL_IS_REVERSE="is_reverse";
	public static final String CTRL_SKIP_ADS="skip_ads";
	public static final String CTRL_SHAKE_PROMPT="shake_prompt";
	public static final String CTRL_SHAKE_ENABLE="shake_enable";
	public static final String IS_SORT="is_sort";
	public static final String IS_NEED_UPDATE="is_need_update";
	public static final String WIFI_VERSION="wifi_version";
	public static final String CTRL_STB_USED_DEVICEID="stb_used_deviceid";
	/**
	 * Mutable shared static, starting at 0.
	 */
	public static int WIFI_VERSION_VALUE=0;
	
	/**
	 * 清除所有控制记录
	 * @param ctx
	 * void
	 */
	public static void clearCache(Context ctx){
		// A null Context clears nothing; FILE_CTRL and the instance file are left untouched.
		if (ctx != null) {
			SharedPreferences localPreferences1 = ctx.getSharedPreferences(FILE_ALL_TYPE, Context.MODE_PRIVATE);
			SharedPreferences.Editor localEditor1 = localPreferences1.edit();
			localEditor1.clear().commit();
			
			SharedPreferences localPreferences2 = ctx.getSharedPreferences(FILE_DEVICE_LIST, Context.MODE_PRIVATE);
			SharedPreferences.Editor localEditor2 = localPreferences2.edit();
			localEditor2.clear().commit();
			
			SharedPreferences localPreferences3 = ctx.getSharedPreferences(FILE_TOKEN, Context.MODE_PRIVATE);
			SharedPreferences.Editor localEditor3 = localPreferences3.edit();
			localEditor3.clear().commit();
		}
	}

	/**
	 * Returns true only when the air switch value is 1; a null Context returns false before
	 * anything is stored or updated.
	 */
	public boolean saveAirConditionData(Context ctx, String rcId, Air mAir) {
		boolean power = false;
		if (ctx == null){
			return power;
		}
		// The key is built per remote, so rcId "12" gives "air_12", which getAirConditionData
		// reads back.
		String key = "air_" + rcId;
		Logger.e("getAirConditionData", "保存:" + mAir.toString() + "  key:" + key);
		if(mAir.getAirSwitch() == 1){
			power = true;
		}
		BusinessRemoteControl brc = new BusinessRemoteControl(ctx);
		RemoteControl remoteControl = brc.getRemoteControl(rcId);
		// The database flag is written only when the remote exists and the is_switch column is
		// present, as "1" for switch value 1 and "0" for any other value.
		if(remoteControl != null){
			boolean b = brc.checkColumnExists("is_switch");
			if(b){
				if(mAir.getAirSwitch() == 1){
					remoteControl.setIs_switch("1");
				}else{
					remoteControl.setIs_switch("0");
				}
				brc.updateRemoteControlByID(remoteControl);
			}
		}
		// Raises the shared refresh flag before the JSON is stored in this instance's preferences
		// file.
		Contants.isNeedRefresh = true;
		SharedPreferences.Editor localEditor = this.localPreferences.edit();
		localEditor.putString(key, JsonUtil.parseToObjecta(mAir, Air.class));
		localEditor.commit();
		return power;
	}
	/**
	 * 获取空调数据
	 * @return
	 * Air
	 */
	public Air getAirConditionData(String rcId) {
		String key = "air_" + rcId;
		String value = this.localPreferences.getString(key, "");
		Logger.e("getAirConditionData", "value:" + value + "  key:" + key);
		Air mAir = (Air) JsonUtil.parseObjecta(value, Air.class);
		if(mAir != null){
			// The mode array length is fixed at 5 on every object that is loaded; a null result is
			// returned without it.
			mAir.setAirModeArryLength(5);
		}
		if(!Utility.isEmpty(mAir)){
			Logger.e("getAirConditionData", "取出来:" + mAir.toString());
		}
		return mAir;
	}
	
	/**
	 * 设置提示音强度
	 * @param strength 强度值
	 */
	public void setStrength(int strength){
		SharedPreferences.Editor localEditor = this.localPreferences.edit();
	    localEditor.putInt(CTRL_STRENGTH, strength);
	    localEditor.commit();
	    AudioUtil.setSystemVolume(ctx, strength);
	}
	/**
	 * 获取提示音强度，默认值由AudioUtil提供
	 * @return
	 */
	public int getStrength(){
		// Until a strength is saved, the default comes from AudioUtil for the current Context.
		return this.localPreferences.getInt(CTRL_STRENGTH, AudioUtil.getDefaultStrength(ctx));
	}
	
	public int getAudio() {
		// Defaults to AudioUtil's maximum volume when CTRL_AUDIO has never been written, for
		// example through setKeyValue.
		int vol = this.localPreferences.getInt(CTRL_AUDIO, AudioUtil.getAudioMax(ctx));
		return vol;
    }
	
	/**
	 * Stores the device as JSON under key wifiDevice in FILE_CTRL, serialized with a TypeToken so
	 * getWifiDevice can read it back; a null Context writes nothing.
	 */
	public static void setWifiDevice(Context ctx, WifiDevice wifiDevice){
		if (ctx != null) {
			SharedPreferences.Editor localEditor = ctx.getSharedPreferences(CtrlDataUtils.FILE_CTRL, Context.MODE_PRIVATE).edit();
			Type type = new TypeToken<WifiDevice>(){}.getType();
		    localEditor.putString(CTRL_WIFI_DEVICE, JsonUtil.parseToObjecta(wifiDevice, type));
		    localEditor.commit();
		}
	}
	
	public static WifiDevice getWifiDevice(Context ctx) {
		WifiDevice wifiDevice;
		String jsondata=ctx.getSharedPreferences(FILE_CTRL, Context.MODE_PRIVATE).getString(CTRL_WIFI_DEVICE, "");
		// An empty or absent entry gives null instead of attempting to parse.
		if(Utility.isEmpty(jsondata)){
			wifiDevice = null;
		}else{
			Type type = new TypeToken<WifiDevice>(){}.getType();
			wifiDevice=(WifiDevice) JsonUtil.parseObjecta(jsondata,type);
		}
		return wifiDevice;
	}
	
	public static void setConTypeStatus(Context ctx,int ptyle){
		// Reader and writer must agree on file name, mode and the full key
		// "com.zalsatec.ykds.con_type_status".
		SharedPreferences.Editor localEditor = ctx.getSharedPreferences(CTRL_CON_TYPE_STATUS,Context.MODE_MULTI_PROCESS).edit();
	    localEditor.putInt("com.zalsatec.ykds.con_type_status", ptyle);
	    Logger.e("CtrlDataUtils", "setConTypeStatus:" + ptyle);
	    localEditor.commit();
	    localEditor.apply();
	}
	
	/**
	 * Yields 0 both for a null Context and for a value never set.
	 */
	public static int getConTypeStatus(Context ctx){
		int conTypeStatus=0;
		if (ctx != null) {
			conTypeStatus=ctx.getSharedPreferences(CTRL_CON_TYPE_STATUS, Context.MODE_MULTI_PROCESS).getInt("com.zalsatec.ykds.con_type_status", 0);
			Logger.e("CtrlDataUtils", "getConTypeStatus:" + conTypeStatus);
		}
		return conTypeStatus;
	}
	
	/**
	 * setIsOpen and setIsSort share the dialog_is_open file and differ only in key, isOpen and
	 * isSort.
	 */
	public static void setIsOpen(Context ctx,boolean isOpen){
		SharedPreferences.Editor localEditor = ctx.getSharedPreferences(CTRL_CON_DIALOG_IS_OPEN,Context.MODE_MULTI_PROCESS).edit();
		localEditor.putBoolean("isOpen", isOpen);
	    localEditor.commit();
	    localEditor.apply();
	}
	
	/**
	 * False when the Context is null or the flag has never been written.
	 */
	public static boolean getIsOpen(Context ctx){
		boolean isOpen=false;
		if (ctx != null) {
			isOpen=ctx.getSharedPreferences(CTRL_CON_DIALOG_IS_OPEN, Context.MODE_MULTI_PROCESS).getBoolean("isOpen", false);
		}
		return isOpen;
	}
	public static void setIsSort(Context ctx,boolean isOpen){
		SharedPreferences.Editor localEditor = ctx.getSharedPreferences(CTRL_CON_DIALOG_IS_OPEN,Context.MODE_MULTI_PROCESS).edit();
		localEditor.putBoolean("isSort", isOpen);
	    localEditor.commit();
	    localEditor.apply();
	}
	
	/**
	 * Reads the isSort key written by setIsSort in the same multi-process file.
	 */
	public static boolean getSort(Context ctx){
		boolean isOpen=false;
		if (ctx != null) {
			isOpen=ctx.getSharedPreferences(CTRL_CON_DIALOG_IS_OPEN, Context.MODE_MULTI_PROCESS).getBoolean("isSort", false);
		}
		return isOpen;
	}
	
	/**
	 * File name and key are both alertHeadsetDialog; a null Context writes nothing.
	 */
	public static void setAlertHeadsetDialog(Context ctx,boolean alertHeadsetDialog){
		if (ctx != null) {
			SharedPreferences.Editor localEditor = ctx.getSharedPreferences(CTRL_CON_ALERTHEADSETDIALOG,Context.MODE_MULTI_PROCESS).edit();
			localEditor.putBoolean(CTRL_CON_ALERTHEADSETDIALOG, alertHeadsetDialog);
		    localEditor.commit();
		    localEditor.apply();
		}
	}
	
	public static boolean getAlertHeadsetDialog(Context ctx){
		boolean ret=false;
		if (ctx != null) {
			ret=ctx.getSharedPreferences(CTRL_CON_ALERTHEADSETDIALOG, Context.MODE_MULTI_PROCESS).getBoolean(CTRL_CON_ALERTHEADSETDIALOG, false);
		}
		return ret;
	}
	
	/**
	 * Uses the alertHeadsetDialog file name but in private mode, under its own key isfirst.
	 */
	public static void setFirstMatch(Context ctx,boolean isfirst){
		SharedPreferences.Editor localEditor = ctx.getSharedPreferences(CTRL_CON_ALERTHEADSETDIALOG,Context.MODE_PRIVATE).edit();
		localEditor.putBoolean("isfirst", isfirst);
	    localEditor.commit();
	    localEditor.apply();
	}
	
	/**
	 * An unset flag reads as true, so a fresh install reports true until setFirstMatch(false) is
	 * called; a null Context gives false.
	 */
	public static boolean getFirstMatch(Context ctx){
		boolean ret=false;
		if (ctx != null) {
			ret=ctx.getSharedPreferences(CTRL_CON_ALERTHEADSETDIALOG, Context.MODE_PRIVATE).getBoolean("isfirst", true);
		
		}
		return ret;
	}
	
}

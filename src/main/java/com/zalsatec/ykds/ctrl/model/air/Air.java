/*
 * Holds the air-conditioner state that is serialized with Gson: power switch, current mode index,
 * an array of five AirMode slots, speed, temperature index, swing flags and sleep. The constructor
 * asks the device driver whether the remote control's connection type is standard code and picks
 * the slot order from that answer. For version-3 remotes it also fills in default state.
 * getCurrMode folds the stored mode into the slot count, and getCurrAirMode uses that result to
 * index the slot array.
 */
package com.zalsatec.ykds.ctrl.model.air;

import android.content.Context;

import com.common.Utility;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.airv1.AirMode;

import java.util.Arrays;
import java.util.List;

public class Air {
	@Expose
	@SerializedName("airSwitch")
	private int airSwitch = 0;
	@Expose
	@SerializedName("currMode")
	private int currMode = 0;
	@Expose
	@SerializedName("airMode")
	private AirMode[] airMode;
	@Expose
	@SerializedName("isStandard")
	private boolean isStandard = false;
	@Expose
	@SerializedName("airModeArryLength")
	private int airModeArryLength = 5;
	private Context ctx;
	
	@Expose
	@SerializedName("sleep")
	private int sleep;
	@Expose
	@SerializedName("version")
	private int version;
	@Expose
	@SerializedName("speed")
	private int speed;
	@Expose
	@SerializedName("windu")
	private int windu;
	@Expose
	@SerializedName("windl")
	private int windl;
	@Expose
	@SerializedName("temp")
	private int temp;
	
	public Air(Context mContext,RemoteControl rc) {
		ctx = mContext;
		
		// With an empty rc the driver is not consulted and isStandard stays false, so the
		// non-standard slot order below is used.
		if (!Utility.isEmpty(rc)) {
			DeviceDriverManager driverInstance = DeviceDriverManager.instanceDriverManager();
			isStandard = driverInstance.isStandCode(rc.getConnType());
			
		}
		if(isStandard){
			airModeArryLength = 5;
			airMode = new AirMode[airModeArryLength];
			for(int i = 0; i < airModeArryLength; i++){
				airMode[i] = new AirMode();
			}
		}
		else{
			AirMode autoAirMode = new AirMode();
			AirMode coolAirMode = new AirMode();
			AirMode dryAirMode = new AirMode();
			AirMode windAirMode = new AirMode();
			AirMode hotAirMode = new AirMode();
			
			// The non-standard order puts the cool slot at index 0 and auto at index 1, so mode
			// index 0 selects cool here.
			airMode = new AirMode[5];
			airMode[0] = coolAirMode;
			airMode[1] = autoAirMode;
			airMode[2] = dryAirMode;
			airMode[3] = windAirMode;
			airMode[4] = hotAirMode;
			}
		 // Only version-3 remotes get defaults; setAirSwitch(airSwitch) reassigns the current
		 // field value, so the switch keeps its default of 0.
		 if(!Utility.isEmpty(rc) && rc.getVersion() == 3){
		    	//初始化当前值默认
				this.setAirSwitch(airSwitch);
				this.setCurrMode(0);
				this.setSpeed(0);//风速
				this.setTemp(10);//默认温度下标
	    		this.setWindu(1);//上下扫风.1开|0关
	    		this.setWindl(1);//左右扫风.1开|0关
	    		this.setSleep(0);//睡眠，0关
		 }
		
	}
	
	public int getAirModeArryLength() {
		return airModeArryLength;
	}
	public void setAirModeArryLength(int airModeArryLength) {
		this.airModeArryLength = airModeArryLength;
	}
	/**
	 * 空调当前的开关
	 * @return
	 */
	public int getAirSwitch() {
		return airSwitch;
	}
	/**
	 * 设置空调当前的开关
	 */
	public void setAirSwitch(int currSwitch) {
		this.airSwitch = currSwitch;
	}
	
	public int getCurrMode() {
		// Wraps the stored value into the slot range, e.g. currMode 7 with length 5 gives 2; a
		// length of zero makes the modulo throw ArithmeticException.
		return currMode % getAirModeArryLength();
	}
	public void setCurrMode(int currMode) {
		this.currMode = currMode;
	}
	public AirMode[] getAirMode() {
		return airMode;
	}
	public AirMode getCurrAirMode() {
		// When airModeArryLength has been raised above the array size, an index past the end
		// yields a fresh AirMode that is not kept in the array, so edits to it are lost.
		return airMode.length > getCurrMode() ? airMode[getCurrMode()] : new AirMode();
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}
	
	public int getWindu() {
		return windu;
	}

	public void setWindu(int windu) {
		this.windu = windu;
	}

	public int getWindl() {
		return windl;
	}

	public void setWindl(int windl) {
		this.windl = windl;
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public int getSleep() {
		return sleep;
	}

	public void setSleep(int sleep) {
		this.sleep = sleep;
	}

	@Override
	public String toString() {
		// Prints only the switch, mode, slot array and length; speed, temperature, swing, sleep
		// and version are not included.
		return "Air [airSwitch=" + airSwitch + ", currMode=" + currMode
				+ ", airMode=" + Arrays.toString(airMode)
				+ ", airModeArryLength=" + airModeArryLength + "]";
	}
	
	/***
	 * 获取模式的长度
	 * @param ctx
	 * @param rc
	 * @return
	 */
	private int getmodelLength(Context ctx,RemoteControl rc) {
		int length = 2;//模式值默认加上开关值
		String[] modeFuns = {"aa","ad","aw"};
		int modeFunsLength = modeFuns.length;
		if (!Utility.isEmpty(rc)) {
			// Records are loaded with the Context passed as a parameter, which shadows the stored
			// ctx field.
			BusinessRemoteControlData mBusinessRemoteControlData = new BusinessRemoteControlData(ctx);
			List<RemoteControlData> listRcd = mBusinessRemoteControlData
					.getListRemoteControlDataByDeviceId(rc);
			int rcSize = listRcd.size();
			for (int i = 0; i < rcSize; i++) {
				String rcdKey = listRcd.get(i).getRcdKey();
				for (int mc = 0; mc < modeFunsLength; mc++) {
					// Each matching record adds one, so duplicates count again: keys aa, ad, aa
					// give 2 + 3 = 5; an empty rc returns 2 without loading any records.
					if (rcdKey.equals(modeFuns[mc])) {
						length++;
					}
				}
			}
		}
		return length;
	}
}

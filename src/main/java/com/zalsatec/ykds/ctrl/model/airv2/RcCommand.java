/*
 * Builds air-conditioner command strings from a comma-separated template. Each category map
 * (power, temperature, mode, speed and two swing axes) maps a setting key to overrides that pair a
 * template position with a value. initKeys turns the maps into ordered key lists, and per-category
 * cursors pick the current key from each list. Stepping a cursor forward or back rewrites the
 * template with the current overrides of every category and returns the result inside a
 * RemoteControlData. setCurrStatus loads the cursors from an Air, and getCurrStatus reports them
 * as an AirStatus.
 */
package com.zalsatec.ykds.ctrl.model.airv2;

import com.common.Utility;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.air.Air;
import com.zalsatec.ykds.ctrl.model.air.AirConCatogery;
import com.zalsatec.ykds.ctrl.model.air.AirEvent;
import com.zalsatec.ykds.ctrl.model.air.AirKey;
import com.zalsatec.ykds.ctrl.model.air.AirStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RcCommand implements Serializable, AirEvent {
	private static final long serialVersionUID = 3L;
	@Expose
	@SerializedName("power")
	private HashMap<String, HashMap<String, String>> power;
	@Expose
	@SerializedName("tem")
	private HashMap<String, HashMap<String, String>> temp;
	@Expose
	@SerializedName("mode")
	private HashMap<String, HashMap<String, String>> mode;
	@Expose
	@SerializedName("speed")
	private HashMap<String, HashMap<String, String>> speed;
	@Expose
	@SerializedName("tpl")
	private String tpl;
	@Expose
	@SerializedName("windu")
	private HashMap<String, HashMap<String, String>> windup;
	@Expose
	@SerializedName("windl")
	private HashMap<String, HashMap<String, String>> windLeft;

	/**
	 * Key lists are ordered by the AirConstants sequences and built lazily by initKeys; the index
	 * cursors below point into these lists.
	 */
	private List<String> keyPower = new ArrayList<String>();
	private List<String> keySpeed = new ArrayList<String>();
	private List<String> keyTemp = new ArrayList<String>();
	private List<String> keyMode = new ArrayList<String>();
	private List<String> keyWindUp = new ArrayList<String>();
	private List<String> keyWindLeft = new ArrayList<String>();
	private int indexPower = 0;
	private int indexSpeed = 0;
	private int indexTemp = 0;
	private int indexMode = 0;
	private int indexWindup = 0;
	private int indexWindLeft = 0;
	/**
	 * Working command string; after the first rewrite it replaces tpl as the base, so overrides
	 * from earlier calls carry over.
	 */
	private String template = "";

	public String getTpl() {
		return tpl;
	}

	public void setTpl(String tpl) {
		this.tpl = tpl;
	}

	public HashMap<String, HashMap<String, String>> getPower() {
		return power;
	}

	public void setPower(HashMap<String, HashMap<String, String>> power) {
		this.power = power;
	}

	public HashMap<String, HashMap<String, String>> getTemp() {
		return temp;
	}

	public void setTemp(HashMap<String, HashMap<String, String>> temp) {
		this.temp = temp;
	}

	public HashMap<String, HashMap<String, String>> getMode() {
		return mode;
	}

	public void setMode(HashMap<String, HashMap<String, String>> mode) {
		this.mode = mode;
	}

	public HashMap<String, HashMap<String, String>> getSpeed() {
		return speed;
	}

	public void setSpeed(HashMap<String, HashMap<String, String>> speed) {
		this.speed = speed;
	}

	public HashMap<String, HashMap<String, String>> getWindup() {
		return windup;
	}

	public void setWindup(HashMap<String, HashMap<String, String>> windup) {
		this.windup = windup;
	}

	public HashMap<String, HashMap<String, String>> getWindLeft() {
		return windLeft;
	}

	public void setWindLeft(HashMap<String, HashMap<String, String>> windLeft) {
		this.windLeft = windLeft;
	}

	
	public void initKeys(){
		// Lists are built only while keyPower is empty. Once it has entries, setter calls on any
		// map no longer refresh the lists. With an empty power map, every call rebuilds all the
		// lists.
		if(Utility.isEmpty(keyPower)){
			if(!Utility.isEmpty(getPower())){
				initKey(keyPower,getPower(),AirConstants.POWER);
			}
			else{
				keyPower.clear();
			}
			if(!Utility.isEmpty(getMode())){
				initKey(keyMode,getMode(),AirConstants.MODE);
			}
			else{
				keyMode.clear();
			}
			initKey(keySpeed,getSpeed(),AirConstants.SPEED);
			initKey(keyTemp,getTemp(),AirConstants.TEMP);
			initKey(keyWindUp,getWindup(),AirConstants.WINDU);
			initKey(keyWindLeft,getWindLeft(),AirConstants.WINDL);
		}
	}
	/**
	 * List order follows sequenceValue, not the HashMap's iteration order. A present map clears
	 * the list before filling it.
	 */
	private void initKey(List<String> listKey,HashMap<String, HashMap<String, String>> listMap,String[] sequenceValue){
		if(!Utility.isEmpty(listMap)){
			listKey.clear();
			for (int i = 0; i < sequenceValue.length; i++) {
				HashMap<String, String> obj = listMap.get(sequenceValue[i]);
				// Sequence entries that are absent from the map, or whose override map is empty,
				// are skipped, so list positions can differ from sequence positions.
				if(!Utility.isEmpty(obj)){
					listKey.add(sequenceValue[i]);
				}
			}
		}
		else{
			listKey.clear();
		}
	}
	private HashMap<String, String> getCurrIndex(AirConCatogery catogery,int indexType,List<String> keyValue,HashMap<String, HashMap<String, String>> contentValue){
		HashMap<String, String> returnValue = null;
		if(!Utility.isEmpty(keyValue)){
			// indexType must lie within the key list or get throws IndexOutOfBoundsException; an
			// empty list returns null, which getTempTemplate ignores.
			String key = keyValue.get(indexType);
			returnValue = contentValue.get(key);
		}
		return returnValue;
		
	}
	/*
	 * 对指定空调模式的模版就行值的修改工作
	 */
	private void getTempTemplate(AirConCatogery catogery,HashMap<String, String> hashValue){
		if(!Utility.isEmpty(hashValue)){
			String[] tempValue = null;
			// Once template holds a value, tpl is no longer read, so each rewrite starts from the
			// previous result.
			if(Utility.isEmpty(template)){
				tempValue = getTpl().split(",");
			}
			else{
				tempValue = template.split(",");
			}
			Set<String> keys = hashValue.keySet();
			Iterator<String> it = keys.iterator();
			for(;it.hasNext(); ) {
				String k = it.next();
				String v = hashValue.get(k);
				// Override keys are template positions: tpl "0,0,0,0" with overrides
				// {"1":"5","3":"9"} becomes "0,5,0,9". A non-numeric key throws
				// NumberFormatException, and a position past the template end throws
				// ArrayIndexOutOfBoundsException.
				tempValue[Integer.parseInt(k)] = v;
			}
			// Joining through Arrays.toString and then stripping brackets and spaces also strips
			// any brackets or spaces inside the values.
			template = Arrays.toString(tempValue).replace("[", "").replace("]", "").replaceAll(" ", "");
		}
		
	}
	
	private int getNextIndex(AirConCatogery catogery,int indexType,List<String> keyValue,boolean isAdd){
		int currIndex = 0;
		if(isAdd){
			currIndex = indexType + 1;
		}
		else{
			currIndex = indexType - 1;
		}
		int keySize = keyValue.size();
		// An empty key list returns -1 without moving any cursor; the callers return null for it.
		if(keySize == 0){
			return -1;
		}
		// Temperature clamps at the ends while other categories wrap. With 3 keys, stepping up
		// from 2 gives 2 for Temp and 0 otherwise; stepping down from 0 gives 0 for Temp and 2
		// otherwise.
		if(currIndex > keySize - 1){
			if(AirConCatogery.Temp == catogery){
				currIndex = keySize - 1;
			}
			else{
				currIndex = 0;
			}
		}
		if(currIndex < 0){
			if(AirConCatogery.Temp == catogery){
				currIndex = 0;
			}
			else{
				currIndex = keySize - 1;
			}
		}
		
		
		switch (catogery) {
		case Power:
			indexPower = currIndex;
			break;
		case Speed:
			indexSpeed = currIndex;
			break;
		case Mode:
			indexMode = currIndex;
			// Changing mode resets the temperature cursor to 6 for mode index 1 and to 10 for mode
			// index 0; any other mode index keeps the current temperature.
			if(indexMode == 1){
				indexTemp = 6;
			}
			else if(indexMode == 0){
				indexTemp = 10;
			}
			break;
		case Temp:
			indexTemp = currIndex;
			break;
		case WindUp:
			indexWindup = currIndex;
			break;
		case WindLeft:
			indexWindLeft = currIndex;
			break;
		default:
			break;
		}
		
		return currIndex;
		
	}
	
	private String getCurrIndexKey(int indexType,List<String> keyValue){
		String returnValue = "";
		if(!Utility.isEmpty(keyValue)){
			// Returns an empty string for an empty list; otherwise the cursor must lie inside the
			// list.
			returnValue = keyValue.get(indexType);
		}
		return returnValue;
	}
	
	@Override
	public String getCurrValue(AirConCatogery catogery) {
		// Builds the key lists first, so a freshly deserialized object has them; an unmatched
		// category returns null.
		initKeys();
		String result = null;
		switch (catogery) {
		case Power:
			result = getCurrIndexKey(indexPower,keyPower);
			break;
		case Speed:
			result = getCurrIndexKey(indexSpeed,keySpeed);
			break;
		case Mode:
			result = getCurrIndexKey(indexMode,keyMode);
			break;
		case Temp:
			result = getCurrIndexKey(indexTemp,keyTemp);
			break;
		case WindUp:
			result = getCurrIndexKey(indexWindup,keyWindUp);
			break;
		case WindLeft:
			result = getCurrIndexKey(indexWindLeft,keyWindLeft);
			break;
		default:
			break;
		}
		
		return result;
	}

	public int getCatogerySize(AirConCatogery catogery) {
		HashMap<String, HashMap<String, String>> currHash = null;
		switch (catogery) {
		case Power:
			currHash = getPower();
			break;
		case Speed:
			currHash = getSpeed();
			break;
		case Mode:
			currHash = getMode();
			break;
		case Temp:
			currHash = getTemp();
			break;
		case WindUp:
			currHash = getWindup();
			break;
		case WindLeft:
			currHash = getWindLeft();
			break;
		default:
			break;
		}
		// Counts raw map entries, including ones initKey skips for empty overrides, so the result
		// can exceed the key list size; -1 means the map is null or empty.
		return !Utility.isEmpty(currHash) ? currHash.size() : -1;
	}

	@Override
	public String toString() {
		return "RcCommand [tpl=" + tpl + ", power=" + power + ", temp=" + temp
				+ ", mode=" + mode + ", speed=" + speed + ", windup="
				+ windup + ", windLeft=" + windLeft+ ", keyPower="
				+ keyPower + ", keySpeed=" + keySpeed + ", keyTemp=" + keyTemp
				+ ", keyMode=" + keyMode + ", keyWindUp=" + keyWindUp
				+ ", keyWindLeft=" + keyWindLeft + ", indexPower=" + indexPower
				+ ", indexSpeed=" + indexSpeed + ", indexTemp=" + indexTemp
				+ ", indexMode=" + indexMode + ", indexWindup=" + indexWindup
				+ ", indexWindLeft=" + indexWindLeft + ", template=" + template
				+ "]";
	}

	

	@Override
	public AirStatus getCurrStatus() {
		// Each AirKey pairs a cursor with its key name, and each getCurrValue call also runs
		// initKeys.
		AirStatus airStatus = new AirStatus();
		airStatus.setPower(new AirKey(indexPower,getCurrValue(AirConCatogery.Power)));
		airStatus.setMode(new AirKey(indexMode,getCurrValue(AirConCatogery.Mode)));
		airStatus.setSpeed(new AirKey(indexSpeed,getCurrValue(AirConCatogery.Speed)));
		airStatus.setTemp(new AirKey(indexTemp,getCurrValue(AirConCatogery.Temp)));
		airStatus.setWindUp(new AirKey(indexWindup,getCurrValue(AirConCatogery.WindUp)));
		airStatus.setWindLeft(new AirKey(indexWindLeft,getCurrValue(AirConCatogery.WindLeft)));
		return airStatus;
	}

	@Override
	public void setCurrStatus(Air air) {
		// Air values become list indexes without a range check, so later lookups need them inside
		// each key list; the mode arrives already reduced modulo Air's slot length.
		indexPower = air.getAirSwitch();
		indexMode = air.getCurrMode();
		indexSpeed = air.getSpeed();
		indexWindLeft = air.getWindl();
		indexWindup = air.getWindu();
		indexTemp = air.getTemp();
	}

	


	@Override
	public RemoteControlData getNextValueByCatogery(AirConCatogery catogery) {
		initKeys();
		// Stays 0 for an unmatched category, so the template is still rebuilt but no cursor moves.
		int indexTypeTemp = 0;
		switch (catogery) {
		case Power:
			indexTypeTemp = getNextIndex(catogery,indexPower,keyPower,true);
			break;
		case Speed:
			indexTypeTemp = getNextIndex(catogery,indexSpeed,keySpeed,true);
			break;
		case Mode:
			indexTypeTemp = getNextIndex(catogery,indexMode,keyMode,true);
			break;
		case Temp:
			indexTypeTemp = getNextIndex(catogery,indexTemp,keyTemp,true);
			break;
		case WindUp:
			indexTypeTemp = getNextIndex(catogery,indexWindup,keyWindUp,true);
			break;
		case WindLeft:
			indexTypeTemp = getNextIndex(catogery,indexWindLeft,keyWindLeft,true);
			break;
		default:
			break;
		}
		RemoteControlData currRcData = null;
		if(indexTypeTemp < 0){
			return null;
		}
		// After the step, every category's current overrides are applied in this fixed order, so a
		// position set by two categories keeps the later one's value, e.g. WindLeft over Power.
		getTempTemplate(AirConCatogery.Power, getCurrIndex(AirConCatogery.Power,indexPower,keyPower,getPower()));
		getTempTemplate(AirConCatogery.Mode, getCurrIndex(AirConCatogery.Mode,indexMode,keyMode,getMode()));
		getTempTemplate(AirConCatogery.Speed, getCurrIndex(AirConCatogery.Speed,indexSpeed,keySpeed,getSpeed()));
		getTempTemplate(AirConCatogery.Temp, getCurrIndex(AirConCatogery.Temp,indexTemp,keyTemp,getTemp()));
		getTempTemplate(AirConCatogery.WindUp, getCurrIndex(AirConCatogery.WindUp,indexWindup,keyWindUp,getWindup()));
		getTempTemplate(AirConCatogery.WindLeft, getCurrIndex(AirConCatogery.WindLeft,indexWindLeft,keyWindLeft,getWindLeft()));
		// The returned data carries the whole accumulated template, not only the category that
		// changed.
		currRcData = new RemoteControlData();
		currRcData.setAlgorithmType(0);
		currRcData.setRcdValue(template);
		return currRcData;
	}

	@Override
	public RemoteControlData getForwardValueByCatogery(AirConCatogery catogery) {
		// Mirror of getNextValueByCatogery that steps each cursor backward; the rest of the flow
		// is the same.
		initKeys();
		int indexTypeTemp = 0;
		switch (catogery) {
		case Power:
			indexTypeTemp = getNextIndex(catogery,indexPower,keyPower,false);
			break;
		case Speed:
			indexTypeTemp = getNextIndex(catogery,indexSpeed,keySpeed,false);
			break;
		case Mode:
			indexTypeTemp = getNextIndex(catogery,indexMode,keyMode,false);
			break;
		case Temp:
			indexTypeTemp = getNextIndex(catogery,indexTemp,keyTemp,false);
			break;
		case WindUp:
			indexTypeTemp = getNextIndex(catogery,indexWindup,keyWindUp,false);
			break;
		case WindLeft:
			indexTypeTemp = getNextIndex(catogery,indexWindLeft,keyWindLeft,false);
			break;
		default:
			break;
		}
		RemoteControlData currRcData = null;
		if(indexTypeTemp < 0){
			return null;
		}
		getTempTemplate(AirConCatogery.Power, getCurrIndex(AirConCatogery.Power,indexPower,keyPower,getPower()));
		getTempTemplate(AirConCatogery.Mode, getCurrIndex(AirConCatogery.Mode,indexMode,keyMode,getMode()));
		getTempTemplate(AirConCatogery.Speed, getCurrIndex(AirConCatogery.Speed,indexSpeed,keySpeed,getSpeed()));
		getTempTemplate(AirConCatogery.Temp, getCurrIndex(AirConCatogery.Temp,indexTemp,keyTemp,getTemp()));
		getTempTemplate(AirConCatogery.WindUp, getCurrIndex(AirConCatogery.WindUp,indexWindup,keyWindUp,getWindup()));
		getTempTemplate(AirConCatogery.WindLeft, getCurrIndex(AirConCatogery.WindLeft,indexWindLeft,keyWindLeft,getWindLeft()));
		currRcData = new RemoteControlData();
		currRcData.setAlgorithmType(0);
		currRcData.setRcdValue(template);
		return currRcData;
	}

	@Override
	public RemoteControlData getRcData(String type) {
		initKeys();
		RemoteControlData currRcData = new RemoteControlData();
		int indexTypeTemp = 0;
		// Only "on" and "off" are handled: they apply the power key at index 1 or 0 on top of the
		// existing template without moving indexPower. Any other string returns a
		// RemoteControlData with no value set.
		if(type.equals("on")){
			indexTypeTemp = 1;
			getTempTemplate(AirConCatogery.Power, getCurrIndex(AirConCatogery.Power,indexTypeTemp,keyPower,getPower()));
			currRcData.setAlgorithmType(0);
			currRcData.setRcdValue(template);
		}
		else if(type.equals("off")){
			indexTypeTemp = 0;
			getTempTemplate(AirConCatogery.Power, getCurrIndex(AirConCatogery.Power,indexTypeTemp,keyPower,getPower()));
			currRcData.setAlgorithmType(0);
			currRcData.setRcdValue(template);
		}
		return currRcData;
	}

}

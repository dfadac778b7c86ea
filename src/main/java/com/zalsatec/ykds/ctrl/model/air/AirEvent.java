/*
 * Contract for air-conditioner state per category: read current keys, sync state with Air or
 * AirStatus, and build commands for next, previous or named settings.
 */
package com.zalsatec.ykds.ctrl.model.air;

import com.zalsatec.ykds.ctrl.model.RemoteControlData;

/***
 * 给空调自动修改模式区分提供的设置接口
 */
public interface AirEvent {
	public String getCurrValue(AirConCatogery catogery);
	
	public AirStatus getCurrStatus();
	
	public void setCurrStatus(Air air);
	
	public RemoteControlData getNextValueByCatogery(AirConCatogery catogery);
	
	public RemoteControlData getForwardValueByCatogery(AirConCatogery catogery);
	
	public RemoteControlData getRcData(String key);

}

// Stand-in for the Gizwits SDK's GizDeviceScheduler (com.gizwits.gizwifisdk, not served by any
// registry): a timer of a hub, holding the data points (attrs) it writes when it fires.
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizSchedulerType;

import java.util.concurrent.ConcurrentHashMap;

public class GizDeviceScheduler extends GizDeviceSchedulerSuper {
	private ConcurrentHashMap<String, Object> attrs;

	public void setAttrs(ConcurrentHashMap<String, Object> attrs) {
		this.attrs = attrs;
	}

	public ConcurrentHashMap<String, Object> getAttrs() {
		return attrs;
	}

	public void editSchedulerInfo(String uid, String token, GizSchedulerType type) {
		GizDeviceSchedulerCenter.edited(this);
	}
}

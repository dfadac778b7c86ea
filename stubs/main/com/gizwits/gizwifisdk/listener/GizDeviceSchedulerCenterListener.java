// Stand-in for the Gizwits SDK's scheduler-center listener (com.gizwits.gizwifisdk, not served by
// any registry): told the device's scheduler list after each create, edit or delete.
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizDeviceScheduler;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;

public class GizDeviceSchedulerCenterListener {
	public void didUpdateSchedulers(GizWifiErrorCode result, GizWifiDevice schedulerOwner, List<GizDeviceScheduler> schedulerList) {
	}
}

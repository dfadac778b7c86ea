// Stand-in for the Gizwits SDK's GizDeviceSchedulerSuper (com.gizwits.gizwifisdk, not served by
// any registry): base of a device scheduler; knows its owner hub once created at the cloud.
package com.gizwits.gizwifisdk.api;

public class GizDeviceSchedulerSuper {
	GizWifiDevice owner;
}

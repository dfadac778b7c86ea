// Stand-in for the Gizwits SDK's GizWifiDeviceNetStatus (com.gizwits.gizwifisdk, not served by any registry): a device's network state.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
	GizDeviceOffline, GizDeviceOnline, GizDeviceControlled, GizDeviceUnavailable
}

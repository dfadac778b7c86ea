// Stand-in for the Gizwits SDK's GizWifiSDKListener (com.gizwits.gizwifisdk, not served by any
// registry): the answers of the stand-in cloud (GizWifiSDK), delivered on the main thread.
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;

public class GizWifiSDKListener {
	public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
	}

	public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
	}

	public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
	}

	public void didTransAnonymousUser(GizWifiErrorCode result) {
	}

	public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
	}

	public void didBindDevice(GizWifiErrorCode result, String did) {
	}

	public void didUnbindDevice(GizWifiErrorCode result, String did) {
	}

	public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
	}
}

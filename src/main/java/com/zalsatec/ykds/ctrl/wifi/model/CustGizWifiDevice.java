/*
 * Wraps either a YKDevice or a GizWifiDevice, held as a plain Object, together with a checked
 * flag. equals matches two wrappers by device MAC address and flag, and getDeviceLevel ranks each
 * device so WifiDeviceCompare can sort the highest rank first.
 */
package com.zalsatec.ykds.ctrl.wifi.model;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.zalsatec.ykds.ctrl.model.YKDevice;

import java.util.Comparator;

public class CustGizWifiDevice {
	private boolean isChecked = false;
	/**
	 * Only YKDevice and GizWifiDevice are read by equals and getDeviceLevel; getDeviceLevel casts
	 * any other non-YKDevice to GizWifiDevice.
	 */
	private Object gizWifiDevice;

	public CustGizWifiDevice(Object gizWifiDevice, boolean isChecked) {
		super();
		this.gizWifiDevice = gizWifiDevice;
		this.isChecked = isChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public Object getGizWifiDevice() {
		return gizWifiDevice;
	}

	public void setGizWifiDevice(Object gizWifiDevice) {
		this.gizWifiDevice = gizWifiDevice;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;

		String mac = "";
		String iMac = "";

		CustGizWifiDevice i = (CustGizWifiDevice) o;
		// When the other wrapper holds no device, the MAC check is skipped and the result falls
		// back to Object identity.
		if (i.getGizWifiDevice() != null) {

			if (gizWifiDevice instanceof YKDevice)
				mac = ((YKDevice) gizWifiDevice).getMac();
			else if (gizWifiDevice instanceof GizWifiDevice)
				mac = ((GizWifiDevice) gizWifiDevice).getMacAddress();

			if (i.getGizWifiDevice() instanceof YKDevice)
				iMac = ((YKDevice) i.getGizWifiDevice()).getMac();
			else if (i.getGizWifiDevice() instanceof GizWifiDevice)
				iMac = ((GizWifiDevice) i.getGizWifiDevice()).getMacAddress();

			// The same MAC with a different checked flag does not match here, so identity decides.
			if (mac.equals(iMac) && i.isChecked == isChecked)
				return true;
		}
		return super.equals(o);
	}

	public static class WifiDeviceCompare implements Comparator<CustGizWifiDevice> {
		@Override
		public int compare(CustGizWifiDevice o1, CustGizWifiDevice o2) {
			// Subtracting o1's level from o2's sorts in descending order: a YKDevice (14) against
			// an online GizWifiDevice (8) gives 8 - 14 = -6, so the YKDevice comes first.
			return CustGizWifiDevice.getDeviceLevel(o2.getGizWifiDevice()) - CustGizWifiDevice.getDeviceLevel(o1.getGizWifiDevice());
		}
	}

	public static int getDeviceLevel(Object device) {
		int level = 0;

		// A YKDevice ranks above every GizWifiDevice status; the statuses run controlled 11,
		// online 8, offline 5, unavailable 2, and anything else 0.
		if (device instanceof YKDevice) {
			level = 14;
		} else {
			switch (((GizWifiDevice) device).getNetStatus()) {
			case GizDeviceControlled:
				level = 11;
				break;
			case GizDeviceOnline:
				level = 8;
				break;
			case GizDeviceOffline:
				level = 5;
				break;
			case GizDeviceUnavailable:
				level = 2;
				break;
			default:
				level = 0;
			}
		}

		return level;
	}
}

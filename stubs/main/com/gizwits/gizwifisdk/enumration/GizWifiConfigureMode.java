// Stand-in for the Gizwits SDK's GizWifiConfigureMode (com.gizwits.gizwifisdk, not served by any registry): onboarding modes.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiConfigureMode {
	GizWifiAirLink
}

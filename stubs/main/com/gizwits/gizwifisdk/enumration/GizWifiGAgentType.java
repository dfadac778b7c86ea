// Stand-in for the Gizwits SDK's GizWifiGAgentType (com.gizwits.gizwifisdk, not served by any registry): Wi-Fi module types onboarding looks for.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiGAgentType {
	GizGAgentESP
}

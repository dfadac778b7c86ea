// Stand-in for the Gizwits SDK's GizEventType (com.gizwits.gizwifisdk, not served by any registry): kinds of SDK event notices.
package com.gizwits.gizwifisdk.enumration;

public enum GizEventType {
	GizEventSDK, GizEventDevice, GizEventM2MService, GizEventToken
}

// Stand-in for the Gizwits SDK's GizLogPrintLevel (com.gizwits.gizwifisdk, not served by any registry): SDK log levels.
package com.gizwits.gizwifisdk.enumration;

public enum GizLogPrintLevel {
	GizLogPrintAll
}

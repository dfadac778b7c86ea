// Stand-in for the Gizwits SDK's GizSchedulerType (com.gizwits.gizwifisdk, not served by any registry): how a device scheduler repeats.
package com.gizwits.gizwifisdk.enumration;

public enum GizSchedulerType {
	GizSchedulerDayRepeat
}

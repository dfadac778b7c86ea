// Stand-in for the Gizwits SDK's GizDeviceSchedulerTask (com.gizwits.gizwifisdk, not served by any
// registry): a task of a scheduler, kept by the stand-in cloud as handed over.
package com.gizwits.gizwifisdk.api;

public class GizDeviceSchedulerTask {
}

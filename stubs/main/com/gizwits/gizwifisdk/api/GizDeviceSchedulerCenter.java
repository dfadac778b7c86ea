// Stand-in for the Gizwits SDK's GizDeviceSchedulerCenter (com.gizwits.gizwifisdk, not served by
// any registry): the stand-in cloud's timers per hub, kept in memory; each change is answered with
// the hub's scheduler list through the GizDeviceSchedulerCenterListener on the main thread.
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSchedulerCenterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GizDeviceSchedulerCenter {
	private static final Map<GizWifiDevice, List<GizDeviceScheduler>> SCHEDULERS = new HashMap<>();
	private static volatile GizDeviceSchedulerCenterListener listener;

	public static void setListener(GizDeviceSchedulerCenterListener l) {
		listener = l;
	}

	public static synchronized List<GizDeviceScheduler> getSchedulerListCloud(GizWifiDevice device) {
		List<GizDeviceScheduler> l = SCHEDULERS.get(device);
		return l == null ? new ArrayList<GizDeviceScheduler>() : new ArrayList<>(l);
	}

	/**
	 * The uid, token and tasks are ignored here and the scheduler is kept only in memory, unlike
	 * the Gizwits SDK, which creates it at the Gizwits cloud.
	 */
	public static void createScheduler(String uid, String token, GizWifiDevice owner, GizDeviceScheduler scheduler,
			List<GizDeviceSchedulerTask> tasks) {
		synchronized (GizDeviceSchedulerCenter.class) {
			scheduler.owner = owner;
			List<GizDeviceScheduler> l = SCHEDULERS.get(owner);
			if (l == null) SCHEDULERS.put(owner, l = new ArrayList<>());
			l.add(scheduler);
		}
		answer(owner, GizWifiErrorCode.GIZ_SDK_SUCCESS);
	}

	public static void deleteScheduler(String uid, String token, GizWifiDevice owner, GizDeviceSchedulerSuper scheduler) {
		boolean removed;
		synchronized (GizDeviceSchedulerCenter.class) {
			List<GizDeviceScheduler> l = SCHEDULERS.get(owner);
			removed = l != null && l.remove(scheduler);
		}
		answer(owner, removed ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND);
	}

	static void edited(GizDeviceScheduler scheduler) {
		if (scheduler.owner != null) answer(scheduler.owner, GizWifiErrorCode.GIZ_SDK_SUCCESS);
	}

	private static void answer(final GizWifiDevice owner, final GizWifiErrorCode result) {
		final List<GizDeviceScheduler> list = getSchedulerListCloud(owner);
		GizWifiSDK.MAIN.post(new Runnable() {
			@Override
			public void run() {
				GizDeviceSchedulerCenterListener l = listener;
				if (l != null) l.didUpdateSchedulers(result, owner, list);
			}
		});
	}
}

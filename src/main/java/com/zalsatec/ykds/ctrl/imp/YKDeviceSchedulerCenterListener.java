/*
 * Receives the scheduler-list update callback from the GizWifi SDK's scheduler center and only
 * logs the error code and the list size. Nothing is stored or forwarded, so the schedulerOwner and
 * the list contents are dropped here.
 */
package com.zalsatec.ykds.ctrl.imp;

import com.gizwits.gizwifisdk.api.GizDeviceScheduler;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSchedulerCenterListener;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;

/**
 * 机智云定时任务中心的回调：每次创建、修改、删除后收到该设备的定时列表
 */
public class YKDeviceSchedulerCenterListener extends GizDeviceSchedulerCenterListener {
    private static final String TAG = YKDeviceSchedulerCenterListener.class.getSimpleName();

    @Override
    public void didUpdateSchedulers(GizWifiErrorCode result, GizWifiDevice schedulerOwner,
                                    List<GizDeviceScheduler> schedulerList) {
        // The null guard avoids a NullPointerException when no list is passed; for example, a null
        // list logs size:0.
        Logger.d(TAG, "didUpdateSchedulers:" + result + " size:" + (schedulerList == null ? 0 : schedulerList.size()));
    }
}

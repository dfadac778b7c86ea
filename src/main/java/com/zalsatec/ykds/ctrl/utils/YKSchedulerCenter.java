/*
 * Thin wrapper over the Gizwits cloud scheduler center that fetches, creates, edits and deletes
 * schedules for a device. create and edit turn a RemoteControlData into raw code bytes through
 * DriverWifi. They Base64-encode those bytes into the scheduler's "cmd_key" attribute, the same
 * attribute WifiDeviceUtils writes directly, before handing the scheduler to the SDK. setListener
 * passes the callback listener straight to GizDeviceSchedulerCenter.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.util.Base64;

import com.gizwits.gizwifisdk.api.GizDeviceScheduler;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerCenter;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerSuper;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerTask;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizSchedulerType;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.imp.YKDeviceSchedulerCenterListener;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class YKSchedulerCenter {

    public static List<GizDeviceScheduler> getSchedulerList(GizWifiDevice device) {
        return GizDeviceSchedulerCenter.getSchedulerListCloud(device);
    }

    public static void setListener(YKDeviceSchedulerCenterListener listener) {
        GizDeviceSchedulerCenter.setListener(listener);
    }

    /**
     * If DriverWifi yields no code bytes, nothing is created and no SDK call is made. The Base64
     * text keeps the line breaks that Base64.DEFAULT inserts.
     */
    public static void createScheduler(String uid, String token, GizWifiDevice schedulerOwner,
                                       GizDeviceScheduler scheduler, List<GizDeviceSchedulerTask> schedulerTasks, RemoteControlData rcd) {
        byte[] bCode = DriverWifi.getSrcCodeData(rcd);
        if (bCode != null) {
            String cCode = Base64.encodeToString(bCode, Base64.DEFAULT);
            ConcurrentHashMap<String, Object> attrs = new ConcurrentHashMap<>();
            attrs.put("cmd_key", cCode);
            scheduler.setAttrs(attrs);
            GizDeviceSchedulerCenter.createScheduler(uid, token, schedulerOwner, scheduler, schedulerTasks);
        }
    }

    /**
     * Replaces the scheduler's attributes with the newly encoded code and always saves it as a
     * day-repeat schedule. A null code leaves the scheduler untouched.
     */
    public static void editScheduler(String uid, String token, GizDeviceScheduler scheduler, RemoteControlData rcd) {
        byte[] bCode = DriverWifi.getSrcCodeData(rcd);
        if (bCode != null) {
            String cCode = Base64.encodeToString(bCode, Base64.DEFAULT);
            ConcurrentHashMap<String, Object> attrs = new ConcurrentHashMap<>();
            attrs.put("cmd_key", cCode);
            scheduler.setAttrs(attrs);
            scheduler.editSchedulerInfo(uid, token, GizSchedulerType.GizSchedulerDayRepeat);
        }
    }

    public static void deleteScheduler(String uid, String token, GizWifiDevice schedulerOwner,
                                       GizDeviceSchedulerSuper scheduler) {
        GizDeviceSchedulerCenter.deleteScheduler(uid, token, schedulerOwner, scheduler);
    }

}

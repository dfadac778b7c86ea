/*
 * Polls every 5 seconds, while the app is running, to decide whether any control device counts as
 * connected, and broadcasts ACTION with the boolean IS_LIGHT. The checks run in order and stop at
 * the first true one: a usable standard headset source, then the alert-headset-dialog flag, then
 * the stored remote controls. For the stored controls, their distinct device addresses are matched
 * against Gizwits WiFi devices, and one online or controlled device makes the result true. No
 * controls, no manager or no live device gives false. Each result is also mirrored into the static
 * isLight. The timer is made in onCreate and cancelled in onDestroy.
 */
package com.zalsatec.ykds.ctrl.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.driver.embed.StandardSource;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;

import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 检测设备连接状态
 */

public class CheckConnectService extends Service {
    private static String TAG = CheckConnectService.class.getName();

    public static final String ACTION = "CheckConnectService_Action";
    public static final String IS_LIGHT = "isLight";
    /**
     * Static, so other code can read the last computed result without listening for the broadcast.
     */
    public static boolean isLight = false;
    Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        timer = new Timer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each onStartCommand call schedules one more task on the same timer, running at once and
        // then every 5000 ms.
        timer.schedule(new TimerTask() {
            // When Utility.isAppRunning is false the task sends nothing and isLight keeps its
            // previous value.
            @Override
            public void run() {
                // 检测前台程序是否在运行
                if (Utility.isAppRunning(getBaseContext())) {
                    Intent bIntent = new Intent();
                    bIntent.setAction(ACTION);
                    //判断标准耳机是否连接
                    StandardSource standardSource = StandardSource.instanceStandardSource(getBaseContext());
                    if (standardSource.bCanUse()) {
                        isLight = true;
                        bIntent.putExtra(IS_LIGHT, true);
                        sendBroadcast(bIntent);
                        // Returning here skips the remote-control and WiFi checks for this tick.
                        return;
                    } else if (CtrlDataUtils.getAlertHeadsetDialog(getBaseContext())) {
                        //如果标准耳机连接断开并有弹出窗口，不用继续执行下面的处理逻辑
                        isLight = true;
                        // The alert-headset-dialog flag alone is enough to report true, even
                        // though the standard source is unusable.
                        bIntent.putExtra(IS_LIGHT, true);
                        sendBroadcast(bIntent);
                        return;
                    }
                    // 判断wifi设备以及红外设备是否连接
                    BusinessRemoteControl businessRemoteControl = new BusinessRemoteControl(getBaseContext());
                    // A null filter is passed to getRemoteControlList, and the result is checked
                    // with Utility.isEmpty just below.
                    List<RemoteControl> mControls = businessRemoteControl.getRemoteControlList(null);
                    if (Utility.isEmpty(mControls)) {
                        isLight = false;
                        bIntent.putExtra(IS_LIGHT, false);
                        sendBroadcast(bIntent);
                    } else {
                        //遍历所有设备地址，有设备连上状态就为连接
                        HashSet<String> stringHashSet = new HashSet<>();
                        // The set removes duplicate addresses so each MAC is looked up once; null
                        // addresses become "" and are then skipped by the isEmpty check.
                        for (RemoteControl control : mControls) {
                            stringHashSet.add(control.getDeviceAddr() == null ? "" : control.getDeviceAddr());
                        }
                        WifiConfigManager manager = WifiConfigManager.instanceWifiConfigManager();
                        // If there is no manager instance the loop is skipped and the result falls
                        // through to false.
                        if (manager != null) {
                            for (String mac : stringHashSet) {
                                if (!TextUtils.isEmpty(mac)) {
                                    GizWifiDevice gizWifiDevice = manager.getGizWifiDevice(mac);
                                    if (gizWifiDevice != null) {
                                        GizWifiDeviceNetStatus status = gizWifiDevice.getNetStatus();
                                        // Only GizDeviceOnline and GizDeviceControlled count; for
                                        // example, with addresses A offline and B controlled, the
                                        // loop returns true at B.
                                        if (status.equals(GizWifiDeviceNetStatus.GizDeviceOnline)
                                                || status.equals(GizWifiDeviceNetStatus.GizDeviceControlled)) {
                                            bIntent.putExtra(IS_LIGHT, true);
                                            sendBroadcast(bIntent);
                                            isLight = true;
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // Reached when no stored address maps to a live WiFi device.
                        isLight = false;
                        bIntent.putExtra(IS_LIGHT, false);
                        sendBroadcast(bIntent);
                    }
                }
            }
        }, 0, 5000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Purging and cancelling stops every scheduled polling task, so no broadcasts follow
            // destruction.
            timer.purge();
            timer.cancel();
        }
    }
}

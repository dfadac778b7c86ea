/*
 * Reacts to headset plug and USB attach or detach broadcasts. A plug-in either rebroadcasts
 * HEADSET_PLUG as audio or opens the connection-type screen once. A removal clears both audio
 * driver flags, re-arms that screen and broadcasts CON_TYPE status 0. The static helpers persist
 * and rebroadcast connection status for the current device.
 */
package com.zalsatec.ykds.ctrl.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.common.Utility;
import com.norvelor.live.utils.YKanDataUtils;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.DriverAudio;
import com.zalsatec.ykds.ctrl.driver.DriverAudioTwo;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;

/**
 * 
 * 监听耳机插拔
 * 
 */

public class HeadsetPlugReceiver extends BroadcastReceiver {
  private String TAG = HeadsetPlugReceiver.class.getSimpleName();
  /**
   * Static copies of stored flags. connectPlugin reloads each one before using it, so its log
   * lines show the value from the previous call.
   */
  public static boolean alertHeadsetDialog = false;
  public static boolean isopen = false;

  @Override
  public void onReceive(Context context, Intent intent) {
    // Foreground broadcasts are always handled. Background ones are handled only when a task with
    // a "com.pelvilix" package is running.
    if (!Utility.isAppIsInBackground(context)) {
      receive(context, intent);
    } else if (getAppSatus(context, "com.pelvilix")) {
      receive(context, intent);
    }

  }

  /**
   * Scans up to 20 running tasks and returns true when any top activity's package name contains
   * pageName. Checking the first task separately only short-circuits that case.
   */
  public boolean getAppSatus(Context context, String pageName) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(20);
    if (list.isEmpty()) {
      return false;
    }
    if (!list.get(0).topActivity.getPackageName().contains(pageName)) {
      for (ActivityManager.RunningTaskInfo info : list) {
        if (info.topActivity.getPackageName().contains(pageName)) {
          return true;
        }
      }
    } else {
      return true;
    }
    return false;
  }

  private void receive(Context context, Intent intent) {
    Logger.d(HeadsetPlugReceiver.class.getSimpleName(),
        "HeadsetPlugReceiver action:" + intent.getAction());
    // A state extra of 0 means unplugged and 1 means plugged. A missing extra or any other value
    // is ignored.
    if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
      if (intent.hasExtra("state")) {
        if (intent.getIntExtra("state", 0) == 0) {
          Logger.d(HeadsetPlugReceiver.class.getSimpleName(), "拔出控件");

          disConnect(context);
        } else if (intent.getIntExtra("state", 0) == 1) {
          connectPlugin(context);
        }
      }
    } else {
      // Every other action is treated as a USB event. Only devices with product id 12 or 8200 are
      // handled, and the rest are ignored.
      UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
      if (device.getProductId() == 12 || device.getProductId() == 8200) {


        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
          connectPlugin(context);
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
          Logger.d(HeadsetPlugReceiver.class.getSimpleName(), "拔出usb");

          disConnect(context);
        }


      }
    }
  }

  private void connectPlugin(Context context) {
    Logger.e("HeadsetPlugReceiver", "isopen:" + isopen);
    // When the stored open flag is set, the code marks the alert as shown and announces an audio
    // plug instead of opening a screen.
    isopen = CtrlDataUtils.getIsOpen(context);
    if (isopen) {
      CtrlDataUtils.setAlertHeadsetDialog(context, true);
      Intent it = new Intent(ReceiverContants.HEADSET_PLUG);
      it.putExtra("headset_plug_type", ReceiverContants.HEADSET_PLUG_AUDIO);
      context.sendBroadcast(it);
    } else {
      Logger.e("HeadsetPlugReceiver", "alertHeadsetDialog:" + alertHeadsetDialog);
      // The connection-type screen opens only while the stored alert flag is false. disConnect
      // clears that flag, so the screen shows once per plug-in.
      alertHeadsetDialog = CtrlDataUtils.getAlertHeadsetDialog(context);
      if (!alertHeadsetDialog) {
        Utility.startToConnTypeActivity(context);
        CtrlDataUtils.setAlertHeadsetDialog(context, true);
      }
    }
  }

  /**
   * Clears both audio driver flags and the alert flag, then reports status 0.
   */
  private void disConnect(Context context) {
    Logger.e("HeadsetPlugReceiver", "已拔出");
    DriverAudio.CONN_STATUS = false;
    DriverAudioTwo.CONN_STATUS = false;
    CtrlDataUtils.setAlertHeadsetDialog(context, false);
    sendConStatus(context, 0);
  }

  /**
   * Stores the status before broadcasting it, so a listener that reads storage sees the new value.
   */
  public static void sendConStatus(Context context, int state) {
    CtrlDataUtils.setConTypeStatus(context, state);
    Intent intent = new Intent(ReceiverContants.CON_TYPE);
    intent.putExtra(ReceiverContants.CON_TYPE_STATUS, state);
    context.sendBroadcast(intent);
  }

  /**
   * Rebroadcasts the audio status for this device. Without a saved remote, the stored connection
   * type picks which audio driver flag becomes the status. With a saved remote, the status depends
   * on the driver code and on whether code is empty.
   */
  public static void resetDevice(Context context, String code) {
    String deviceId = YKanDataUtils.getdeviceId(context);
    BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(context);
    RemoteControl currRemoteCtrl = mBusinessRemoteControl.getRemoteControl(deviceId);
    if (Utility.isEmpty(currRemoteCtrl)) {
      // "" + value turns a null stored value into the text "null", which matches neither branch,
      // so nothing is sent.
      if (ReceiverContants.HEADSET_PLUG_AUDIO
          .equals("" + YKanDataUtils.getKeyStrValue(context, "device_connect_type"))) {
        Intent selectDriver = new Intent(ReceiverContants.HEADSET_PLUG);
        selectDriver.putExtra(ReceiverContants.HEADSET_PLUG_TYPE, ReceiverContants.HEADSET_PLUG_AUDIO);
        selectDriver.putExtra(ReceiverContants.HEADSET_PLUG_STATUS,
            DriverAudio.CONN_STATUS ? ReceiverContants.AUDIOTRUE : ReceiverContants.AUDIOALLFALSE);
        context.sendBroadcast(selectDriver);
      } else if ((ReceiverContants.HEADSET_PLUG_AUDIO + "two").equals(""
          + YKanDataUtils.getKeyStrValue(context, "device_connect_type"))) {
        Intent selectDriver = new Intent(ReceiverContants.HEADSET_PLUG);
        selectDriver.putExtra(ReceiverContants.HEADSET_PLUG_TYPE, ReceiverContants.HEADSET_PLUG_AUDIO);
        selectDriver.putExtra(ReceiverContants.HEADSET_PLUG_STATUS,
            DriverAudioTwo.CONN_STATUS ? ReceiverContants.AUDIOTRUE : ReceiverContants.AUDIOALLFALSE);
        context.sendBroadcast(selectDriver);
      }
    } else {
      DeviceDriverManager drivers =
          DeviceDriverManager.instanceDriverManager(context);
      String currcode = drivers.getDriverCode(currRemoteCtrl.getConnType());
      // Only driver code "3" sends a broadcast. An empty code reports AUDIOALLFALSE, and any other
      // code reports AUDIOTRUE.
      if ("3".equals(currcode)) {
        Intent selectDriver = new Intent(ReceiverContants.HEADSET_PLUG);
        selectDriver.putExtra(ReceiverContants.HEADSET_PLUG_TYPE, ReceiverContants.HEADSET_PLUG_AUDIO);
        if (Utility.isEmpty(code)) {
          selectDriver.putExtra(ReceiverContants.HEADSET_PLUG_STATUS, ReceiverContants.AUDIOALLFALSE);
        } else {
          selectDriver.putExtra(ReceiverContants.HEADSET_PLUG_STATUS, ReceiverContants.AUDIOTRUE);
        }
        context.sendBroadcast(selectDriver);
      }
    }
  }


}

/*
 * Updates a connection indicator image from broadcasts. The wifi connect-state action turns it
 * green or dark from its connStatus extra. Any other action is handled as an audio plug status: it
 * marks wifi disconnected, restores a stored system volume, records the connection type under
 * "device_connect_type", and picks the indicator.
 */
package com.zalsatec.ykds.ctrl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.DriverAudio;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.utils.AudioUtil;
import com.zalsatec.ykds.sys.utils.Logger;

public class CheckConnBroadcastReceiver extends BroadcastReceiver {

  ImageView mIv;
  DeviceDriverManager mDriverManager;

  /**
   * Binds the indicator view at construction and takes the driver manager singleton.
   */
  public CheckConnBroadcastReceiver(ImageView iv) {
    super();
    mIv = iv;
    mDriverManager = DeviceDriverManager.instanceDriverManager();
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    Logger.e("CheckConnBroadcastReceiver", "action:" + action);
    // The action must be non-null, because equals is called on it.
    if (action.equals("com.pelvilix.live.wifi_connect_state")) {
      int connStatus = intent.getIntExtra("connStatus", 0);
      Logger.e("CheckConnBroadcastReceiver", "connStatus:" + connStatus);
      // A positive connStatus shows green, and zero or a missing extra shows dark.
      if (connStatus > 0) {
        mIv.setImageResource(R.drawable.yk_ctrl_green_indicator);
      } else {
        mIv.setImageResource(R.drawable.yk_ctrl_indicatordark);
      }
    } else {
      // Every broadcast other than wifi clears the wifi connection flag, whatever its plug status.
      DriverWifi.CONN_STATUS = false;
      CtrlDataUtils ctrlDataUtils =
          new CtrlDataUtils(context, "ykan_ctrl");
      int flag = intent.getIntExtra("headset_plug_status", ReceiverContants.AUDIOALLFALSE);
      // A status above AUDIOALLFALSE means audio is plugged in. The stored type becomes "audio" or
      // "audiotwo", depending on DriverAudio.CONN_STATUS.
      if (flag > ReceiverContants.AUDIOALLFALSE) {
        AudioUtil.setSystemVolume(context, ctrlDataUtils.getStrength());
        if (DriverAudio.CONN_STATUS) {
          YKanDataUtils.setKeyValue(context, "device_connect_type",
              ReceiverContants.HEADSET_PLUG_AUDIO);
        } else {
          YKanDataUtils.setKeyValue(context, "device_connect_type",
              ReceiverContants.HEADSET_PLUG_AUDIO + "two");
        }
        mIv.setImageResource(R.drawable.yk_ctrl_green_indicator);
      } else {
        // When unplugged and the stored type is neither "wifi" nor "ykwifi", the code falls back
        // to a built-in IR device if one exists and is not a UEI device, and records its model as
        // the type. Otherwise the indicator turns dark.
        AudioUtil.setSystemVolume(context, ctrlDataUtils.getAudio());
        if (!"wifi".equals(YKanDataUtils.getKeyStrValue(
            context, "device_connect_type")) && !"ykwifi".equals(YKanDataUtils.getKeyStrValue(
                context, "device_connect_type"))) {
          if (mDriverManager.isHaveIR() && !mDriverManager.isUEIDevice()) {
            mIv.setImageResource(R.drawable.yk_ctrl_green_indicator);
            YKanDataUtils.setKeyValue(context, "device_connect_type",
                mDriverManager.getDeviceModel());
          } else {
            mIv.setImageResource(R.drawable.yk_ctrl_indicatordark);
          }
        } else {
          mIv.setImageResource(R.drawable.yk_ctrl_green_indicator);
        }
      }
    }
  }

}

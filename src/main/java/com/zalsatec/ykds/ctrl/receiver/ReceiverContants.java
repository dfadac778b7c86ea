/*
 * Shared broadcast action names, intent extra keys and status values used by the connection
 * receivers.
 */
package com.zalsatec.ykds.ctrl.receiver;

public class ReceiverContants {
  public static final String RC_BIND = "rc_bind";
  public static final String CONNECT_TYPE = "connect_type";
  public static final String BLE_DISCONNECTED = "ble_disconnected";

  public static final String HEADSET_PLUG = "com.zalsatec.ykds.headset_plug";
  public static final String HEADSET_PLUG_TYPE = "headset_plug_type";
  /**
   * Doubles as a stored "device_connect_type" value, with "audiotwo" written for the second audio
   * driver.
   */
  public static final String HEADSET_PLUG_AUDIO = "audio";
  public static final String HEADSET_PLUG_BLUETOOTH = "bluetooth";
  public static final String HEADSET_PLUG_USB = "usb";
  public static final String HEADSET_PLUG_STATUS = "headset_plug_status";

  /**
   * Values of the headset_plug_status extra. CheckConnBroadcastReceiver treats any value above
   * AUDIOALLFALSE as plugged in.
   */
  public static final int AUDIOALLFALSE = 0;
  public static final int AUDIOTRUE = 1;
  public static final int AUDIOTWOTRUE = 2;

  public static final String CON_TYPE = "com.zalsatec.ykds.con_type";
  public static final String CON_TYPE_STATUS = "com.zalsatec.ykds.con_type_status";
  
  public static boolean IS_HEAD = false;

}

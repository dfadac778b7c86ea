/*
 * Reacts to USB permission results, USB attach and USB detach broadcasts for an ETUSB device. On a
 * grant or an attach it builds an ETUSB, publishes it in the shared static Contants.mTg and opens
 * it through openUSB. On a denial or a detach it clears that shared field instead. Connection
 * state goes into the "usb" DriverUSB driver, and the UI learns of it from a
 * "com.zalsatec.ykds.headset_plug" broadcast: headset_plug_status is 1 after a successful open and
 * 0 otherwise.
 */
package com.zalsatec.ykds.ctrl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.common.Contants;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.DriverUSB;
import com.zalsatec.ykds.sys.utils.Logger;

import et.song.jni.usb.ETUSB;

public class USBBroadcastReceiver extends BroadcastReceiver {
	private String TAG = "USBBroadCastReceiver";
	private DriverUSB driverUSB;
	private ETUSB mTg = null;
	/**
	 * One intent is reused for every notification from this receiver instance, so each putExtra of
	 * headset_plug_status overwrites the previous value.
	 */
	private Intent intentPlay = null;

	public USBBroadcastReceiver() {
		// 初始化传递数据
		intentPlay = new Intent("com.zalsatec.ykds.headset_plug");
		intentPlay.putExtra("headset_plug_type", "usb");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.e(TAG, "BroadcastReceiver action:" + action);
		// The driver is fetched again on every broadcast, before any branch runs, so openUSB and
		// the denial branch always have it; the cast assumes the "usb" entry is a DriverUSB.
		driverUSB = (DriverUSB) DeviceDriverManager.instanceDriverManager(context).getDevices("usb");

		if ("com.android.hardware.USB_PERMISSION".equals(action)) {
			UsbDevice dev = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			// A missing EXTRA_PERMISSION_GRANTED counts as false and takes the denial path, which
			// sets device status 1 but session status 0.
			if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
				mTg = new ETUSB(context, dev);
				Contants.mTg = mTg;
				openUSB(context);
			} else {
				// 设备连接状态
				driverUSB.setStatus(1);
				driverUSB.setConnStatus(0);
				// 通知UI状态
				Contants.mTg = null;
				intentPlay.putExtra("headset_plug_status", 0);
				context.sendBroadcast(intentPlay);
			}
		} else if ("intent_action_usb_inserted".equals(action) || UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) { //系统插入USB
			Logger.e(TAG, "系统usb插入");
			// On attach the device comes from ETUSB.getDevice rather than from the intent's
			// extras.
			UsbDevice dev = ETUSB.getDevice(context);
			mTg = new ETUSB(context, dev);
			Contants.mTg = mTg;
			openUSB(context);
		} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) { //系统USB被拔出
			Logger.e(TAG, "系统usb拔出");
			// 设备关闭
			if (Contants.mTg != null) {
				// The close is wrapped in a try so that a failing close still lets the shared
				// handle be cleared and the UI be told.
				try {
					Contants.mTg.close();
				} catch (Exception e) {
					Logger.e(TAG, "关闭失败" + e.getMessage());
				}
			}
			Contants.mTg = null;
			resetDevice(context);
			// UI状态更新
			Intent intentPlay = new Intent("com.zalsatec.ykds.headset_plug");
			intentPlay.putExtra("headset_plug_status", 0);
			context.sendBroadcast(intentPlay);
		}
	}

	private void resetDevice(Context context) {

	}

	/**
	 * 打开USB
	 */
	private void openUSB(Context context) {
		resetDevice(context);
		// If nothing has been published yet, the handle built by this receiver is used.
		if (Contants.mTg == null)
			Contants.mTg = mTg;

		if (Contants.mTg != null) {
			Logger.i(TAG, "USB object is instance successed ");
			// 设备连接状态
			driverUSB.setStatus(1);
			int rt = 0;
			try {
				rt = Contants.mTg.open();
				Logger.i(TAG, " USB is open :" + rt);
				// A return of zero or more counts as an open session; for example rt = 0 sends
				// status 1, while rt = -1 only sets session status 0 and broadcasts nothing.
				if (rt >= 0) {
					// 会话连接状态
					driverUSB.setConnStatus(1);
					intentPlay.putExtra("headset_plug_status", 1);
					context.sendBroadcast(intentPlay);
				} else {
					driverUSB.setConnStatus(0);
				}
			} catch (Exception e) {
				Logger.e(TAG, "exception:" + e.getMessage());
				driverUSB.setConnStatus(0);
			}

		} else {
			Logger.i(TAG, "mTg is null");
		}
	}
}

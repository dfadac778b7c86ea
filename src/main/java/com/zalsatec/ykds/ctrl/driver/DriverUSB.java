/*
 * A singleton USB driver that writes command bytes through the shared handle in Contants.mTg. When
 * that handle is null, it looks up the device with ETUSB and asks UsbManager for permission
 * instead of sending. The context constructor gives usbHandler to the I2cControlService singleton
 * and checks availability, and bCanUse records status 1 when a device is found. Learning writes a
 * fixed three-byte sequence and then starts the service listener. instanceDriverUSB() without a
 * context returns null until instanceDriverUSB(Context) has run once.
 */
package com.zalsatec.ykds.ctrl.driver;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.common.Contants;
import com.common.Utility;
import com.zalsatec.ykds.ctrl.driver.service.I2cControlService;
import com.zalsatec.ykds.ctrl.utils.Ciphertext;
import com.zalsatec.ykds.sys.utils.Logger;

import et.song.jni.usb.ETUSB;

public class DriverUSB extends Devices {
	private static DriverUSB driverUSB;
	private static String TAG = DriverUSB.class.getSimpleName();
	private Context mContext;
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that builds the driver.
	 */
	private Handler usbHandler = new Handler();
	private DriverUSB(Context ct) {
		mContext = ct;
		// Messages from the I2cControlService singleton go to this handler until setHandler
		// replaces it.
		I2cControlService.getInstance().setmHandler(usbHandler);
		Logger.i(TAG , "canUse : " + bCanUse());
	}
	private DriverUSB() {
		boolean canUse = bCanUse();
		Logger.i(TAG , "canUse : " + canUse);
	}
	public static DriverUSB instanceDriverUSB(Context ctx) {
		// Only the first call's context is kept, and later calls return that same instance
		// whatever context they pass.
		if(driverUSB == null) {
			driverUSB = new DriverUSB(ctx);
		}
		return driverUSB;
	}
	public static DriverUSB instanceDriverUSB() {
		if( driverUSB != null) {
			return driverUSB;
		} else {
			Logger.e(TAG , "Driver is null");
			return null;
		}

	}
	@Override
	public boolean sendCMD(byte[] aCMD) {
		try {
			if(Contants.mTg != null) {
				// A negative return from write is treated as failure.
				int ret = Contants.mTg.write(aCMD, aCMD.length);
				Logger.i(TAG , " First write result:" +ret);
				// A negative write result is retried once; the second result decides the return value.
				if(ret < 0) {
					ret = Contants.mTg.write(aCMD, aCMD.length);
					Logger.i(TAG , "two write result:" +ret);

				}
				return ret >= 0;
			} else {
				// With no open handle, the command is not sent: permission is requested and the
				// method falls through to return false.
				UsbDevice usbDevice = ETUSB.getDevice(mContext);
				requestUSBPermission(usbDevice);
			}
		} catch (Exception e) {
			Logger.e(TAG , e.getMessage());
		}
		return false;
	}

	@Override
	public boolean sendCMD(String sCMD) {
		// The string goes through Ciphertext.d, then Utility.str2Byte turns it into bytes. The
		// write result is only logged, so this method returns false on every path.
		String s = Ciphertext.d(sCMD);
		byte[] cmd = Utility.str2Byte(s);
		Logger.i(TAG , " First write cmd:" +s);
		try {
			if(Contants.mTg != null ) {
				int ret = Contants.mTg.write(cmd, cmd.length);
				Logger.i(TAG , " First write result:" +ret);
			} else {
				UsbDevice usbDevice = ETUSB.getDevice(mContext);
				requestUSBPermission(usbDevice);
			}
		} catch (Exception e) {
			Logger.e(TAG , e.getMessage());
		}
		return false;
	}

	@Override
	public boolean startLearn(String rc_id, String _key) {
			Logger.i(TAG , "USB startLearn");
		try {

				// A fixed byte sequence, written before the listener starts.
				byte[] b = {0x30, 0x10, 0x40};
				Contants.mTg.write(b, b.length);

		} catch (Exception e) {
			Logger.e(TAG , e.getMessage());
		}
		// The listener is started even if the write above threw.
		I2cControlService.getInstance().startLister();
		return false;
	}

	@Override
	public int learnStop() {
		return 0;
	}

	@Override
	public boolean bCanUse() {
		// Only finding the device decides the result; the permission request below does not change
		// it.
		boolean result = true;
		UsbDevice usbDevice = ETUSB.getDevice(mContext);
		if(usbDevice == null) {
			result = false;
			Logger.e(TAG , "usbDevice is is null");
		} else {
			setStatus(1);
			if(Contants.mTg == null) {
				Logger.e(TAG, "usbDevice ETUSB is is null");
				requestUSBPermission(usbDevice);
			}
		}
		return result;
	}
	@SuppressLint("NewApi")
	private void requestUSBPermission(UsbDevice usbDevice) {
		UsbManager mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		// The broadcast is one-shot with request code 0, and UsbManager fires it once the user
		// answers the permission dialog.
		PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent("com.android.hardware.USB_PERMISSION"),
 PendingIntent.FLAG_ONE_SHOT);
		mUsbManager.requestPermission(usbDevice,mPermissionIntent);
	}
	@Override
	public boolean close() {
		// The handle is closed but left assigned, and the result is false in every case.
		if(Contants.mTg != null) {
			try {
				Contants.mTg.close();
			}catch (Exception e) {
				Logger.e(TAG , ""+e.getMessage());
			}
		}
		return false;
	}
	@Override
	public void setHandler(Handler handler) {
		usbHandler = handler;
		// The field is replaced even when the handler is empty, but only a non-empty handler is
		// passed on to the service.
		if(!Utility.isEmpty(handler)) {
			I2cControlService.getInstance().setmHandler(usbHandler);
		}
		
	}
	@Override
	public void setStatus(int status) {
		this.status = status;
	}
	@Override
	public int getStatus() {
		return status;
	}
	@Override
	public void setConnStatus(int connStatus) {
		this.connStatus = connStatus;
	}
	@Override
	public int getConnStatus() {
		return connStatus;
	}
	@Override
	public void reqConnDevice(Handler handler) {
		UsbDevice usbDevice = ETUSB.getDevice(mContext);
		// When no device is found, nothing is requested.
		if(usbDevice != null) {
			requestUSBPermission(usbDevice);
		}
		
	}
}

// Stand-in for FastBle's BleDevice (com.clj.fastble, not served by any registry), with the app's
// own additions: the checked flag (setCheck/isChecked) and BleCompare (strongest signal first).
// A scanned LE device: the BluetoothDevice, its RSSI, scan record and time. Equal by MAC.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class BleDevice implements Parcelable {
	private BluetoothDevice mDevice;
	private byte[] mScanRecord;
	private int mRssi;
	private long mTimestampNanos;
	private boolean isCheck;

	public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
		mDevice = device;
		mRssi = rssi;
		mScanRecord = scanRecord;
		mTimestampNanos = timestampNanos;
	}

	protected BleDevice(Parcel in) {
		mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
		mScanRecord = in.createByteArray();
		mRssi = in.readInt();
		mTimestampNanos = in.readLong();
		isCheck = in.readByte() != 0;
	}

	public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
		@Override
		public BleDevice createFromParcel(Parcel in) {
			return new BleDevice(in);
		}

		@Override
		public BleDevice[] newArray(int size) {
			return new BleDevice[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mDevice, flags);
		dest.writeByteArray(mScanRecord);
		dest.writeInt(mRssi);
		dest.writeLong(mTimestampNanos);
		dest.writeByte((byte) (isCheck ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A SecurityException from a missing Bluetooth permission gives null in this stub, while
	 * FastBle's getName calls the device's getName without catching it.
	 */
	@SuppressWarnings("MissingPermission")
	public String getName() {
		try {
			return mDevice == null ? null : mDevice.getName();
		} catch (SecurityException e) {
			return null;
		}
	}

	public String getMac() {
		return mDevice == null ? null : mDevice.getAddress();
	}

	public BluetoothDevice getDevice() {
		return mDevice;
	}

	public int getRssi() {
		return mRssi;
	}

	public boolean isChecked() {
		return isCheck;
	}

	public void setCheck(boolean check) {
		isCheck = check;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof BleDevice)) return false;
		String mac = getMac();
		return mac != null && mac.equals(((BleDevice) o).getMac());
	}

	@Override
	public int hashCode() {
		String mac = getMac();
		return mac == null ? 0 : mac.hashCode();
	}

	@Override
	public String toString() {
		return "BleDevice{name=" + getName() + ", mac=" + getMac() + ", rssi=" + mRssi + "}";
	}

	/** Orders devices by signal strength, strongest (highest RSSI) first. */
	public static class BleCompare implements Comparator<BleDevice> {
		@Override
		public int compare(BleDevice o1, BleDevice o2) {
			return Integer.compare(o2.getRssi(), o1.getRssi());
		}
	}
}

// Stand-in for the USB IR dongle's ETUSB (et.song.jni.usb, not served by any registry; the dongle
// is not rebuilt). It keeps every buffer written (getWritten) and answers read() with the learned
// buffer a test or run hands it (setLearned), once; getDevice finds an attached dongle
// (product id 12 or 8200) through UsbManager.
package et.song.jni.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ETUSB {
	private static final List<byte[]> written = new ArrayList<>();
	private static byte[] learned;
	private final UsbDevice device;
	private boolean open;

	public ETUSB(Context context, UsbDevice device) {
		this.device = device;
	}

	public static UsbDevice getDevice(Context context) {
		UsbManager m = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		if (m == null) return null;
		for (UsbDevice d : m.getDeviceList().values()) {
			if (d.getProductId() == 12 || d.getProductId() == 8200) return d;
		}
		return null;
	}

	/** 0 when the dongle is there, -1 without one. */
	public int open() {
		open = device != null;
		return open ? 0 : -1;
	}

	public void close() {
		open = false;
	}

	public int write(byte[] buffer, int length) {
		if (!open) return -1;
		synchronized (written) {
			written.add(Arrays.copyOf(buffer, length));
		}
		return length;
	}

	/** Copies the learned buffer (if one is waiting) into buffer and returns its length; else waits briefly and returns 0. */
	public int read(byte[] buffer, int length) {
		byte[] b;
		synchronized (written) {
			b = learned;
			learned = null;
		}
		if (!open || b == null) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return 0;
		}
		int n = Math.min(length, b.length);
		System.arraycopy(b, 0, buffer, 0, n);
		return n;
	}

	public static List<byte[]> getWritten() {
		synchronized (written) {
			return new ArrayList<>(written);
		}
	}

	public static void setLearned(byte[] buffer) {
		synchronized (written) {
			learned = buffer;
		}
	}
}

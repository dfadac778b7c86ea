/*
 * Keeps a single RFCOMM link to one Bluetooth device and reports on it to the handler set last.
 * connect() closes any current link, then opens the socket on a new thread, which after connecting
 * stays in read() forwarding each chunk of received bytes. Every stop() bumps attempt, so a
 * connect thread that finishes after a newer connect or stop throws its socket away instead of
 * installing it.
 */
package com.zalsatec.ykds.ctrl.driver.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import com.zalsatec.ykds.sys.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * 经典蓝牙红外（RC）连接：SPP (RFCOMM) link to the dongle. State changes go to the handler as
 * what 1 with arg1 = state, and bytes read as what 2 with the bytes.
 */
public class BluetoothControlService {
	private static final String TAG = BluetoothControlService.class.getSimpleName();
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int STATE_LOST = 4;
	private static BluetoothControlService instance;
	private Handler handler;
	private BluetoothSocket socket;
	/**
	 * Generation counter, changed and compared under the instance lock; a connect thread installs
	 * its socket only if attempt still equals the value it captured at start.
	 */
	private int attempt;

	private BluetoothControlService() {
	}

	public static synchronized BluetoothControlService getInstance() {
		if (instance == null) {
			instance = new BluetoothControlService();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public synchronized void connect(final BluetoothDevice device) {
		stop();
		// Example: stop() raises attempt from 0 to 1, so this thread holds id 1; a second
		// connect() raises it to 2, and the first thread then closes its socket at the check
		// below.
		final int id = attempt;
		setState(STATE_CONNECTING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				BluetoothSocket s = null;
				try {
					s = device.createRfcommSocketToServiceRecord(SPP_UUID);
					s.connect();
				} catch (Exception e) {
					Logger.e(TAG, "connect:" + e.getMessage());
					close(s);
					setState(STATE_NONE);
					return;
				}
				synchronized (BluetoothControlService.this) {
					if (attempt != id) {
						close(s);
						return;
					}
					socket = s;
					setState(STATE_CONNECTED);
				}
				read(s);
			}
		}).start();
	}

	private void read(BluetoothSocket s) {
		byte[] buffer = new byte[1024];
		try {
			InputStream in = s.getInputStream();
			int len;
			// Loops until read returns -1 or 0 or throws, which closing the socket in stop()
			// causes; each message gets its own copy because buffer is reused, with the length in
			// arg1.
			while ((len = in.read(buffer)) > 0) {
				if (handler != null) {
					handler.obtainMessage(BluetoothControlHandler.MESSAGE_READ, len, -1,
							Arrays.copyOf(buffer, len)).sendToTarget();
				}
			}
		} catch (IOException e) {
			Logger.e(TAG, "read:" + e.getMessage());
		}
		// stop() clears socket before closing it, so STATE_LOST is reported only when the link
		// ends without a stop.
		if (socket == s) {
			setState(STATE_LOST);
		}
	}

	public synchronized void stop() {
		BluetoothSocket s = socket;
		socket = null;
		attempt++;
		close(s);
		setState(STATE_NONE);
	}

	private void close(BluetoothSocket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				Logger.e(TAG, "close:" + e.getMessage());
			}
		}
	}

	private void setState(int state) {
		if (handler != null) {
			handler.obtainMessage(BluetoothControlHandler.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
		}
	}
}

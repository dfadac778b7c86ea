// Stand-in for FastBle's BleManager (com.clj.fastble, not served by any registry): scan, connect,
// write, notify, readRssi and setMtu over android.bluetooth (LE scanner and BluetoothGatt).
// GATT operations of one device run one at a time; callbacks come on the main thread.
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressLint("MissingPermission")
public class BleManager {
	private static final String TAG = "FastBle";
	private static final int PACKET_SIZE = 20;
	private static final long CONNECT_TIMEOUT = 10000;
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final BleManager INSTANCE = new BleManager();

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, Connection> connections = new HashMap<>();
	private Application context;
	private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
	private boolean log;
	private int maxConnectCount = 7;
	private long operateTimeout = 5000;
	private ScanCallback scanning;
	private Runnable scanTimeout;

	public static BleManager getInstance() {
		return INSTANCE;
	}

	public void init(Application app) {
		context = app;
	}

	public BleManager enableLog(boolean enable) {
		log = enable;
		return this;
	}

	public BleManager setMaxConnectCount(int count) {
		maxConnectCount = count;
		return this;
	}

	public BleManager setOperateTimeout(long timeout) {
		operateTimeout = timeout;
		return this;
	}

	public void initScanRule(BleScanRuleConfig config) {
		scanRule = config;
	}

	public boolean isSupportBle() {
		return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public boolean isBlueEnable() {
		BluetoothAdapter a = adapter();
		return a != null && a.isEnabled();
	}

	private BluetoothAdapter adapter() {
		if (context == null) return null;
		BluetoothManager m = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		return m == null ? null : m.getAdapter();
	}

	private void log(String msg) {
		if (log) Log.d(TAG, msg);
	}

	// ---- scan ----

	public void scan(final BleScanCallback callback) {
		final BluetoothLeScanner scanner = isBlueEnable() ? adapter().getBluetoothLeScanner() : null;
		if (scanner == null || scanning != null) {
			callback.onScanStarted(false);
			return;
		}
		final BleScanRuleConfig rule = scanRule;
		final List<BleDevice> found = new ArrayList<>();
		final ScanCallback sc = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, final ScanResult result) {
				final BleDevice d = new BleDevice(result.getDevice(), result.getRssi(),
						result.getScanRecord() == null ? null : result.getScanRecord().getBytes(), result.getTimestampNanos());
				if (!matches(rule, d, result)) return;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (scanning != this_()) return;
						callback.onLeScan(d);
						if (!found.contains(d)) {
							found.add(d);
							callback.onScanning(d);
						}
					}
				});
			}

			private ScanCallback this_() {
				return this;
			}

			@Override
			public void onScanFailed(int errorCode) {
				log("scan failed " + errorCode);
				main.post(new Runnable() {
					@Override
					public void run() {
						finishScan(scanner, this_(), callback, found);
					}
				});
			}
		};
		try {
			scanner.startScan(sc);
		} catch (RuntimeException e) {
			log("scan not started: " + e);
			callback.onScanStarted(false);
			return;
		}
		scanning = sc;
		callback.onScanStarted(true);
		scanTimeout = new Runnable() {
			@Override
			public void run() {
				finishScan(scanner, sc, callback, found);
			}
		};
		main.postDelayed(scanTimeout, rule.getScanTimeOut());
	}

	/** Ends the running scan; its callback then hears onScanFinished (posted) with what was found. */
	public void cancelScan() {
		if (scanning == null) return;
		main.removeCallbacks(scanTimeout);
		main.post(scanTimeout);
	}

	private void finishScan(BluetoothLeScanner scanner, ScanCallback sc, BleScanCallback callback, List<BleDevice> found) {
		if (scanning != sc) return;
		scanning = null;
		try {
			scanner.stopScan(sc);
		} catch (RuntimeException e) {
			log("stopScan: " + e);
		}
		callback.onScanFinished(new ArrayList<>(found));
	}

	private static boolean matches(BleScanRuleConfig rule, BleDevice d, ScanResult r) {
		if (rule.getDeviceMac() != null && !rule.getDeviceMac().equalsIgnoreCase(d.getMac())) return false;
		String[] names = rule.getDeviceNames();
		if (names != null && names.length > 0) {
			String name = d.getName();
			boolean ok = false;
			for (String n : names) {
				if (name != null && n != null && (rule.isFuzzy() ? name.contains(n) : name.equals(n))) ok = true;
			}
			if (!ok) return false;
		}
		UUID[] uuids = rule.getServiceUuids();
		if (uuids != null && uuids.length > 0) {
			List<ParcelUuid> have = r.getScanRecord() == null ? null : r.getScanRecord().getServiceUuids();
			if (have == null) return false;
			for (UUID u : uuids) {
				if (have.contains(new ParcelUuid(u))) return true;
			}
			return false;
		}
		return true;
	}

	// ---- connection ----

	public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
		if (bleDevice == null || bleDevice.getDevice() == null || !isBlueEnable()) {
			callback.onConnectFail(new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enabled or no device"));
			return null;
		}
		Connection old;
		synchronized (connections) {
			old = connections.get(bleDevice.getMac());
		}
		if (old != null && old.connected) {
			old.gattCallback = callback;
			final Connection c = old;
			main.post(new Runnable() {
				@Override
				public void run() {
					c.gattCallback.onConnectSuccess(c.device, c.gatt, BluetoothGatt.GATT_SUCCESS);
				}
			});
			return old.gatt;
		}
		if (old != null) old.close();
		synchronized (connections) {
			if (connections.size() >= maxConnectCount) {
				callback.onConnectFail(new BleException(BleException.ERROR_CODE_OTHER, "too many connections"));
				return null;
			}
		}
		callback.onStartConnect();
		final Connection c = new Connection(bleDevice, callback);
		synchronized (connections) {
			connections.put(bleDevice.getMac(), c);
		}
		c.gatt = bleDevice.getDevice().connectGatt(context, scanRule.isAutoConnect(), c, BluetoothDevice.TRANSPORT_LE);
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!c.connected && !c.closed) {
					c.close();
					c.gattCallback.onConnectFail(new BleException(BleException.ERROR_CODE_TIMEOUT, "connect timeout"));
				}
			}
		}, CONNECT_TIMEOUT);
		return c.gatt;
	}

	public boolean isConnected(BleDevice bleDevice) {
		Connection c = connection(bleDevice);
		return c != null && c.connected;
	}

	private Connection connection(BleDevice bleDevice) {
		if (bleDevice == null) return null;
		synchronized (connections) {
			return connections.get(bleDevice.getMac());
		}
	}

	// ---- operations ----

	/** Writes data in 20-byte packets; the callback hears each packet. */
	public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, final BleWriteCallback callback) {
		Connection c = connection(bleDevice);
		final BluetoothGattCharacteristic ch = c == null || !c.connected ? null : c.characteristic(uuidService, uuidWrite);
		if (ch == null || data == null) {
			callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "not connected or characteristic not found"));
			return;
		}
		final int total = (data.length + PACKET_SIZE - 1) / PACKET_SIZE;
		for (int i = 0; i < total; i++) {
			final byte[] packet = new byte[Math.min(PACKET_SIZE, data.length - i * PACKET_SIZE)];
			System.arraycopy(data, i * PACKET_SIZE, packet, 0, packet.length);
			final int current = i + 1;
			c.enqueue(new Op() {
				@Override
				boolean start(BluetoothGatt gatt) {
					int type = (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0
							&& (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
							? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
					if (Build.VERSION.SDK_INT >= 33) return gatt.writeCharacteristic(ch, packet, type) == 0;
					ch.setWriteType(type);
					ch.setValue(packet);
					return gatt.writeCharacteristic(ch);
				}

				@Override
				void success(Object value) {
					callback.onWriteSuccess(current, total, packet);
				}

				@Override
				void fail(BleException e) {
					callback.onWriteFailure(e);
				}
			});
		}
	}

	public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
		final Connection c = connection(bleDevice);
		final BluetoothGattCharacteristic ch = c == null || !c.connected ? null : c.characteristic(uuidService, uuidNotify);
		if (ch == null || !c.gatt.setCharacteristicNotification(ch, true)) {
			callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "not connected or characteristic not found"));
			return;
		}
		c.notifyCallbacks.put(ch.getUuid(), callback);
		final BluetoothGattDescriptor cccd = ch.getDescriptor(CCCD);
		// With no CCCD descriptor this stub keeps the listener and reports onNotifySuccess, unlike
		// FastBle, which reports onNotifyFailure when the descriptor is missing.
		if (cccd == null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					callback.onNotifySuccess();
				}
			});
			return;
		}
		c.enqueue(new Op() {
			@Override
			boolean start(BluetoothGatt gatt) {
				byte[] v = (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
						? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
				if (Build.VERSION.SDK_INT >= 33) return gatt.writeDescriptor(cccd, v) == 0;
				cccd.setValue(v);
				return gatt.writeDescriptor(cccd);
			}

			@Override
			void success(Object value) {
				callback.onNotifySuccess();
			}

			@Override
			void fail(BleException e) {
				c.notifyCallbacks.remove(ch.getUuid());
				callback.onNotifyFailure(e);
			}
		});
	}

	public void readRssi(BleDevice bleDevice, final BleRssiCallback callback) {
		Connection c = connection(bleDevice);
		if (c == null || !c.connected) {
			callback.onRssiFailure(new BleException(BleException.ERROR_CODE_OTHER, "not connected"));
			return;
		}
		c.enqueue(new Op() {
			@Override
			boolean start(BluetoothGatt gatt) {
				return gatt.readRemoteRssi();
			}

			@Override
			void success(Object value) {
				callback.onRssiSuccess((Integer) value);
			}

			@Override
			void fail(BleException e) {
				callback.onRssiFailure(e);
			}
		});
	}

	public void setMtu(BleDevice bleDevice, final int mtu, final BleMtuChangedCallback callback) {
		Connection c = connection(bleDevice);
		if (c == null || !c.connected) {
			callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "not connected"));
			return;
		}
		// Any mtu goes straight to requestMtu in this stub, unlike FastBle, which refuses a value
		// above 512 with onSetMTUFailure before asking.
		c.enqueue(new Op() {
			@Override
			boolean start(BluetoothGatt gatt) {
				return gatt.requestMtu(mtu);
			}

			@Override
			void success(Object value) {
				callback.onMtuChanged((Integer) value);
			}

			@Override
			void fail(BleException e) {
				callback.onSetMTUFailure(e);
			}
		});
	}

	private abstract static class Op {
		abstract boolean start(BluetoothGatt gatt);

		abstract void success(Object value);

		abstract void fail(BleException e);
	}

	/** One device's GATT link: its callback, notify listeners and queue of operations. */
	private class Connection extends BluetoothGattCallback {
		final BleDevice device;
		final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
		final ArrayDeque<Op> ops = new ArrayDeque<>();
		BleGattCallback gattCallback;
		BluetoothGatt gatt;
		volatile boolean connected;
		volatile boolean closed;
		boolean activeDisconnect;
		Op current;

		Connection(BleDevice device, BleGattCallback callback) {
			this.device = device;
			this.gattCallback = callback;
		}

		BluetoothGattCharacteristic characteristic(String service, String characteristic) {
			BluetoothGattService s = gatt.getService(UUID.fromString(service));
			return s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
		}

		void close() {
			closed = true;
			connected = false;
			synchronized (connections) {
				if (connections.get(device.getMac()) == this) connections.remove(device.getMac());
			}
			if (gatt != null) {
				gatt.disconnect();
				gatt.close();
			}
		}

		void enqueue(Op op) {
			synchronized (this) {
				ops.add(op);
				if (current != null) return;
			}
			next();
		}

		private void next() {
			final Op op;
			synchronized (this) {
				op = current = ops.poll();
			}
			if (op == null) return;
			main.postDelayed(new Runnable() {
				@Override
				public void run() {
					done(op, null, new BleException(BleException.ERROR_CODE_TIMEOUT, "operation timeout"));
				}
			}, operateTimeout);
			boolean started;
			try {
				started = connected && op.start(gatt);
			} catch (RuntimeException e) {
				started = false;
			}
			if (!started) done(op, null, new BleException(BleException.ERROR_CODE_OTHER, "gatt operation not started"));
		}

		/** Ends op (if it is still the current one), reports on the main thread, and starts the next. */
		private void done(final Op op, final Object value, final BleException error) {
			synchronized (this) {
				if (current != op) return;
				current = null;
			}
			main.post(new Runnable() {
				@Override
				public void run() {
					if (error == null) op.success(value);
					else op.fail(error);
				}
			});
			next();
		}

		private void finishCurrent(int status, Object value) {
			Op op;
			synchronized (this) {
				op = current;
			}
			if (op != null) done(op, value, status == BluetoothGatt.GATT_SUCCESS ? null
					: new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
		}

		@Override
		public void onConnectionStateChange(final BluetoothGatt g, final int status, int newState) {
			log("state " + newState + " status " + status + " " + device.getMac());
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				final boolean was = connected;
				final boolean active = activeDisconnect;
				close();
				List<Op> pending;
				synchronized (this) {
					pending = new ArrayList<>(ops);
					if (current != null) pending.add(0, current);
					ops.clear();
					current = null;
				}
				for (final Op op : pending) {
					main.post(new Runnable() {
						@Override
						public void run() {
							op.fail(new BleException(BleException.ERROR_CODE_OTHER, "disconnected"));
						}
					});
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (was) gattCallback.onDisConnected(active, device, g, status);
						else gattCallback.onConnectFail(new BleException(BleException.ERROR_CODE_GATT, "connect failed, status " + status));
					}
				});
			}
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt g, final int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				activeDisconnect = true;
				g.disconnect();
				return;
			}
			connected = true;
			main.post(new Runnable() {
				@Override
				public void run() {
					gattCallback.onConnectSuccess(device, g, status);
				}
			});
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
			finishCurrent(status, null);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			finishCurrent(status, null);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
			finishCurrent(status, rssi);
		}

		@Override
		public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
			finishCurrent(status, mtu);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
			final BleNotifyCallback cb = notifyCallbacks.get(ch.getUuid());
			if (cb == null || value == null) return;
			final byte[] data = value.clone();
			main.post(new Runnable() {
				@Override
				public void run() {
					cb.onCharacteristicChanged(data);
				}
			});
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
			onCharacteristicChanged(g, ch, ch.getValue());
		}
	}
}

// Stand-in for the Gizwits SDK's GizWifiDevice (com.gizwits.gizwifisdk, not served by any
// registry): a Wi-Fi IR hub as the stand-in cloud (GizWifiSDK) knows it. write() hands the frame to
// the hub's stand-in module (GizWifiModule), whose replies come back through didReceiveData.
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.concurrent.ConcurrentHashMap;

public class GizWifiDevice {
	private final String mac;
	private final String did;
	private final String productKey;
	private final String productName;
	private String alias = "";
	private volatile boolean subscribed;
	private volatile GizWifiDeviceNetStatus netStatus = GizWifiDeviceNetStatus.GizDeviceOnline;
	private volatile GizWifiDeviceListener listener;
	final GizWifiModule module;
	volatile String boundUid;
	volatile boolean onNetwork;

	GizWifiDevice(String mac, String productKey, String productName, boolean onNetwork) {
		this.mac = mac;
		this.did = "did" + mac.replace(":", "").toLowerCase();
		this.productKey = productKey;
		this.productName = productName;
		this.onNetwork = onNetwork;
		this.module = new GizWifiModule(this);
	}

	public String getMacAddress() {
		return mac;
	}

	public String getDid() {
		return did;
	}

	public String getProductKey() {
		return productKey;
	}

	public String getProductName() {
		return productName;
	}

	public String getAlias() {
		return alias;
	}

	/** Seen on the phone's network: only while the hub is online. */
	public boolean isLAN() {
		return netStatus == GizWifiDeviceNetStatus.GizDeviceOnline || netStatus == GizWifiDeviceNetStatus.GizDeviceControlled;
	}

	public boolean isBind() {
		return boundUid != null;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public GizWifiDeviceNetStatus getNetStatus() {
		return netStatus;
	}

	public GizWifiDeviceListener getListener() {
		return listener;
	}

	public void setListener(GizWifiDeviceListener listener) {
		this.listener = listener;
	}

	public void setSubscribe(boolean subscribed) {
		setSubscribe(null, subscribed);
	}

	/** Subscribing takes control of the hub (Controlled); unsubscribing leaves it Online. */
	public void setSubscribe(String productSecret, final boolean subscribed) {
		this.subscribed = subscribed;
		if (netStatus == GizWifiDeviceNetStatus.GizDeviceOnline || netStatus == GizWifiDeviceNetStatus.GizDeviceControlled) {
			netStatus = subscribed ? GizWifiDeviceNetStatus.GizDeviceControlled : GizWifiDeviceNetStatus.GizDeviceOnline;
		}
		final GizWifiDeviceNetStatus status = netStatus;
		post(new Answer() {
			@Override
			public void to(GizWifiDeviceListener l) {
				l.didSetSubscribe(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this, subscribed);
				l.didUpdateNetStatus(GizWifiDevice.this, status);
			}
		});
	}

	public void getHardwareInfo() {
		final ConcurrentHashMap<String, String> info = new ConcurrentHashMap<>();
		info.put("wifiSoftVersion", GizWifiModule.SOFT_VERSION);
		post(new Answer() {
			@Override
			public void to(GizWifiDeviceListener l) {
				l.didGetHardwareInfo(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this, info);
			}
		});
	}

	public void setCustomInfo(String remark, String alias) {
		if (alias != null) this.alias = alias;
		post(new Answer() {
			@Override
			public void to(GizWifiDeviceListener l) {
				l.didSetCustomInfo(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this);
			}
		});
	}

	/** Hands data.get("cmd_key") (a byte[] frame) to the hub; an unsubscribed or offline hub refuses it. */
	public void write(ConcurrentHashMap<String, Object> data, final int sn) {
		if (!subscribed || !isLAN()) {
			final GizWifiErrorCode error = subscribed ? GizWifiErrorCode.GIZ_OPENAPI_DEVICE_OFFLINE : GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_SUBSCRIBED;
			post(new Answer() {
				@Override
				public void to(GizWifiDeviceListener l) {
					l.didReceiveData(error, GizWifiDevice.this, new ConcurrentHashMap<String, Object>(), sn);
				}
			});
			return;
		}
		Object frame = data == null ? null : data.get("cmd_key");
		if (frame instanceof byte[]) module.receive((byte[]) frame, sn);
	}

	/** Sets the hub's network state and tells its listener (used by GizWifiModule). */
	void changeNetStatus(final GizWifiDeviceNetStatus status) {
		netStatus = status;
		post(new Answer() {
			@Override
			public void to(GizWifiDeviceListener l) {
				l.didUpdateNetStatus(GizWifiDevice.this, status);
			}
		});
	}

	/** A frame from the hub, as the cloud passes it on: {"binary": frame}. */
	void deliver(byte[] frame, final int sn) {
		final ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
		map.put("binary", frame);
		post(new Answer() {
			@Override
			public void to(GizWifiDeviceListener l) {
				l.didReceiveData(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this, map, sn);
			}
		});
	}

	private interface Answer {
		void to(GizWifiDeviceListener l);
	}

	private void post(final Answer a) {
		GizWifiSDK.MAIN.post(new Runnable() {
			@Override
			public void run() {
				GizWifiDeviceListener l = listener;
				if (l != null) a.to(l);
			}
		});
	}

	@Override
	public String toString() {
		return "GizWifiDevice{mac=" + mac + ", did=" + did + ", netStatus=" + netStatus + ", bound=" + isBind() + "}";
	}
}

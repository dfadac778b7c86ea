// Stand-in for the Gizwits SDK's GizWifiSDK (com.gizwits.gizwifisdk, not served by any registry):
// a plain stand-in cloud kept in memory. It keeps users (anonymous or named), their tokens and the
// devices known to it (added through GizWifiModule.addDevice), binds and unbinds devices, onboards
// a device waiting for Wi-Fi, and answers through its GizWifiSDKListener on the main thread.
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every call works only on this in-memory state and sends nothing over the network.
 * startWithAppInfo ignores its app, product and cloud settings and always reports
 * GIZ_SDK_START_SUCCESS, where the Gizwits SDK can report a failed start. Registration and
 * anonymous-user transfer ignore the verify code and the account type, which that SDK uses in
 * checking the account.
 */
public class GizWifiSDK {
	private static final GizWifiSDK INSTANCE = new GizWifiSDK();

	static final Handler MAIN = new Handler(Looper.getMainLooper());

	private static class User {
		String uid, name, password, token;
	}

	private final Map<String, User> usersByToken = new HashMap<>();
	private final Map<String, GizWifiDevice> devices = new LinkedHashMap<>();
	private GizWifiSDKListener listener;
	private User current;
	private String onboardingSsid;
	private String onboardingKey;

	public static GizWifiSDK sharedInstance() {
		return INSTANCE;
	}

	public void setListener(GizWifiSDKListener listener) {
		this.listener = listener;
	}

	public void startWithAppInfo(Context context, ConcurrentHashMap<String, String> appInfo,
			List<ConcurrentHashMap<String, String>> productInfo, ConcurrentHashMap<String, String> cloudServiceInfo,
			boolean autoSetDeviceDomain) {
		post(new Answer() {
			@Override
			public void to(GizWifiSDKListener l) {
				l.didNotifyEvent(GizEventType.GizEventSDK, null, GizWifiErrorCode.GIZ_SDK_SUCCESS, "GIZ_SDK_START_SUCCESS");
			}
		});
	}

	/**
	 * Empty body: the level is ignored, whereas the Gizwits SDK sets how much of its log it
	 * prints.
	 */
	public void setLogLevel(GizLogPrintLevel level) {
	}

	/** The devices bound to the logged-in user plus the unbound ones on the LAN. */
	public synchronized List<GizWifiDevice> getDeviceList() {
		List<GizWifiDevice> list = new ArrayList<>();
		for (GizWifiDevice d : devices.values()) {
			if (!d.onNetwork) continue;
			if (d.boundUid == null ? d.isLAN() : current != null && d.boundUid.equals(current.uid)) list.add(d);
		}
		return list;
	}

	public void userLogin(String username, String password) {
		User found = null;
		synchronized (this) {
			for (User u : usersByToken.values()) {
				if (username != null && username.equals(u.name) && password != null && password.equals(u.password)) found = u;
			}
			if (found != null) current = found;
		}
		answerLogin(found, GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR, false);
	}

	public void userLoginAnonymous() {
		User u;
		synchronized (this) {
			u = newUser(null, null);
			current = u;
		}
		answerLogin(u, null, false);
	}

	public void registerUser(String username, String password, String verifyCode, GizUserAccountType accountType) {
		User u = null;
		synchronized (this) {
			if (findByName(username) == null) {
				u = newUser(username, password);
				current = u;
			}
		}
		answerLogin(u, GizWifiErrorCode.GIZ_OPENAPI_USERNAME_UNAVAILABLE, true);
	}

	/** Turns the anonymous user holding token into a named one. */
	public void transAnonymousUser(String token, String username, String password, String verifyCode,
			GizUserAccountType accountType) {
		final GizWifiErrorCode result;
		synchronized (this) {
			User u = usersByToken.get(token);
			if (u == null) {
				result = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
			} else if (findByName(username) != null) {
				result = GizWifiErrorCode.GIZ_OPENAPI_USERNAME_UNAVAILABLE;
			} else {
				u.name = username;
				u.password = password;
				result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
			}
		}
		post(new Answer() {
			@Override
			public void to(GizWifiSDKListener l) {
				l.didTransAnonymousUser(result);
			}
		});
	}

	public void getBoundDevices(String uid, String token) {
		final GizWifiErrorCode result;
		synchronized (this) {
			User u = usersByToken.get(token);
			result = u != null && u.uid.equals(uid) ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
			if (u != null) current = u;
		}
		answerDevices(result);
	}

	public void bindRemoteDevice(String uid, String token, String mac, String productKey, String productSecret) {
		final GizWifiErrorCode result;
		final GizWifiDevice d;
		synchronized (this) {
			User u = usersByToken.get(token);
			d = devices.get(mac);
			if (u == null || !u.uid.equals(uid)) {
				result = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
			} else if (d == null || !d.getProductKey().equals(productKey)) {
				result = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
			} else {
				d.boundUid = uid;
				result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
			}
		}
		post(new Answer() {
			@Override
			public void to(GizWifiSDKListener l) {
				l.didBindDevice(result, d == null ? null : d.getDid());
			}
		});
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) answerDevices(result);
	}

	public void unbindDevice(String uid, String token, final String did) {
		GizWifiErrorCode r = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
		synchronized (this) {
			User u = usersByToken.get(token);
			if (u == null || !u.uid.equals(uid)) {
				r = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
			} else {
				for (GizWifiDevice d : devices.values()) {
					if (d.getDid().equals(did) && uid.equals(d.boundUid)) {
						d.boundUid = null;
						r = GizWifiErrorCode.GIZ_SDK_SUCCESS;
					}
				}
			}
		}
		final GizWifiErrorCode result = r;
		post(new Answer() {
			@Override
			public void to(GizWifiSDKListener l) {
				l.didUnbindDevice(result, did);
			}
		});
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) answerDevices(result);
	}

	/** Puts the first device waiting for Wi-Fi on the network (it keeps ssid and key). */
	public void setDeviceOnboarding(String ssid, String key, GizWifiConfigureMode mode, String softAPSSIDPrefix,
			int timeout, List<GizWifiGAgentType> gagentTypes) {
		// The mode, soft-AP prefix, timeout and agent types are ignored. The answer is posted at
		// once instead of after a configuration run, and when no device is off the network,
		// GIZ_SDK_DEVICE_CONFIG_TIMEOUT comes straight away rather than after the timeout.
		GizWifiDevice joined = null;
		synchronized (this) {
			onboardingSsid = ssid;
			onboardingKey = key;
			for (GizWifiDevice d : devices.values()) {
				if (!d.onNetwork) {
					d.onNetwork = true;
					joined = d;
					break;
				}
			}
		}
		final GizWifiDevice d = joined;
		post(new Answer() {
			@Override
			public void to(GizWifiSDKListener l) {
				if (d == null) l.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_TIMEOUT, null, null, null);
				else l.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_SUCCESS, d.getMacAddress(), d.getDid(), d.getProductKey());
			}
		});
	}

	/**
	 * Empty body, unlike the Gizwits SDK, where this stops a running onboarding; here
	 * setDeviceOnboarding always finishes at once, so no run is left to stop.
	 */
	public void stopDeviceOnboarding() {
	}

	// ---- stand-in cloud, used by GizWifiModule ----

	synchronized void addDevice(GizWifiDevice d) {
		devices.put(d.getMacAddress(), d);
	}

	synchronized GizWifiDevice device(String mac) {
		return devices.get(mac);
	}

	/** The Wi-Fi name and password the last onboarding handed over, or null. */
	synchronized String[] onboardingCredentials() {
		return onboardingSsid == null ? null : new String[]{onboardingSsid, onboardingKey};
	}

	synchronized void reset() {
		usersByToken.clear();
		devices.clear();
		current = null;
		onboardingSsid = onboardingKey = null;
	}

	private User newUser(String name, String password) {
		User u = new User();
		u.uid = UUID.randomUUID().toString().replace("-", "");
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.name = name;
		u.password = password;
		usersByToken.put(u.token, u);
		return u;
	}

	private User findByName(String name) {
		for (User u : usersByToken.values()) {
			if (name != null && name.equals(u.name)) return u;
		}
		return null;
	}

	private void answerLogin(final User u, final GizWifiErrorCode failure, final boolean register) {
		post(new Answer() {
			@Override
			public void to(GizWifiSDKListener l) {
				GizWifiErrorCode r = u == null ? failure : GizWifiErrorCode.GIZ_SDK_SUCCESS;
				String uid = u == null ? null : u.uid, token = u == null ? null : u.token;
				if (register) l.didRegisterUser(r, uid, token);
				else l.didUserLogin(r, uid, token);
			}
		});
	}

	private void answerDevices(final GizWifiErrorCode result) {
		post(new Answer() {
			@Override
			public void to(GizWifiSDKListener l) {
				l.didDiscovered(result, getDeviceList());
			}
		});
	}

	private interface Answer {
		void to(GizWifiSDKListener l);
	}

	private void post(final Answer a) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				GizWifiSDKListener l = listener;
				if (l != null) a.to(l);
			}
		});
	}
}

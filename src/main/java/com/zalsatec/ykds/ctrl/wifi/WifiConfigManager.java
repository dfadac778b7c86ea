/*
 * Wraps the GizWifiSDK singleton to log in, run AirLink onboarding and keep a device list that
 * callers read. The constructor installs one SDK listener whose callbacks drive the rest.
 * Onboarding results go to the Handler set by setHandler. Discovery results replace
 * listGizWifiDevice and are passed to both LoadDeviceCallBack slots. Token or connection errors
 * trigger login(), and successful logins are saved by saveLoginInfo so that isNeedLogin can decide
 * whether BoundGizWifiDevice must log in again before asking for bound devices.
 */
package com.zalsatec.ykds.ctrl.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.common.Contants;
import com.common.GosDeploy;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.utils.DataUtils;
import com.zalsatec.wifi.utils.Utility;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.ctrl.utils.WifiDeviceUtils;
import com.zalsatec.ykds.ctrl.wifi.model.HandlerKey;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, created through instanceWifiConfigManager, so every caller shares the
 * same device list, callbacks and login state.
 */
public class WifiConfigManager {

	/**
	 * The context from the first instanceWifiConfigManager(Context) call is kept for the life of
	 * the singleton; later calls with other contexts do not replace it.
	 */
	private Context ctx;
	private SharedPreferences spf;
	private String uid;
	private String token;
	/**
	 * Time in milliseconds of the last saved login; it stays 0 until saveLoginInfo runs, which
	 * makes isNeedLogin true.
	 */
	private long intervalTime;
	/**
	 * Receives every didDiscovered result, plus the cached list when BoundGizWifiDevice runs again
	 * after the first bound-device request.
	 */
	private LoadDeviceCallBack callback;
	/**
	 * Receives every didDiscovered result and the updated list after each onUpdateNetStatus
	 * change.
	 */
	private LoadDeviceCallBack listCallback;
	/**
	 * Stays false until the first BoundGizWifiDevice call that skips login; after that, each such
	 * call also hands the cached list to callback straight away.
	 */
	private boolean isBound = false;
	/**
	 * Both startAirlink and didSetDeviceOnboarding send to this handler without a null check, so
	 * setHandler must be called before onboarding starts.
	 */
	private Handler mHandler;
	/*
	 * 7天时间间隔
	 */
	private static final long SCHEDULER_DURING = 1000 * 60 * 60 * 24 * 7;
	/**
	 * Name of the preferences file that holds the Uid, Token and intervalTime login values and the
	 * "mypass" SSID-to-password JSON.
	 */
	public static final String SPF_Name = "set";
	List<GizWifiGAgentType> modeDataList;
	/**
	 * Holds only the first entry of modeDataList and is the module-type list passed to
	 * setDeviceOnboarding.
	 */
	List<GizWifiGAgentType> modeList;
	private String TAG = WifiConfigManager.class.getSimpleName();
	/**
	 * Declared volatile so the double-checked locking in instanceWifiConfigManager publishes a
	 * fully built instance to other threads.
	 */
	private volatile static WifiConfigManager wifiConfigManager;
	/**
	 * Seeded from the SDK in the constructor and replaced on each successful discovery.
	 * onUpdateNetStatus edits it in place, and getAllUseGizWifiDevice hands out this same object.
	 */
	private List<GizWifiDevice> listGizWifiDevice;
    /**
     * Static and set only by the start-success SDK event; nothing in this class resets it.
     */
    public static boolean IS_GIZ_START=false;
    OnGizStartListener onGizStartListener;
	private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
		@Override
		public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID,
				String eventMessage) {
			super.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
			if (eventType == GizEventType.GizEventSDK) {
				// SDK事件通知
				Logger.e("GizWifiSDK1", "SDK event happened: " + eventID + ", " + eventMessage);
                // The flag is set before the listener runs, so code called from onGizStartSuccess
                // already sees IS_GIZ_START as true.
                if("GIZ_SDK_START_SUCCESS".equals(eventMessage)){
                    IS_GIZ_START=true;
                    if(onGizStartListener!=null){
                        onGizStartListener.onGizStartSuccess();
                    }
                }
			} else if (eventType == GizEventType.GizEventDevice) {
				// 设备连接断开时可能产生的通知
				GizWifiDevice mDevice = (GizWifiDevice) eventSource;
				if (null != mDevice) {
					Logger.e("GizWifiSDK1",
							"device mac: " + mDevice.getMacAddress() + " disconnect caused by eventID: " + eventID+ ", eventMessage: " + eventMessage);
				}
			} else if (eventType == GizEventType.GizEventM2MService) {
				// M2M服务返回的异常通知
				Logger.e("GizWifiSDK1",
						"M2M domain " + eventSource + " exception happened, eventID: " + eventID + ", eventMessage: " + eventMessage);
			} else if (eventType == GizEventType.GizEventToken) {
				// token失效通知
				Logger.e("GizWifiSDK1", "token " + eventSource + " expired: " + eventMessage);
			}

		}

		@Override
		public void didUnbindDevice(GizWifiErrorCode result, String did) {
			super.didUnbindDevice(result, did);
			// The unbind result is used only to decide whether to log in again.
			checkReLogin(result);
		}

		// 配置模块to外网结果
		@Override
		public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
			Logger.d(TAG, "didSetDeviceOnboarding "+result+ "  mac:"+mac);
			checkReLogin(result);
			// While an onboarding is still running, no message is sent, so the handler sees only
			// final outcomes.
			if (GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING == result) {
				return;
			}
			Message message = new Message();
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				Logger.d(TAG, "didSetDeviceOnboarding GIZ_SDK_SUCCESS");
				// On success the handler receives the module's MAC address as the message object.
				message.obj = mac;
				message.what = HandlerKey.SUCCESSFUL.ordinal();
			} else {
				message.what = HandlerKey.FAILED.ordinal();
				// On failure the message object is whatever GosBaseActivity.toastError returns for
				// this error code.
				message.obj = GosBaseActivity.toastError(ctx, result);
			}
			mHandler.sendMessage(message);
		}

		@Override
		public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
			Logger.d(TAG, "didDiscovered : result:" + result);
			checkReLogin(result);
			switch (result) {
			case GIZ_SDK_SUCCESS:// success
				// The SDK's list replaces the cached one, so any device removed or added earlier
				// by onUpdateNetStatus is overwritten here.
				listGizWifiDevice = deviceList;
				Logger.d(TAG, "didDiscovered:size " + listGizWifiDevice.size());
				if (listGizWifiDevice.size() > 0) {
					DriverWifi.CONN_STATUS = true;
					DriverWifi deviceWifi = DriverWifi.instanceDriverWifi(ctx.getApplicationContext());
					if (!Utility.isEmpty(deviceWifi) && !Utility.isEmpty(deviceWifi.getmDevice())) {
						// 找到当前驱动对应且需要更新连接状态的设备
						for (GizWifiDevice mGizWifiDevice : listGizWifiDevice) {
							// Only the first device that passes the check is swapped into the
							// driver; the loop stops there.
							if (isNeedChanggeDeviceWifiStatus(mGizWifiDevice, deviceWifi)) {
								changgeDeviceWifiStatus(mGizWifiDevice, deviceWifi);
								break;
							}
						}
					}
				}
				Contants.isNeedRefreshRemoteStatus = true;// 所有盒子在线情况可能发生改变
				break;
			default:
				break;
			}
			// Both callbacks run for every result. On a non-success result, listGizWifiDevice
			// still holds the previous list.
			if (callback != null) {
				Logger.d(TAG, "didDiscovered:callback");
				callback.loadCallBack(result, listGizWifiDevice);
			}
			if (listCallback != null) {
				listCallback.loadCallBack(result, listGizWifiDevice);
			}
		}

		@Override
		// 匿名用户转换结果，失败时用账号密码登录
		public void didTransAnonymousUser(GizWifiErrorCode result) {
			super.didTransAnonymousUser(result);
			checkReLogin(result);
			Logger.d(TAG, "didTransAnonymousUser result:" + result);
			// On failure there is no anonymous fallback: if the stored credentials are empty,
			// nothing further happens.
			if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				HashMap<String, Object> hashMap = DataUtils.getPelvilixOauth(ctx);
				String userName = (String) hashMap.get(UserInfo.GIZ_A);
				String psw = (String) hashMap.get(UserInfo.GIZ_B);
				if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(psw)) {
					// The stored values are Base64-decoded and then passed through AES.BLEDecrypt
					// before use, the same steps login() takes.
					userName = AES.BLEDecrypt(Base64.decode(userName, Base64.DEFAULT));
					psw = AES.BLEDecrypt(Base64.decode(psw, Base64.DEFAULT));
					GizWifiSDK.sharedInstance().userLogin(userName, psw);
				}
			}
		}

		@Override
		// 注册结果
		public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
			super.didRegisterUser(result, uid, token);
			// A successful registration is stored the same way as a login, which restarts the
			// seven-day window.
			if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
				saveLoginInfo(uid, token);
			}
		}

		@Override
		// 登录
		public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
			// didUserLogin passes its own result here too, but a connection failure during login
			// does not start another login attempt.
			if (result != GizWifiErrorCode.GIZ_SDK_CONNECTION_ERROR
					&& result != GizWifiErrorCode.GIZ_SDK_CONNECTION_TIMEOUT
					&& result != GizWifiErrorCode.GIZ_SDK_HTTP_SERVER_NO_ANSWER
					&& result != GizWifiErrorCode.GIZ_SDK_HTTP_REQUEST_FAILED) {
				checkReLogin(result);
			}
			Logger.d(TAG, "lll:" + result + "u:" + uid);
			if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
				saveLoginInfo(uid, token);
			}
		}
	};

	/**
	 * The order matters: the listener is installed before getLoginInfo, so SDK callbacks can reach
	 * saveLoginInfo, and the device list is read last from the SDK's current cache.
	 */
	private WifiConfigManager(Context context) {
		this.ctx = context;
		spf = ctx.getSharedPreferences(SPF_Name, Context.MODE_PRIVATE);
		modeDataList = new ArrayList<GizWifiGAgentType>();
		// 需要配置的模块类型，目前只有ESP8266
		modeDataList.add(GizWifiGAgentType.GizGAgentESP);
		modeList = new ArrayList<GizWifiGAgentType>();
		// modeList gets its single entry from modeDataList, so adding more types to modeDataList
		// does not change what startAirlink passes.
		modeList.add(modeDataList.get(0));
		GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
		getLoginInfo();
		listGizWifiDevice= GizWifiSDK.sharedInstance().getDeviceList();
	}

	/**
	 * Missing keys give empty uid and token and an intervalTime of 0, each of which makes
	 * isNeedLogin true.
	 */
	private void getLoginInfo() {
		uid = spf.getString("Uid", "");
		token = spf.getString("Token", "");
		intervalTime = spf.getLong("intervalTime", 0);
	}
	/**
	 * This returns null while Contants.IS_GIZ is false and no instance has been built yet, so
	 * callers must handle null.
	 */
	public static WifiConfigManager instanceWifiConfigManager(Context context) {
		if (wifiConfigManager == null && Contants.IS_GIZ) {
			synchronized (WifiConfigManager.class) {
				if (wifiConfigManager == null) {
					wifiConfigManager = new WifiConfigManager(context);
				}
			}
		}
		return wifiConfigManager;
	}

	/**
	 * This only returns the existing instance, and returns null if the Context overload has not
	 * created one yet.
	 */
	public static WifiConfigManager instanceWifiConfigManager() {
		return wifiConfigManager;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * This returns "" when either input is empty, when the SSID has no entry, or when the stored
	 * JSON fails to parse.
	 */
	public String getPwdBySSID(String workSSID) {
		String pwd = "";
		String mypass = spf.getString("mypass", "");
		try {
			if (!TextUtils.isEmpty(workSSID) && !TextUtils.isEmpty(mypass)) {
				JSONObject obj = new JSONObject(mypass);
				if (obj.has(workSSID)) {
					pwd = obj.getString(workSSID);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pwd;
	}

	/**
	 * Passwords are kept in one JSON object keyed by SSID, so saving a known SSID again overwrites
	 * its password. The last pair is also stored under its own workSSID and workSSIDPsw keys.
	 */
	public void setPwdSSID(String workSSID, String workSSIDPsw) {
		JSONObject mUserAndPass;
		try {
			String mypass = spf.getString("mypass", "");
			if (TextUtils.isEmpty(mypass)) {
				mUserAndPass = new JSONObject();
				mUserAndPass.put(workSSID, workSSIDPsw);
				spf.edit().putString("mypass", mUserAndPass.toString()).commit();
			} else {
				JSONObject obj = new JSONObject(mypass);
				obj.put(workSSID, workSSIDPsw);
				spf.edit().putString("mypass", obj.toString()).commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// These keys are written even when the JSON update above threw.
		spf.edit().putString("workSSID", workSSID).commit();
		spf.edit().putString("workSSIDPsw", workSSIDPsw).commit();
	}

	public void startAirlink(String ssid, String pwd) {
		// This starts AirLink onboarding for the module types in modeList with a 60 timeout
		// argument; the result comes back through didSetDeviceOnboarding.
		GizWifiSDK.sharedInstance().setDeviceOnboarding(ssid, pwd, GizWifiConfigureMode.GizWifiAirLink, null, 60, modeList);
		mHandler.sendEmptyMessage(HandlerKey.START_TIMER.ordinal());

	}

	public GizWifiDevice getGizWifiDevice(String mac) {
		Logger.d(TAG, "getGizWifiDevice");
		if (!Utility.isEmpty(listGizWifiDevice)) {
			for (int i = 0; i < listGizWifiDevice.size(); i++) {
				GizWifiDevice device = listGizWifiDevice.get(i);
				// Matching uses exact string equality on the MAC address. A matching device is
				// subscribed first if needed, then returned; otherwise the method returns null.
				if (device.getMacAddress().equals(mac)) {
					if (!device.isSubscribed()) {
						WifiDeviceUtils.setSubscribe(ctx, device, true);
					}
					return device;
				}

			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Filters the cached list through isOnlineWifiDevice into a new list, or returns a new empty
	 * list when there is no cache.
	 */
	public List<GizWifiDevice> getCanUseGizWifiDevice() {
		Logger.d(TAG, "getCanUseGizWifiDevice:size " + listGizWifiDevice.size());
		List<GizWifiDevice> canUseGizWifiDevices;
		if (!Utility.isEmpty(listGizWifiDevice)) {
			canUseGizWifiDevices = getOnlineGizWifiDevice(listGizWifiDevice);
		} else {
			canUseGizWifiDevices = new ArrayList<GizWifiDevice>();
		}
		return canUseGizWifiDevices;
	}

	public List<GizWifiDevice> getAllUseGizWifiDevice() {
		Logger.d(TAG, "getCanUseGizWifiDevice:size " + listGizWifiDevice.size());
		List<GizWifiDevice> canUseGizWifiDevices;
		if (!Utility.isEmpty(listGizWifiDevice)) {
			// The shared cached list itself is returned, so later discovery or net-status updates
			// change what the caller holds.
			canUseGizWifiDevices = listGizWifiDevice;
		} else {
			canUseGizWifiDevices = new ArrayList<GizWifiDevice>();
		}
		return canUseGizWifiDevices;
	}
	/**
	 * Nothing happens while the cache is empty or the device has no MAC, so a first device cannot
	 * be added here; only didDiscovered fills an empty cache.
	 */
	public void onUpdateNetStatus(GizWifiDevice device) {
		if (listGizWifiDevice != null && !(listGizWifiDevice.size() == 0)) {
			if (device != null&&!TextUtils.isEmpty(device.getMacAddress())) {
				Logger.e(TAG, "listGizWifiDevice.size():" + listGizWifiDevice.size());
				switch (device.getNetStatus()) {
					// Unavailable or offline devices are dropped from the cache by MAC; only the
					// first match is removed.
					case GizDeviceUnavailable:
					case GizDeviceOffline:
						for (Iterator<GizWifiDevice> iterator = listGizWifiDevice.iterator(); iterator.hasNext() ; ) {
							GizWifiDevice wifiDevice = iterator.next();
							if (wifiDevice.getMacAddress().equals(device.getMacAddress())) {
									iterator.remove();
								break;
							}
						}
						break;
					case GizDeviceOnline:
						// An online device replaces any entry with the same MAC and moves to the
						// end of the list. For example, for [A, B, C] with B online, the list
						// becomes [A, C, B].
						for (Iterator<GizWifiDevice> iterator = listGizWifiDevice.iterator(); iterator.hasNext() ; ) {
							GizWifiDevice wifiDevice = iterator.next();
							if (wifiDevice.getMacAddress().equals(device.getMacAddress())) {
								iterator.remove();
								break;
							}
						}
						listGizWifiDevice.add(device);
						break;
					// Other states, including GizDeviceControlled, leave the list as it is, but
					// listCallback is still notified.
					default:
						break;
				}
				Logger.e(TAG, "listGizWifiDevice.size():" + listGizWifiDevice.size());
				if (listCallback != null) {
					listCallback.loadCallBack(GizWifiErrorCode.GIZ_SDK_SUCCESS, listGizWifiDevice);
					Logger.e(TAG, "loadCallBack！！！");
				}
			}
		}

	}
	/**
	 * This builds a new list in the same order, keeping only devices that isOnlineWifiDevice
	 * accepts.
	 */
	private List<GizWifiDevice> getOnlineGizWifiDevice(List<GizWifiDevice> mGizWifiDevices) {
		List<GizWifiDevice> OnlineGizWifiDevices = new ArrayList<GizWifiDevice>();
		if (!Utility.isEmpty(mGizWifiDevices)) {
			for (int i = 0; i < mGizWifiDevices.size(); i++) {
				if (isOnlineWifiDevice(mGizWifiDevices.get(i))) {
					OnlineGizWifiDevices.add(mGizWifiDevices.get(i));
				}
			}
		} else {
			OnlineGizWifiDevices = new ArrayList<GizWifiDevice>();
		}

		return OnlineGizWifiDevices;

	}

	private void changgeDeviceWifiStatus(GizWifiDevice mGizWifiDevice, DriverWifi deviceWifi) {
		// The driver now holds the discovered device object, and the broadcast announces
		// connection status 1.
		deviceWifi.setmDevice(mGizWifiDevice);
		deviceWifi.sendConnStatusBroadcast(1);
	}

	/**
	 * The device is swapped in only when the MACs match, the driver reports connection status 0,
	 * and the network is available.
	 */
	private boolean isNeedChanggeDeviceWifiStatus(GizWifiDevice mGizWifiDevice, DriverWifi deviceWifi) {
		return mGizWifiDevice.getMacAddress().equals(deviceWifi.getMac())
				&& deviceWifi.getConnStatus() == 0
				&& com.common.Utility.isNetworkAvailable(ctx);
	}

	/**
	 * Both online and controlled devices count as usable.
	 */
	public static boolean isOnlineWifiDevice(GizWifiDevice mGizWifiDevice) {
		return GizWifiDeviceNetStatus.GizDeviceOnline == (mGizWifiDevice.getNetStatus())||
				GizWifiDeviceNetStatus.GizDeviceControlled == (mGizWifiDevice.getNetStatus());
	}
	public GizWifiDeviceNetStatus getGizWifiDevice(GizWifiDevice mGizWifiDevice) {
		return mGizWifiDevice.getNetStatus();
	}
	/**
	 * When login is needed this only calls login(); no device request is made until a later call,
	 * after saveLoginInfo has run. Otherwise getBoundDevices answers later through didDiscovered.
	 */
	public void BoundGizWifiDevice() {
		Logger.e(TAG, ":" + isBound);
		if (isNeedLogin()) {
			Logger.d(TAG, "登录");
			login();
		} else {
			GizWifiSDK.sharedInstance().getBoundDevices(this.uid, this.token);
			// On the first request, callback waits for didDiscovered; on later requests it also
			// gets the cached list at once.
			if (!isBound) {
				isBound = true;
			} else {
				if (callback != null) {
					Logger.d(TAG, "BoundGizWifiDevice:callback");
					callback.loadCallBack(GizWifiErrorCode.GIZ_SDK_SUCCESS, listGizWifiDevice);
				}
			}
		}
		Logger.e(TAG, "isBound:" + isBound);

	}
	public boolean isBound() {
		return isBound;
	}

	public void setBound(boolean isBound) {
		this.isBound = isBound;
	}
	/**
	 * For example, if intervalTime is 0 the elapsed time is the whole current epoch time, far
	 * above 604,800,000, so login is needed even with a stored uid and token.
	 */
	private boolean isNeedLogin() {
		return this.uid.isEmpty() || this.token.isEmpty() || (System.currentTimeMillis() - intervalTime) > SCHEDULER_DURING;
	}

	/**
	 * Passing null reinstates this manager's own listener.
	 */
	public void setWifiSDKListener(GizWifiSDKListener gizwifiSDK) {
		if (gizwifiSDK != null) {
			GizWifiSDK.sharedInstance().setListener(gizwifiSDK);
		} else {
			GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
		}
	}
	/**
	 * token失效或连接出错后重新进行登录
	 * 
	 * @param result
	 */
	private void checkReLogin(GizWifiErrorCode result) {
		// Token expiry, token invalidity and the four connection or HTTP failures all lead to a
		// new login attempt.
		if (result == GizWifiErrorCode.GIZ_OPENAPI_TOKEN_EXPIRED || result == GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID
				|| result == GizWifiErrorCode.GIZ_SDK_CONNECTION_ERROR
				|| result == GizWifiErrorCode.GIZ_SDK_CONNECTION_TIMEOUT
				|| result == GizWifiErrorCode.GIZ_SDK_HTTP_SERVER_NO_ANSWER
				|| result == GizWifiErrorCode.GIZ_SDK_HTTP_REQUEST_FAILED) {
			login();
		}
	}
	/**
	 * With stored credentials this does an account login after Base64 decoding and AES.BLEDecrypt;
	 * if either value is empty it logs in anonymously. The result arrives in didUserLogin or the
	 * SDK's other login callbacks.
	 */
	private void login() {
		HashMap<String, Object> hashMap = DataUtils.getPelvilixOauth(ctx);
		String userName = (String) hashMap.get(UserInfo.GIZ_A);
		String psw = (String) hashMap.get(UserInfo.GIZ_B);
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(psw)) {
			userName = AES.BLEDecrypt(Base64.decode(userName, Base64.DEFAULT));
			psw = AES.BLEDecrypt(Base64.decode(psw, Base64.DEFAULT));
			GizWifiSDK.sharedInstance().userLogin(userName, psw);
		} else {
			// 匿名登录
			GizWifiSDK.sharedInstance().userLoginAnonymous();
		}
	}

	/**
	 * The fields and the preferences are updated together, so isNeedLogin and getUid or getToken
	 * agree. The new timestamp restarts the seven-day window.
	 */
	private void saveLoginInfo(String uid, String token) {
		this.uid = uid;
		this.token = token;
		long intervalTime = System.currentTimeMillis();
		Logger.d(TAG, "intervalTime:" + intervalTime);
		this.intervalTime = intervalTime;
		spf.edit().putString("Uid", uid).commit();
		spf.edit().putString("Token", token).commit();
		spf.edit().putLong("intervalTime", intervalTime).commit();
	}

	/**
	 * This reads from preferences rather than the uid field; the two match once saveLoginInfo has
	 * run.
	 */
	public String getUid() {
		return spf.getString("Uid", "");

	}

	public String getToken() {
		return spf.getString("Token", "");

	}

	/**
	 * Binding uses the stored uid and token together with the product secret that GosDeploy
	 * returns for the device's product key.
	 */
	public void bindDevice(GizWifiDevice device) {
		GosDeploy gosDeploy = GosDeploy.instanceGosDeploy(ctx);
		GizWifiSDK.sharedInstance().bindRemoteDevice(getUid(), getToken(), device.getMacAddress(), device.getProductKey(),
                gosDeploy.getSecretByKey(device.getProductKey()));
	}
	public void setLoadDeviceCallBack(LoadDeviceCallBack callback) {
		this.callback = callback;
	}
	public void setLoadDeviceListCallBack(LoadDeviceCallBack callback) {
		this.listCallback = callback;
	}
    /**
     * Receives the SDK result code and the device list; the list may be the shared cache itself.
     */
    public static interface  LoadDeviceCallBack{
		public void loadCallBack(GizWifiErrorCode result, List<GizWifiDevice> mGizWifiDevices);
	}

    public void setOnGizStartListener(OnGizStartListener onGizStartListener){
        this.onGizStartListener=onGizStartListener;
    }
    /**
     * Called from the SDK event handler right after IS_GIZ_START is set.
     */
    public static interface OnGizStartListener{
        void onGizStartSuccess();
    }
}

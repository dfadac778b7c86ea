/*
 * Persists the app's account, third-party weibo tokens, screen state, location, menus and device
 * flags on the device, mostly in SharedPreferences and partly as private files. Account data goes
 * into PELVILIX_SERVER through pelvilixOauth and is read back as a map by getPelvilixOauth. The
 * UID in that map is the key under which the Sina and QQ token records are stored and looked up,
 * so a record written while one account is saved is not found after another account is saved.
 * userLogout clears those three files together. The setKeyValue and getKey*Value overloads give
 * untyped access to the LIVE file, which many other keys share.
 */
package com.norvelor.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.text.TextUtils;

import com.common.Contants;
import com.common.RequestUrl;
import com.common.Utility;
import com.google.gson.reflect.TypeToken;
import com.norvelor.live.cache.ContextData;
import com.norvelor.live.entities.Area;
import com.norvelor.live.entities.ProgramWeiboList;
import com.norvelor.live.entities.QQWeiboKey;
import com.norvelor.live.entities.SinaWeiboKey;
import com.norvelor.live.entities.SystemInit.User;
import com.norvelor.live.entities.TagInfo;
import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.entities.WeiboKey;
import com.norvelor.live.utils.impl.DeleteFileUtil;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.model.GizInfo;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.ctrl.wifi.MqttManager;
import com.zalsatec.ykds.sys.utils.DateTools;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Static preference helpers over several files: LIVE, FIRST, PELVILIX_SERVER, SIAN_SERVER, QQ_SERVER
 * and others. Mode 0 is MODE_PRIVATE, and every write uses commit, which writes synchronously.
 */
public class DataUtils {
	/**
	 * The constants passed to getSharedPreferences below (LIVE, LIVE_EDIT_TO_HOME, SIAN_SERVER,
	 * QQ_SERVER, FIRST, PELVILIX_SERVER, AREA_START, CONTROL_RED, PELVILIX_START, URL_MD5) are
	 * file names. Changing one moves its data to a new, empty file, and values saved earlier are
	 * no longer read.
	 */
	public static String LIVE = "live";
	public static String LIVE_EDIT_TO_HOME = "edit_forward";// 记录从编辑界面跳入首页
	public static String SIAN_SERVER = "sian_server";
	public static String QQ_SERVER = "qq_server";
	public static String FIRST = "first";
	public static String SENCEND = "sencend";
	public static String PELVILIX_SERVER = "pelvilix_server";
	public static String SERVICE_GPS = "servicre_gps";// gps地址
	public static String AREA_START = "IS_AREA_START";
	public static String CONTROL_RED = "control_red";
	public static String PELVILIX_START = "pelvilix_guide";
	public static String PELVILIX_TABNAME = "pelvilix_tabname";// 保存菜单
	private static String URL_MD5 = "URLMD";// 保存服务器地址

	private static String TAG = "DataUtils";

	public static String AIR_CONDITION= "air_condition";
	public static String COME_FROM= "come_from";
	public static String DEVICE_ID = "device_id";
	public static String DEVICE_TYPE = "device_type";
	public static String DEVICE_CONNECT_TYPE = "device_connect_type";
	public static String DEVICE_CODE = "device_code";
	public static String PROVIDER_ID = "provider_id";
	public static String VERSION_CODE = "version_code";
	public static String START_ACTIVITY= "start_activity";//保存连接成功后首个activity页面

	public static String CONN_DEVICEADDR = "conn_device_addr";
	public static String STB_USED_DEVICEID = "stb_used_deviceid";
	public static String HD_PRIORITY = "hd_priority";
	public static String DEVICE_NAME = "device_name";

	public static String SENDCMD_REPEAT_TIME = "sendcmd_repeat_time";
	public static String STARTING_IMAGE_JSON = "starting_image_json";
	public static String TV_COOPERATE = "tv_cooperate";

	public static String BUSINESS_AUTHCODE = "business_authcode";
	public static String STRENGTH = "strength";//子设备是否支持强度调节
	public static String AUDIO = "Audio";//子设备是否支持声音调节
	public static String DRIVER_CONFIGURL = "driver_configurl";
	public static String WIFI_DEVICE = "wifiDevice";
	public static String MOBILE_NUM = "mobile_num";
	
	/**
	 * 保存手机号码
	 * @param mobileNum
	 * @param mContext
	 */
	public static void saveMobileNum(String mobileNum, Context mContext){
		// MOBILE_NUM sits in the LIVE file beside the generic setKeyValue keys, so a caller
		// passing "mobile_num" to setKeyValue overwrites this same entry.
		SharedPreferences shared = mContext.getSharedPreferences(LIVE, 0);
		Editor editor = shared.edit();
		editor.putString(MOBILE_NUM, mobileNum);
		editor.commit();
	}
	
	/**
	 * 获取号码
	 * @param mContext
	 * @return
	 */
	public static String getMobileNum(Context mContext){
		SharedPreferences shared = mContext.getSharedPreferences(LIVE, 0);
		// Returns "" when no number has been saved.
		return shared.getString(MOBILE_NUM, "");
	}
	
	public static void saveSviceTime(long time, Context mContext){
		SharedPreferences shared = mContext.getSharedPreferences(LIVE, 0);
		Editor editor = shared.edit();
		editor.putLong("sevice_time", time);
		editor.commit();
	}
	
	/**
	 * The MAC string itself is the key, with no prefix, so it shares one key space with every
	 * other entry in the LIVE file.
	 */
	public static void saveBleName(String mac, String name, Context mContext){
		SharedPreferences shared = mContext.getSharedPreferences(LIVE, 0);
		Editor editor = shared.edit();
		editor.putString(mac, name);
		editor.commit();
	}
	
	public static String getBleName(Context mContext, String mac){
		// An empty or null MAC returns "" without opening the file.
		if(TextUtils.isEmpty(mac)) return "";
		SharedPreferences shared = mContext.getSharedPreferences(LIVE, 0);
		return shared.getString(mac, "");
	}
	
	public static long getSviceTime(Context mContext){
		SharedPreferences shared = mContext.getSharedPreferences(LIVE, 0);
		// Returns -1 when no time has been saved.
		return shared.getLong("sevice_time", -1);
	}
	
	/**
	 * 设置当前设备状态界面
	 * 
	 * @param homePage
	 * @param mContext
	 */
	public static void stroeHomePage(int homePage, Context mContext) {
		SharedPreferences shared = mContext.getSharedPreferences(LIVE, 0);
		Editor editor = shared.edit();
		editor.putInt("homePage", homePage);
		editor.commit();

		// Also sets remote_control_change to true in the same file, so each home page change is
		// recorded as a change. The flag stays set until storeRemoteControlChange is called with
		// false.
		storeRemoteControlChange(mContext, true);// 保存当前界面发生改变
	}

	/**
	 * 
	 * 获取当前状态界面
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getHomePage(Context mContext) {
		SharedPreferences shared = mContext.getSharedPreferences(LIVE, 0);
		// When nothing is stored, the result is the fixed default 2013 rather than a saved value.
		return shared.getInt("homePage", 2013);
	}

	/**
	 * 记录编辑页面向上返回到首页
	 * 
	 * @param deviceId
	 * @param mContext
	 */
	public static void editToHome(int deviceId, Context mContext) {
		// Kept in its own file rather than in LIVE. getEditToHome returns 0 until a device id is
		// stored.
		SharedPreferences shared = mContext.getSharedPreferences(LIVE_EDIT_TO_HOME, 0);
		Editor editor = shared.edit();
		editor.putInt("edit_to_home", deviceId);
		editor.commit();
	}

	public static int getEditToHome(Context mContext) {
		SharedPreferences shared = mContext.getSharedPreferences(LIVE_EDIT_TO_HOME, 0);
		return shared.getInt("edit_to_home", 0);
	}

	/**
	 * 控制跳转界面判断是否标红
	 * 
	 * @param homeTag
	 * @param mContext
	 */
	public static void controlToRed(int homeTag, Context mContext) {
		SharedPreferences shared = mContext.getSharedPreferences(CONTROL_RED, 0);
		Editor editor = shared.edit();
		editor.putInt("homeTag", homeTag);
		editor.commit();
	}

	/**
	 * 解除绑定新浪微博用户信息
	 * 
	 * @param pContext
	 */
	public static void unbindingSinaUserInfo(Context pContext) {
		// clear drops every key in SIAN_SERVER. Because records are keyed by app UID, this removes
		// the Sina records of all accounts, not only the current one.
		SharedPreferences shared = pContext.getSharedPreferences(SIAN_SERVER, 0);
		Editor editor = shared.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 解除绑定腾讯微博用户
	 * 
	 * @param pContext
	 */
	public static void unbindingQQUserInfo(Context pContext) {
		// As with Sina, clear removes the QQ records stored under every app UID.
		SharedPreferences shared = pContext.getSharedPreferences(QQ_SERVER, 0);
		Editor editor = shared.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 判断认证是否过期 true:没有过期 false:过期或者为空
	 * 
	 * @param paramContext
	 * @param Type
	 * @return
	 */
	public static boolean isExpiresIn(Context paramContext, String Type) {
		// Type must be "sina" or "qq". The result is true only with a non-empty expiry, token and
		// uid, and with elapsed seconds since LOGIN_TIME strictly below the expiry. Example:
		// LOGIN_TIME 1,000,000 ms and now 4,600,000 ms give (4,600,000 − 1,000,000)/1000 = 3600.
		// An expires value of "7200" then returns true, and "3600" returns false.
		boolean isTime = false;
		HashMap<String, Object> token = null;
		if ("sina".equals(Type)) {
			token = getSinaOauth(paramContext);
		} else if ("qq".equals(Type)) {
			token = getQQOauth(paramContext);
		}

		String uid = (String) token.get(WeiboKey.U_ID);
		String access_token = (String) token.get(WeiboKey.ACCESS_TOKEN);
		String expires = (String) token.get(WeiboKey.EXPIRES_IN);
		// Appending "" turns whatever the map holds into text for parseLong. That is either the
		// Integer 0 put for an empty record or the value getLoginTime returned.
		long current_date = Long.parseLong(token.get(WeiboKey.LOGIN_TIME) + "");
		if (!Utility.isEmpty(expires)) {
			long expires_in = Long.parseLong(expires);
			// Integer division by 1000 compares whole seconds, truncated toward zero, against the
			// expiry.
			long time = (System.currentTimeMillis() - current_date) / 1000;
			if (!Utility.isEmpty(access_token) && !Utility.isEmpty(uid) && time < expires_in) {
				isTime = true;
			}
		}
		return isTime;
	}

	/**
	 * Writes every account field and stamps CURRENT_DATE with the current time. A null user skips
	 * both the writes and the commit, leaving the previously saved account in place.
	 */
	private static void commonServerOauth(Editor localEditor, UserInfo userIfo) {
		if (userIfo != null) {
			localEditor.putString(UserInfo.UID, userIfo.getUid());
			localEditor.putString(UserInfo.USER_NAME, userIfo.getUserName());
			localEditor.putString(UserInfo.USER_FACENAME, userIfo.getNickname());
			localEditor.putString(UserInfo.USER_ICO, userIfo.getFace());
			localEditor.putString(UserInfo.USER_PASSWORD, userIfo.getPassword());
			localEditor.putString(UserInfo.COOKIE_AUTH, userIfo.getCookId());
			localEditor.putString(UserInfo.GIZ_A, userIfo.getG_a());
			localEditor.putString(UserInfo.GIZ_B, userIfo.getG_b());
			localEditor.putLong(UserInfo.CURRENT_DATE, System.currentTimeMillis());
			localEditor.commit();
		}
	}

	private static void commonGiz(Editor localEditor, GizInfo userIfo) {
		if (userIfo != null) {
			// GIZ_A and GIZ_B are the same keys commonServerOauth writes from getG_a and getG_b
			// without encryption. Whichever of pelvilixOauth and saveGizInfo runs last decides which
			// form is stored.
			localEditor.putString(UserInfo.GIZ_A, AES.BLEEncrypt(userIfo.getUsername()));
			localEditor.putString(UserInfo.GIZ_B, AES.BLEEncrypt(userIfo.getPassword()));
			localEditor.commit();
		}
	}

	/**
	 * Changes only the nickname; CURRENT_DATE and the other account fields keep their values.
	 */
	public static void updateFaceName(Context context, String userFaceName) {
		SharedPreferences shared = context.getSharedPreferences(PELVILIX_SERVER, 0);
		Editor localEditor = shared.edit();
		localEditor.putString(UserInfo.USER_FACENAME, userFaceName);
		localEditor.commit();
	}

	/**
	 * 保存新浪微博用户信息
	 * 
	 * @param sinaWeiboKey
	 * @param paramContext
	 */
	public static void storeSinaOauthByWeibo(SinaWeiboKey sinaWeiboKey, Context paramContext) {
		// The record key is the app account's UID, read from PELVILIX_SERVER. It is "" when no
		// account is saved.
		Editor localEditor = paramContext.getSharedPreferences(SIAN_SERVER, 0).edit();
		String uid = (String) getPelvilixOauth(paramContext).get(UserInfo.UID);
		try {
			// An empty key object stores "" under the UID, which getSinaOauth treats the same as
			// having no record.
			if (!Utility.isEmpty(sinaWeiboKey)) {
				String userSinaWeibo = JsonUtil.toJson(sinaWeiboKey);
				localEditor.putString(uid, userSinaWeibo);
			} else {
				localEditor.putString(uid, "");
			}
		} catch (JSONException e) {
			Logger.i(TAG, e.getMessage() + "");
		}
		// Unlike storeQQauthByWeibo, commit runs even after a JSONException. Nothing new has been
		// put by then, so the file is left as it was.
		localEditor.commit();
	}

	public static void storeSinaOauth(Bundle values, Context paramContext) {
		// The bundle supplies the weibo-side values as strings. The record's uId is set to the app
		// account UID, and the weibo uid goes into mWeiboUserId, so isExpiresIn checks the app UID
		// as its uid field.
		String token = values.getString(WeiboKey.ACCESS_TOKEN);
		String expires_in = values.getString(WeiboKey.EXPIRES_IN);
		String uid = values.getString(WeiboKey.U_ID);
		SinaWeiboKey sinaWeiboKey = new SinaWeiboKey();
		sinaWeiboKey.setuId((String) DataUtils.getPelvilixOauth(paramContext).get(UserInfo.UID));
		sinaWeiboKey.setmWeiboUserId(uid);
		sinaWeiboKey.setToken(token);
		sinaWeiboKey.setExpires(expires_in);
		sinaWeiboKey.setLoginTime(DateTools.getCurrentTime());
		DataUtils.storeSinaOauthByWeibo(sinaWeiboKey, paramContext);
	}

	/**
	 * 保存腾讯微博用户信息
	 * 
	 * @param qqWeiboKey
	 * @param paramContext
	 */
	public static void storeQQauthByWeibo(QQWeiboKey qqWeiboKey, Context paramContext) {
		Editor localEditor = paramContext.getSharedPreferences(QQ_SERVER, 0).edit();
		String uid = (String) getPelvilixOauth(paramContext).get(UserInfo.UID);
		try {
			if (!Utility.isEmpty(qqWeiboKey)) {
				String userQQWeibo = JsonUtil.toJson(qqWeiboKey);
				localEditor.putString(uid, userQQWeibo);
			} else {
				localEditor.putString(uid, "");
			}
			// The commit sits inside the try, so a serialization failure leaves the QQ file
			// unchanged.
			localEditor.commit();
		} catch (JSONException e) {
			Logger.i(TAG, e.getMessage() + "");
		}
	}

	public static void storeQQauth(OAuthV2 values, Context paramContext) {
		// Builds the record the same way as storeSinaOauth, with the QQ open id in place of the
		// Sina user id.
		String openId = values.getOpenid();
		String accessToken = values.getAccessToken();
		String expires_in = values.getExpiresIn();
		QQWeiboKey qqWeiboKey = new QQWeiboKey();
		qqWeiboKey.setuId((String) DataUtils.getPelvilixOauth(paramContext).get(UserInfo.UID));
		qqWeiboKey.setOpenId(openId);
		qqWeiboKey.setToken(accessToken);
		qqWeiboKey.setExpires(expires_in);
		qqWeiboKey.setLoginTime(DateTools.getCurrentTime());
		DataUtils.storeQQauthByWeibo(qqWeiboKey, paramContext);
	}

	/**
	 * 保存服务器用户信息
	 * 
	 * @param userIfo
	 * @param paramContext
	 * 
	 */
	public static void pelvilixOauth(UserInfo userIfo, Context paramContext) {
		if (userIfo != null) {
			Logger.e(TAG, userIfo.toString());
		}
		//更换登陆
		if(userIfo != null && !TextUtils.isEmpty(userIfo.getUid())){
			LitePalUtils.setUid(userIfo.getUid());
			String androidId = Secure.getString(paramContext.getContentResolver(),Secure.ANDROID_ID);
			MqttManager.instanceMqttManager(paramContext).disconnectAndReConnect("phone" + userIfo.getUid() + "_" + androidId);
		}
		// isLogin becomes true whatever userIfo is. With a null userIfo, the stored account is
		// left as it was.
		Contants.isLogin = true;
		Editor localEditor = paramContext.getSharedPreferences(PELVILIX_SERVER, 0).edit();
		commonServerOauth(localEditor, userIfo);
		// IS_NEED_SYC is set through YKanDataUtils on every call, after the account has been
		// committed.
		YKanDataUtils.setKeyValue(paramContext, YKanDataUtils.IS_NEED_SYC, true);
	}
	
	public static void saveGizInfo(GizInfo gizInfo, Context paramContext){
		// Shares the PELVILIX_SERVER file with pelvilixOauth. A null GizInfo writes nothing.
		Editor localEditor = paramContext.getSharedPreferences(PELVILIX_SERVER, 0).edit();
		commonGiz(localEditor, gizInfo);
	}

	/**
	 * 读取服务器用户信息
	 * 
	 * 
	 */
	private static HashMap<String, Object> getCommonServerOauth(SharedPreferences local) {
		// Missing strings default to "" and CURRENT_DATE to 0, so every key gets a value. Callers
		// can therefore cast the UID to String and compare it without a null check.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(UserInfo.UID, local.getString(UserInfo.UID, ""));
		hashMap.put(UserInfo.USER_NAME, local.getString(UserInfo.USER_NAME, ""));
		hashMap.put(UserInfo.USER_PASSWORD, local.getString(UserInfo.USER_PASSWORD, ""));
		hashMap.put(UserInfo.USER_FACENAME, local.getString(UserInfo.USER_FACENAME, ""));
		hashMap.put(UserInfo.USER_ICO, local.getString(UserInfo.USER_ICO, ""));
		hashMap.put(UserInfo.COOKIE_AUTH, local.getString(UserInfo.COOKIE_AUTH, ""));
		hashMap.put(UserInfo.GIZ_A, local.getString(UserInfo.GIZ_A, ""));
		hashMap.put(UserInfo.GIZ_B, local.getString(UserInfo.GIZ_B, ""));
		hashMap.put(UserInfo.CURRENT_DATE, local.getLong(UserInfo.CURRENT_DATE, 0));
		return hashMap;
	}

	/**
	 * 获取新浪微博用户token
	 * 
	 * @param paramContext
	 * @return
	 */
	public static HashMap<String, Object> getSinaOauth(Context paramContext) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		SharedPreferences local = paramContext.getSharedPreferences(SIAN_SERVER, 0);
		// The record is looked up under the current app UID, so each saved account sees only its
		// own record, or none.
		String uid = (String) DataUtils.getPelvilixOauth(paramContext).get(UserInfo.UID);
		String userSina = local.getString(uid, "");
		if (!Utility.isEmpty(userSina)) {
			SinaWeiboKey sinaWeiboKey = (SinaWeiboKey) JsonUtil.parseObjecta(userSina, SinaWeiboKey.class);
			hashMap.put(WeiboKey.U_ID, sinaWeiboKey.getuId());
			hashMap.put(WeiboKey.ACCESS_TOKEN, sinaWeiboKey.getToken());
			hashMap.put(WeiboKey.EXPIRES_IN, sinaWeiboKey.getExpires());
			hashMap.put(SinaWeiboKey.SINA_USER, sinaWeiboKey.getmWeiboUserId());
			hashMap.put(WeiboKey.LOGIN_TIME, sinaWeiboKey.getLoginTime());
		} else {
			hashMap.put(WeiboKey.U_ID, "");
			hashMap.put(WeiboKey.ACCESS_TOKEN, "");
			hashMap.put(WeiboKey.EXPIRES_IN, "");
			hashMap.put(SinaWeiboKey.SINA_USER, "");
			hashMap.put(WeiboKey.LOGIN_TIME, 0);
		}
		return hashMap;
	}

	/**
	 * 获取腾讯微博用户
	 * 
	 * @param paramContext
	 * @return
	 */
	public static HashMap<String, Object> getQQOauth(Context paramContext) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		SharedPreferences local = paramContext.getSharedPreferences(QQ_SERVER, 0);
		// As in getSinaOauth, the QQ record is found only under the app UID that was current when
		// it was stored.
		String uid = (String) DataUtils.getPelvilixOauth(paramContext).get(UserInfo.UID);
		String userQQ = local.getString(uid, "");
		if (!Utility.isEmpty(userQQ)) {
			QQWeiboKey qqWeiboKey = (QQWeiboKey) JsonUtil.parseObjecta(userQQ, QQWeiboKey.class);
			hashMap.put(WeiboKey.U_ID, qqWeiboKey.getuId());
			hashMap.put(QQWeiboKey.OPEN_ID, qqWeiboKey.getOpenId());
			hashMap.put(WeiboKey.ACCESS_TOKEN, qqWeiboKey.getToken());
			hashMap.put(WeiboKey.EXPIRES_IN, qqWeiboKey.getExpires());
			hashMap.put(WeiboKey.LOGIN_TIME, qqWeiboKey.getLoginTime());
		} else {
			hashMap.put(WeiboKey.U_ID, "");
			hashMap.put(QQWeiboKey.OPEN_ID, "");
			hashMap.put(WeiboKey.ACCESS_TOKEN, "");
			hashMap.put(WeiboKey.EXPIRES_IN, "");
			hashMap.put(WeiboKey.LOGIN_TIME, 0);
		}
		return hashMap;
	}

	/**
	 * A fresh map is built on each call, so changes made to it are not written back to the file.
	 */
	public static HashMap<String, Object> getPelvilixOauth(Context paramContext) {
		SharedPreferences local = paramContext.getSharedPreferences(PELVILIX_SERVER, 0);
		return getCommonServerOauth(local);
	}

	/**
	 * 设置应用是否第一次打开
	 * 
	 * @param paramContext
	 */
	public static void fisrt(Context paramContext) {
		// Once this is written, isFirst returns false for as long as the FIRST file keeps the key.
		SharedPreferences shared = paramContext.getSharedPreferences(FIRST, 0);
		Editor editor = shared.edit();
		editor.putBoolean("first", false);
		editor.commit();
	}

	/**
	 * 判断应用是否是第一次打开
	 * 
	 * @param paramContext
	 * @return
	 */
	public static boolean isFirst(Context paramContext) {
		SharedPreferences shared = paramContext.getSharedPreferences(FIRST, 0);
		// Returns true until fisrt has been called.
		return shared.getBoolean("first", true);
	}

	/**
	 * 获取设备显示方式
	 * 
	 * @param paramContext
	 * @param deviceBledAddr
	 * @return
	 */
	public static boolean isYkLight(Context paramContext, String deviceBledAddr) {
		SharedPreferences shared = paramContext.getSharedPreferences(FIRST, 0);
		// The key is "yk_light_" plus the address; for example, "dev1" gives "yk_light_dev1". An
		// address that was never set reads as true.
		return shared.getBoolean("yk_light_" + deviceBledAddr, true);
	}
	
	/**
	 * 设置设备显示方式
	 * 
	 * @param paramContext
	 * @param deviceBledAddr
	 * @param status
	 */
	public static void setYkLight(Context paramContext, String deviceBledAddr, boolean status) {
		SharedPreferences shared = paramContext.getSharedPreferences(FIRST, 0);
		Editor editor = shared.edit();
		editor.putBoolean("yk_light_" + deviceBledAddr, status);
		editor.commit();
	}
	
	/**
	 * 设置串口设备
	 * 
	 * @param paramContext
	 */
	public static void setSpDevice(Context paramContext) {
		// Nothing here stores false, so isSpDevice returns false until this runs and true after.
		SharedPreferences shared = paramContext.getSharedPreferences(FIRST, 0);
		Editor editor = shared.edit();
		editor.putBoolean("sp_device", true);
		editor.commit();
	}
	
	/**
	 * 是否串口设备
	 * 
	 * @param paramContext
	 * @return
	 */
	public static boolean isSpDevice(Context paramContext) {
		SharedPreferences shared = paramContext.getSharedPreferences(FIRST, 0);
		return shared.getBoolean("sp_device", false);
	}
	

	/**
	 * 断开用户登录信息
	 * 
	 * @param pContext
	 */
	public static void userLogout(Context pContext) {
		// Clears the account, Sina and QQ files and marks loginSuccess false in ContextData.
		// Per-device values in FIRST and LIVE are kept.
		DataUtils.unbindingPelvilixOauth(pContext);
		DataUtils.unbindingSinaUserInfo(pContext);
		DataUtils.unbindingQQUserInfo(pContext);
		ContextData.instanceContextData(pContext).addBusinessData("loginSuccess", false);
	}

	/**
	 * 解绑服务器用户
	 * 
	 * @param pContext
	 */
	public static void unbindingPelvilixOauth(Context pContext) {
		// Removes every account field, so getPelvilixOauth afterwards returns "" for the UID and 0
		// for CURRENT_DATE.
		SharedPreferences shared = pContext.getSharedPreferences(PELVILIX_SERVER, 0);
		Editor editor = shared.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 保存定位的地址
	 * 
	 * @param city
	 * @param province
	 * @param cityId
	 * @param provinceId
	 * @param paramContext
	 */
	public static void locationGPS(String city, String province, int cityId, int provinceId, Context paramContext) {
		// City and province are also copied to the _init keys, so a later write to "city" or
		// "province" still leaves the located values under _init.
		SharedPreferences shared = paramContext.getSharedPreferences(FIRST, 0);
		Editor editor = shared.edit();
		editor.putString("city", city);
		editor.putString("province", province);
		editor.putString("city_init", city);
		editor.putString("province_init", province);
		editor.putInt("cityId", cityId);
		editor.putInt("provinceId", provinceId);
		editor.commit();
	}

	/**
	 * 获取item的高度
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getItemHeight(Context mContext) {
		// Returns 0 until setItemHeight stores a height.
		SharedPreferences shared = mContext.getSharedPreferences(FIRST, 0);
		return shared.getInt("height", 0);
	}

	public static void setItemHeight(Context mContext, int itemHeight) {
		SharedPreferences shared = mContext.getSharedPreferences(FIRST, 0);
		Editor editor = shared.edit();
		editor.putInt("height", itemHeight);
		editor.commit();
	}

	public static Area findArea(Context mContext) {
		// cityId and provinceId are unboxed from Integer casts, so the map from YKanDataUtils has
		// to hold both.
		HashMap<String, Object> hashMap = YKanDataUtils.getLocationCity(mContext);
		String city = (String) hashMap.get("city");
		int cityId = (Integer) hashMap.get("cityId");
		int provinceId = (Integer) hashMap.get("provinceId");
		Area area = new Area(cityId, city, provinceId);
		return area;
	}

	public static void areaStart(boolean isStart, Context paramContext) {
		SharedPreferences shared = paramContext.getSharedPreferences(AREA_START, 0);
		Editor editor = shared.edit();
		editor.putBoolean("area_start", isStart);
		editor.commit();
	}

	/**
	 * true: 已改变 false: 未改变
	 * 
	 * @param paramContext
	 * @param isChange
	 */
	public static void storeRemoteControlChange(Context paramContext, boolean isChange) {

		// The same LIVE flag that stroeHomePage sets to true on every home page change.
		SharedPreferences shared = paramContext.getSharedPreferences(LIVE, 0);
		Editor editor = shared.edit();
		editor.putBoolean("remote_control_change", isChange);
		editor.commit();
	}
	
	/**
	 *  保存腾讯微博搜索分页条件
	 * @param paramContext
	 * @param programWeiboList
	 */
	public static void storeTencentSearchCondition(Context paramContext, ProgramWeiboList programWeiboList) {
		SharedPreferences shared = paramContext.getSharedPreferences(LIVE, 0);
		Editor editor = shared.edit();
		// A null or empty argument resets all three paging values to "".
		if (!Utility.isEmpty(programWeiboList)) {
			editor.putString("tencent_pageInfo", programWeiboList.getPageInfo());
			editor.putString("tencent_pagetime", programWeiboList.getPageTime());
			editor.putString("tencent_lastid", programWeiboList.getLastId());
		} else {
			editor.putString("tencent_pageInfo", "");
			editor.putString("tencent_pagetime", "");
			editor.putString("tencent_lastid", "");
		}
		editor.commit();
	}

	/**
	 * 保存正在执行的标签id
	 * 
	 * @param mContext
	 * @param tag
	 * @param way
	 */
	public static void saveTag(Context mContext, int tag, int way) {
		SharedPreferences shared = mContext.getSharedPreferences(FIRST, 0);
		Editor editor = shared.edit();
		// way selects the key: 0 stores the now-playing tag and 1 the class tag. Any other value
		// commits without changing anything.
		if (way == 0) {
			editor.putInt("now_play_tag", tag);
		} else if (way == 1) {
			editor.putInt("class_tag", tag);
		}
		editor.commit();
	}

	public static void saveTag(Context mContext, String pagename, int tag, int flag) {
		SharedPreferences shared = mContext.getSharedPreferences(FIRST, 0);
		Editor editor = shared.edit();
		// The key is the page name followed by the tag number; for example, "hot" and 3 give
		// "hot3".
		String isTag = pagename + tag;
		Logger.e("@@@", "set is tag:" + isTag + " menuTag:" + flag);
		editor.putInt(isTag, flag);
		editor.commit();
	}

	/**
	 * 获取页面菜单标签, 默认 channel:2 hot:0 其他:1
	 * 
	 * @param mContext
	 * @param pagename
	 * @param tag
	 * @return
	 */
	public static int getTag(Context mContext, String pagename, int tag) {
		SharedPreferences shared = mContext.getSharedPreferences(FIRST, 0);
		String isTag = pagename + tag;
		Logger.e(TAG, "get is tag:" + isTag);
		// The default depends on the page name: "channel" gives 2, "hot" gives 0 and any other
		// page gives 1. For example, getTag(ctx, "channel", 5) returns 2 until saveTag(ctx,
		// "channel", 5, flag) stores flag.
		int t = 1;
		if (pagename.equals("channel")) {
			t = 2;
		} else if (pagename.equals("hot")) {
			t = 0;
		}
		return shared.getInt(isTag, t);
	}

	/**
	 * 获取正在执行的标签id
	 * 
	 * @param mContext
	 * @param way
	 * @return
	 */
	public static int getTag(Context mContext, int way) {
		SharedPreferences shared = mContext.getSharedPreferences(FIRST, 0);
		int tag = 0;
		// now_play_tag defaults to 2 and class_tag to 0. Any other way returns 0 without reading
		// the file.
		if (way == 0) {
			tag = shared.getInt("now_play_tag", 2);
		} else if (way == 1) {
			tag = shared.getInt("class_tag", 0);
		}
		return tag;
	}

	/**
	 * 引导用户
	 * 
	 * @param paramContext
	 * @param guideContext
	 */
	public static void guideUser(Context paramContext, int guideContext) {
		SharedPreferences shared = paramContext.getSharedPreferences(PELVILIX_START, 0);
		Editor editor = shared.edit();
		editor.putInt("start_guide", guideContext);
		editor.commit();
	}

	/**
	 * 获取引导用户
	 * 
	 * @param paramContext
	 * @return
	 */
	public static int getGuideUser(Context paramContext) {
		SharedPreferences shared = paramContext.getSharedPreferences(PELVILIX_START, 0);
		// Returns 0 until guideUser stores a value.
		return shared.getInt("start_guide", 0);
	}

	/**
	 * 获取最后一次访问的服务器地址
	 * 
	 * @param paramContext
	 * @return
	 */
	public static String getUrlMd5(Context paramContext) {
		SharedPreferences shared = paramContext.getSharedPreferences(URL_MD5, 0);
		// The default is passed through MD5Tools.encrypt, so it goes through the same decrypt step
		// as a stored value before being returned.
		String Mycountry = MD5Tools.encrypt(RequestUrl.DOMAIN);
		return MD5Tools.decrypt(shared.getString("url_md", Mycountry));
	}

	public static void setMeun(Context paramContext, List<TagInfo> tagInfos, String key) {
		// Nothing is written when Utility.isEmpty reports the list empty, so an existing menu
		// under the key stays.
		if (!Utility.isEmpty(tagInfos)) {
			Editor localEditor = paramContext.getSharedPreferences("live_infos", 0).edit();
			// The anonymous TypeToken subclass carries the List<TagInfo> element type into the
			// JSON conversion, which a plain List.class would lose.
			Type type = new TypeToken<List<TagInfo>>() {
			}.getType();
			String beanListToJson = JsonUtil.parseToObjecta(tagInfos, type);
			// The JSON is stored through MD5Tools.encrypt, so getMeun must decrypt it before
			// parsing.
			localEditor.putString(key, MD5Tools.encrypt(beanListToJson));
			localEditor.commit();
		}
	}

	@SuppressWarnings("unchecked")
	public static List<TagInfo> getMeun(Context paramContext, String key) {
		SharedPreferences local = paramContext.getSharedPreferences("live_infos", 0);
		// A missing key passes "" to decrypt. When the decrypted text is empty, the method returns
		// null, not an empty list.
		String ists = MD5Tools.decrypt(local.getString(key, ""));
		List<TagInfo> list = null;
		if (!Utility.isEmpty(ists)) {
			Type type = new TypeToken<List<TagInfo>>() {
			}.getType();
			list = (List<TagInfo>) JsonUtil.parseObjecta(ists, type);
		}
		return list;
	}

	public static void setTVOptionFiles(Context cxt, String fileName, String list) {
		try {
			// MODE_PRIVATE replaces any existing file with this name rather than appending to it.
			OutputStream outStream = cxt.openFileOutput(fileName, Context.MODE_PRIVATE);
			OutputStreamWriter outWriter = new OutputStreamWriter(outStream);
			BufferedWriter bufWriter = new BufferedWriter(outWriter);
			bufWriter.write(list, 0, list.length());
			bufWriter.flush();
			bufWriter.close();
			outWriter.close();
			outStream.close();
		} catch (Exception e) {
			// Exceptions are printed and not rethrown, so the caller gets no signal of whether the
			// write succeeded.
			e.printStackTrace();
		}
	}

	public static String getTVOptionFiles(Context cxt, String fileName) {
		try {
			StringBuffer sb = new StringBuffer();
			InputStream inStream = cxt.openFileInput(fileName);
			InputStreamReader inReader = new InputStreamReader(inStream);
			BufferedReader bufReader = new BufferedReader(inReader);
			String line;
			// readLine drops line terminators, so a file written as "a\nb" reads back as "ab".
			while ((line = bufReader.readLine()) != null) {
				sb.append(line);
			}
			bufReader.close();
			inReader.close();
			inStream.close();
			return sb.toString();
		} catch (Exception e) {
		}

		// Any exception, including a missing file, yields null.
		return null;
	}

	public static void deleteFile(Context cxt, String fileName) {
		File filesDir = cxt.getFilesDir();
		String localFilePath = filesDir.getAbsolutePath();
		// Adds a trailing separator when it is missing; for example, "/data/files" and "menu" join
		// as "/data/files/menu".
		if (!Utility.isEmpty(localFilePath) && !localFilePath.endsWith(File.separator)) {
			localFilePath = localFilePath + File.separator;
		}
		DeleteFileUtil.deleteFile(localFilePath + fileName);
	}

	/**
	 * 保存程序终止状态的标识
	 * @param abort
	 * @param paramContext
	 */
	public static void setSystemAbort(String abort, Context paramContext) {
		SharedPreferences shared = paramContext.getSharedPreferences(LIVE, 0);
		Editor editor = shared.edit();
		editor.putString("app_abort", abort);
		editor.commit();
	}
	
	public static String getSystemAbort(Context paramContext) {
		SharedPreferences shared = paramContext.getSharedPreferences(LIVE, 0);
		return shared.getString("app_abort", "");
	}
	
	public static String getCallBackUrl(Context paramContext) {
		SharedPreferences shared = paramContext.getSharedPreferences(LIVE, 0);
		return shared.getString("callback_url", "");
	}
	public static void setCallBackUrl(Context paramContext, String callBackUrl) {
		SharedPreferences shared = paramContext.getSharedPreferences(LIVE, 0);
		Editor editor = shared.edit();
		editor.putString("callback_url", callBackUrl);
		editor.commit();
	}
	public static void setFTPUser(User ftpUser, Context ctx) {
		try {
			String jsonStr = JsonUtil.toJson(ftpUser);
			SharedPreferences shared = ctx.getSharedPreferences(LIVE, 0);
			Editor editor = shared.edit();
			editor.putString("ftp_user", jsonStr);
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void updateInit(Context ctx, long currValue) {
		SharedPreferences shared = ctx.getSharedPreferences(LIVE, 0);
		Editor editor = shared.edit();
		// A non-negative argument stores the current time, and a negative one stores the argument
		// itself. For example, updateInit(ctx, -1) stores -1, so the next canUpdateinit computes
		// now − (−1), which is over 600000, and returns true.
		editor.putLong("invoke_init_time", currValue >= 0 ? System.currentTimeMillis() : currValue);
		editor.commit();
	}
	
	/** 距上次调用超过600000毫秒(10分钟)才可更新 */
	public static boolean canUpdateinit(Context ctx) {
		Logger.i(TAG, "canUpdateinit " + System.currentTimeMillis());
		SharedPreferences local = ctx.getSharedPreferences(LIVE, 0);
		// Reads 0 when nothing was recorded, so the first call returns true.
		long forward = local.getLong("invoke_init_time", 0);
		long now = System.currentTimeMillis();
		// The current time is recorded before returning, whatever the result. Calls at minute 0
		// (after a long gap), minute 8 and minute 16 therefore return true, false, false, because
		// each call moves the mark.
		updateInit(ctx, 0);//记录本次调用时间
		// The comparison is strict, so a gap of exactly 600000 ms returns false.
		return now - forward > 600000 ? true : false;
	}
	
	public static void saveSystemLanmuId(String lanmuId, Context ctx){
		Editor localEditor = ctx.getSharedPreferences(LIVE, 0).edit();
		localEditor.putString("lanmuId", lanmuId);
		localEditor.commit();
	}
	
	/**
	 * All setKeyValue overloads write the LIVE file. A key must be read with the getter for the
	 * type it was written with, because SharedPreferences throws ClassCastException on a type
	 * mismatch.
	 */
	public static void setKeyValue(Context ctx, String key, String value){
		Editor editor = ctx.getSharedPreferences(LIVE, 0).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void setKeyValue(Context ctx, String key, boolean value){
		Editor editor = ctx.getSharedPreferences(LIVE, 0).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static void setKeyValue(Context ctx, String key, int value){
		Editor editor = ctx.getSharedPreferences(LIVE, 0).edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void setKeyValue(Context ctx, String key, long value){
		Editor editor = ctx.getSharedPreferences(LIVE, 0).edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public static String getKeyStrValue(Context ctx, String key){
		// Returns "" when the key is absent.
		return ctx.getSharedPreferences(LIVE, 0).getString(key, "");
	}
	
	public static int getKeyIntValue(Context ctx, String key){
		// Returns 0 when the key is absent; the three-argument overload lets the caller choose the
		// default.
		SharedPreferences shared = ctx.getSharedPreferences(LIVE, 0);
		return shared.getInt(key, 0);
	}
	
	public static int getKeyIntValue(Context ctx, String key, int intdef){
		SharedPreferences shared = ctx.getSharedPreferences(LIVE, 0);
		return shared.getInt(key, intdef);
	}
}

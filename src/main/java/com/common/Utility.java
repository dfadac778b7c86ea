/*
 * Static helpers for an Android remote-control app: network and IP lookup, device-type checks on
 * numeric type codes, random code strings for 433 and learning signals, hex, byte and int
 * conversions, empty checks, view visibility, bitmap scaling, screen metrics, analytics wrappers
 * and a startup sync with the server. Nearly every method stands alone and works only on its
 * arguments, the Android framework and other app singletons. Shared state lives in two static
 * click timestamps here and in the static fields of Contants. LoadConfigPars fills those Contants
 * fields, so it has to run before isStandardVersion, the analytics wrappers, updtateVersion and
 * openQQClient read them. sysnInitData stores server results through DataUtils, and getAPPId and
 * isAuthBus later read the stored business id back.
 */
package com.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.gizwits.opensource.appkit.MessageCenter;
import com.norvelor.live.entities.SystemInit;
import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.http.ChannelInfoBusinessManage;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.norvelor.live.update.UpdateAPK;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.DownloadInitImage;
import com.norvelor.live.utils.HttpParams;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.calvirio.crypt.Crypt;
import com.calvirio.crypt.OrdyCompressCrypt;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.driver.bluetooth.BluetoothControlService;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.t.AllConTypeThread;
import com.zalsatec.ykds.ctrl.t.DriverConfigThread;
import com.zalsatec.ykds.ctrl.ui.act.ConnTypeActivity;
import com.zalsatec.ykds.ctrl.ui.act.DriverActivity;
import com.zalsatec.ykds.ctrl.ui.act.WebViewActivity;
import com.zalsatec.ykds.ctrl.utils.SpDeviceParseUtils;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.statistics.db.LogSQLiteHelper;
import com.zalsatec.ykds.sys.db.SQLiteDateBaseConfig;
import com.zalsatec.ykds.sys.db.SQLiteHelper;
import com.zalsatec.ykds.sys.model.Shop;
import com.zalsatec.ykds.sys.utils.DateTools;
import com.zalsatec.ykds.sys.utils.IMEI;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.MD5Encrypt;
import com.zalsatec.ykds.sys.utils.ResourceManager;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and has a private constructor, so it is never instantiated.
 */
@SuppressLint("InflateParams")
public class Utility {

	private Utility() {
	}

	/**
	 * IS_GIZ is set on every call, but MessageCenter and WifiConfigManager are created only while
	 * the no-argument instance lookup still returns null, so repeated calls do not create them
	 * again.
	 */
	public static void initGiz(Context context) {
		Contants.IS_GIZ = true;
		if (WifiConfigManager.instanceWifiConfigManager() == null) {
			MessageCenter.getInstance(context);
			WifiConfigManager.instanceWifiConfigManager(context);
		}
	}

	/**
	 * Reads the stored OAuth map and returns the cookie-auth entry, or an empty string when that
	 * entry is missing or empty, so callers can test the result with TextUtils.isEmpty.
	 */
	public static String getAuthToken(Context context) {
		String uid = "";
		HashMap<String, Object> hashMap = DataUtils.getPelvilixOauth(context);
		if (!TextUtils.isEmpty((String) hashMap.get(UserInfo.COOKIE_AUTH))) {
			uid = (String) hashMap.get(UserInfo.COOKIE_AUTH);
		}
		return uid;
	}

	// 获取IP地址
	public static String getIPAddress(Context context) {
		// Returns null when there is no active connected network, when a mobile connection has no
		// non-loopback IPv4 address, when interface listing throws, and for any connection type
		// other than mobile or Wi-Fi.
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// 当前使用2G/3G/4G网络
				try {
					// On mobile data the first non-loopback IPv4 address found on any interface is
					// returned, and later interfaces are not looked at.
					for (Enumeration<NetworkInterface> en = NetworkInterface
							.getNetworkInterfaces(); en.hasMoreElements();) {
						NetworkInterface intf = en.nextElement();
						for (Enumeration<InetAddress> enumIpAddr = intf
								.getInetAddresses(); enumIpAddr
								.hasMoreElements();) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							if (!inetAddress.isLoopbackAddress()
									&& inetAddress instanceof Inet4Address) {
								return inetAddress.getHostAddress();
							}
						}
					}
				} catch (SocketException e) {
					e.printStackTrace();
				}

			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {// 当前使用无线网络
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// WifiInfo gives the address as a packed int that intIP2StringIP turns into dotted
				// form.
				return intIP2StringIP(wifiInfo.getIpAddress());// 得到IPV4地址
			}
		} else {
			return null;
		}
		return null;
	}

	// 将整型ip地址转化为常用的点分四组式的ip
	public static String intIP2StringIP(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF)
				+ "." + (ip >> 24 & 0xFF);
	}

	public static boolean isJumpToShare(RemoteControl control, boolean isDiy,
			Context context) {
		// True only when all three hold: the control's type code is not one of the 433 codes,
		// isDiy is set, and a user is logged in (non-empty uid).
		return !is433Device(control.getRcSBType()) && isDiy
				&& !TextUtils.isEmpty(Utility.getUid(context));
	}

	/**
	 * Entry i is the 4-bit binary form of i with the most significant bit first, so index 6 gives
	 * "0110".
	 */
	private static String[] binaryArray = { "0000", "0001", "0010", "0011",
			"0100", "0101", "0110", "0111", "1000", "1001", "1010", "1011",
			"1100", "1101", "1110", "1111" };

	/**
	 * Only l is parsed, as one hex digit (0 to F), and any larger value runs past the 16-entry
	 * table. The result lists bit i, lowest first, as "0i,bit@". Example: l="1" looks up "0001",
	 * reverses it to "1000" and yields "00,1@01,0@02,0@03,0@".
	 */
	public static String HexStringToBinary(String h, String l) {
		StringBuffer outStr = new StringBuffer();
		int pos = Integer.parseInt(l, 16);
		outStr.append(binaryArray[pos]);
		outStr.reverse();
		char[] cL = outStr.toString().toCharArray();
		Collections.reverse(Arrays.asList(cL));
		outStr.setLength(0);
		for (int i = 0; i < 4; i++) {
			outStr.append("0" + i + "," + cL[i] + "@");
		}

		return outStr.toString();
	}

	/**
	 * Loads every stored remote control and returns them in RcCompare order. A null result becomes
	 * an empty list, and the same list object is cleared and refilled after sorting.
	 */
	public static List<RemoteControl> getAllRemoteControl(Context ctx) {
		BusinessRemoteControl mBRC = new BusinessRemoteControl(ctx);
		List<RemoteControl> mControls = mBRC.getRemoteControlList(null);
		if (Utility.isEmpty(mControls)) {
			mControls = new ArrayList<RemoteControl>();
		}
		if (mControls.size() > 0) {
			RemoteControl[] bls = new RemoteControl[mControls.size()];
			// Once the stored sort flag is set, the stored positions are trusted and the list is
			// only sorted.
			if (CtrlDataUtils.getSort(ctx)) {
				int index = 0;
				for (RemoteControl bs : mControls) {
					bls[index] = bs;
					index++;
				}
				Arrays.sort(bls, new RemoteControl.RcCompare());
				mControls.clear();
				for (RemoteControl b : bls) {
					mControls.add(b);
				}
			} else {
				// On the first pass, positions 1..n are assigned in load order and each record is
				// saved. The flag set at the end keeps later calls from renumbering and so
				// overwriting positions the user may have changed.
				int i = 0;
				for (RemoteControl bs : mControls) {
					bs.setPosition(i + 1);
					mBRC.updateRemoteControlByID(bs);
					bls[i] = bs;
					i++;
				}
				Arrays.sort(bls, new RemoteControl.RcCompare());
				mControls.clear();
				for (RemoteControl b : bls) {
					mControls.add(b);
				}
				CtrlDataUtils.setIsSort(ctx, true);
			}
		}
		return mControls;
	}

	public static String getUserAgent() {
		// The agent string changes over time: it ends with the first 5 hex characters of the MD5
		// of "YK" plus the current time from DateTools, after the fixed platform, locale,
		// zero-filled id and HttpParams.version fields.
		String qa = "" + DateTools.getCurrentTime();
		String pwdStr = MD5Encrypt.encryptStr("YK" + qa);
		return "Android YK; en-us;" + "00000000000000" + ";" + HttpParams.version + ";"
				+ pwdStr.substring(0, 5) + ";";
	}

	public static boolean isSpDevice(String type, int ui) {
		// Integer.valueOf throws NumberFormatException when type is null or not a decimal number,
		// so callers must pass a numeric code.
		return SpDeviceParseUtils.isSpDevice(Integer.valueOf(type), ui);
	}

	public static boolean isSpDevice2(int type) {
		// Inclusive range: 25 and 34 both count.
		return type >= 25 && type <= 34;
	}

	/**
	 * Returns null rather than "" for a null or empty array. Masking with 0xFF stops negative
	 * bytes from sign-extending into "FFFFFFFF", and single digits get a leading zero, so {0x0A,
	 * (byte) 0xFF} gives "0AFF".
	 */
	public static String bytesToHexString(byte[] src) {
		String s = null;
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		String hv = "";
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			hv = Integer.toHexString(v).toUpperCase();
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		s = stringBuilder.toString();
		return s;
	}

	public static boolean isLingPu(String s) {
		// An exact match against one fixed string, so null or any other value gives false.
		return "\u9886\u666e".equals(s);
	}

	/**
	 * Accepts only the type codes "21" to "24". is433Device below accepts the same codes plus
	 * "19", so every RF type is also a 433 type.
	 */
	public static boolean isRFDevice(String type) {
		boolean rf = false;
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("21") || type.equals("22") || type.equals("23")
					|| type.equals("24")) {
				rf = true;
			}
		}
		return rf;
	}

	/**
	 * Matches "19" and "21" to "24", and isJumpToShare uses this check to keep these types out of
	 * sharing.
	 */
	public static boolean is433Device(String type) {
		boolean rf = false;
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("19") || type.equals("21") || type.equals("22")
					|| type.equals("23") || type.equals("24")) {
				rf = true;
			}
		}
		return rf;
	}

	/**
	 * Matches "7" and "21" to "24". Null or empty types are false in all three of these checks.
	 */
	public static boolean isStatusDevice(String type) {
		boolean rf = false;
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("7") || type.equals("21") || type.equals("22")
					|| type.equals("23") || type.equals("24")) {
				rf = true;
			}
		}
		return rf;
	}

	/**
	 * 获取当前用户的uid 用户未登录情况下返回空字符串
	 * 
	 * @param context
	 * @return
	 */
	public static String getUid(Context context) {
		// Same lookup as getAuthToken, but with the UID key.
		String uid = "";
		HashMap<String, Object> hashMap = DataUtils.getPelvilixOauth(context);
		if (!TextUtils.isEmpty((String) hashMap.get(UserInfo.UID))) {
			uid = (String) hashMap.get(UserInfo.UID);
		}
		return uid;
	}

	/**
	 * One timestamp for the whole process. Every caller of the no-argument isFastDoubleClick
	 * shares it, so a click in one screen can block a click in another within the window.
	 */
	private static long lastClickTime = 0;
	/**
	 * Separate timestamp used only by isFastDoubleClick(int), so the two overloads never affect
	 * each other.
	 */
	private static long dClickTime = 0;

	/**
	 * Joins the fixed header "22", two fixed constant segments and four random hex characters,
	 * then upper-cases the whole thing. Only the last four characters differ from call to call.
	 */
	public static String getYltCode() {
		StringBuffer buffer = new StringBuffer();
		String head = "22";
		String c1 = "0066EC1D30801408910202D0AEE0350000F410E2422000814271CE1C425B1C1C9DD8791034211F0A1F7D2920E06800532800B40000010000220400AA060000000091D391D3051F010000000003FFFF60FF00001F1070077E000030008A18FF7F";
		String c2 = "054bcb44";

		return buffer.append(head).append(c1).append(c2)
				.append(getRandomFour()).toString().toUpperCase();
	}

	/**
	 * r is an int from 1 to 15. Values 1 to 10 map to '0' to '9' and 11 to 15 map to 'A'+1 to
	 * 'A'+5, so the characters come from 0-9 and B-F. Example: r=12 gives 'C'.
	 */
	public static String getRandomFour() {
		String s = "";
		int r = 0;
		char c = '0';
		while (s.length() < 4) {
			r = (int) (Math.random() * 15 + 1);
			c = r <= 10 ? (char) ('0' + r - 1) : (char) ('A' + r - 10);
			s += c;
		}

		return s;
	}

	/**
	 * Encodes the random timing string from getRandom with OrdyCompressCrypt, drops the first four
	 * characters of the encoded text and puts "1926" in their place. An encoded result shorter
	 * than four characters would make substring throw.
	 */
	public static String getEncode433() {
		Crypt crypt = new OrdyCompressCrypt();
		String value = crypt.encode(getRandom());
		value = value.substring(4, value.length());
		return new StringBuffer("1926").append(value).toString();
	}

	/**
	 * Three random codes are fixed once per call and then repeated four times, each time after
	 * "6,192,", behind the prefix "1,38000,". Only the last copy has no trailing comma, so the
	 * list stays comma-separated with no empty field.
	 */
	public static String getRandom() {
		String random1 = getRandomCode();
		String random2 = getRandomCode();
		String random3 = getRandomCode();
		String co = new StringBuffer("6,192,").append(random1).append(",")
				.append(random2).append(",").append(random3).append(",")
				.toString();
		return new StringBuffer("1,38000,").append(co).append(co).append(co)
				.append("6,192,").append(random1).append(",").append(random2)
				.append(",").append(random3).toString();
	}

	public static String getRandomCode() {
		// Eight calls to isOne joined by commas, so each code has 16 numbers, for example
		// "6,18,18,6,...".
		return new StringBuffer(isOne()).append(",").append(isOne())
				.append(",").append(isOne()).append(",").append(isOne())
				.append(",").append(isOne()).append(",").append(isOne())
				.append(",").append(isOne()).append(",").append(isOne())
				.toString();
	}

	public static String isOne() {
		// Each pair comes out "6,18" or "18,6" with about equal chance, and the order of the pair
		// carries the random bit.
		return Math.random() > 0.5 ? "6,18" : "18,6";
	}

	/**
	 * Reads two hex characters per byte and ignores an odd trailing character. Values over 127
	 * wrap when cast, so "0AFF" gives {10, -1}.
	 */
	public static byte[] string2Byte(String zip) {
		int len = zip.length() / 2;
		byte[] zipData = new byte[len];

		for (int i = 0; i < len; i++) {
			zipData[i] = (byte) Integer.parseInt(zip.substring(i * 2, (i + 1)
					* 2), 16);
		}

		b2s(zipData);

		return zipData;
	}

	/**
	 * Adds 256 to negative bytes so -1 prints as "FF". The output matches bytesToHexString, except
	 * that an empty array gives "" instead of null.
	 */
	public static String b2s(byte[] b) {
		String s = "";
		for (byte c : b) {
			int a = c;
			if (c < 0) {
				a = a + 256;
			}
			String s1 = String.format("%02x", a).toUpperCase();
			s += s1;
		}
		return s;
	}

	/**
	 * Parses the same way as string2Byte but keeps the values unsigned, so "0AFF" gives {10, 255}.
	 */
	public static int[] string2Int(String zip) {
		int len = zip.length() / 2;
		int[] zipData = new int[len];

		for (int i = 0; i < len; i++) {
			zipData[i] = Integer.parseInt(zip.substring(i * 2, (i + 1) * 2), 16);
		}

		return zipData;
	}

	/**
	 * Returns true when the last accepted click was at most 1000 ms ago. Only accepted clicks move
	 * the timestamp, so with an accept at t=0, a click at 600 is rejected and one at 1200 is
	 * accepted and becomes the new base. A difference of zero or less (same millisecond, or the
	 * clock set back) counts as not fast.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD <= 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 以新任务方式跳转到连接方式页面
	 * 
	 * @param context
	 */
	public static void startToConnTypeActivity(Context context) {
		// FLAG_ACTIVITY_NEW_TASK lets this start the activity from a non-Activity context such as
		// a service or receiver. The two extras tell the target whether the app already has a task
		// and whether a DriverActivity made the call.
		Intent mIntent = new Intent();
		mIntent.setClass(context, ConnTypeActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtra("isAppRunning", isAppRunning(context));
		mIntent.putExtra("isFromeDriver", isFromeDriver(context));
		context.startActivity(mIntent);
	}

	public static boolean isFromeDriver(Context context) {
		return context instanceof DriverActivity;
	}

	/**
	 * 判断当前app是否在运行的任务中
	 * 
	 * @return
	 */
	public static boolean isAppRunning(Context context) {
		// Checks up to 100 running tasks and is true if the top or base activity of any one of
		// them belongs to this package. The loop does not stop at the first match, but the result
		// is the same.
		List<ActivityManager.RunningTaskInfo> list = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
		boolean isAppRunning = false;
		String MY_PKG_NAME = context.getPackageName();
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
					|| info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
				isAppRunning = true;
			}
		}
		Logger.e("HeadsetPlugReceiver", "isAppRunning:" + isAppRunning);
		return isAppRunning;
	}

	/**
	 * 当前应用是否处于后台
	 * 
	 * @param context
	 *            上下文Context
	 * @return 当前应用处于前台返回false，否则返回true
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAppIsInBackground(Context context) {
		// Starts from "background" and clears it only on a positive match. A null process list, or
		// an empty task list on older releases, counts as background.
		boolean isInBackground = true;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// From API 21 on, the check looks for a foreground-importance process whose package list
		// holds this package. Older releases compare only the top activity of the most recent
		// task.
		if (Build.VERSION.SDK_INT > 20) {
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
					.getRunningAppProcesses();
			if (runningProcesses == null)
				return true;
			for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String activeProcess : processInfo.pkgList) {
						if (activeProcess.equals(context.getPackageName())) {
							isInBackground = false;
						}
					}
				}
			}
		} else {
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			if (taskInfo == null || taskInfo.size() < 1)
				return true;
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(context.getPackageName())) {
				isInBackground = false;
			}
		}

		return isInBackground;
	}

	/**
	 * Same debounce rule as isFastDoubleClick(), but the caller picks the window in ms and the
	 * separate dClickTime timestamp is used. Example: dDuration=300 rejects a click 250 ms after
	 * an accepted one.
	 */
	public static boolean isFastDoubleClick(int dDuration) {
		long time = System.currentTimeMillis();
		long timeD = time - dClickTime;
		if (0 < timeD && timeD <= dDuration) {
			return true;
		}
		dClickTime = time;
		return false;
	}

	/**
	 * 获得当前时间
	 * 
	 * @return Calendar
	 */
	public static Calendar getCurrentCalendarTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());

		return calendar;
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 *            日期
	 * @param pattern
	 *            格式化时间的模式
	 * @return 格式化后的结果
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDate(Date date, String pattern) {
		// Returns "" instead of throwing when date or pattern is null. A new formatter is built on
		// every call, so no SimpleDateFormat is shared between threads. A malformed pattern still
		// throws IllegalArgumentException from the constructor.
		String s = "";
		if (date != null && pattern != null) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
			s = simpleDateFormat.format(date);
		}

		return s;
	}

	/**
	 * 判断一个字符串是否是空，如果是空和空字符串则返回true，否则返回false.
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isEmpty(String str) {
		// Besides null and "", whitespace-only strings and the literal text "null" in any case
		// count as empty, so "  NULL " gives true.
		if (str == null || str.length() == 0 || "".equals(str.trim())
				|| "null".equalsIgnoreCase(str.trim())) {
			return true;
		}
		return false;
	}

	public static boolean isEmpty(StringBuffer stringBuffer) {
		// Whitespace-only buffers are empty, but unlike the String overload the text "null" is not
		// treated specially.
		if (stringBuffer == null || stringBuffer.length() == 0
				|| stringBuffer.toString().trim().equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * 判断一个数组是否为null。
	 * 
	 * @param ary
	 * @return boolean
	 */
	public static boolean isEmpty(Object[] ary) {
		if (ary == null || ary.length == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断一个String数组是否为null。
	 * 
	 * @param ary
	 * @return boolean
	 */
	public static boolean isEmpty(String[] ary) {

		if (ary == null || ary.length == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断一个Object对象是否为null。
	 * 
	 * @param val
	 * @return boolean
	 */
	public static boolean isEmpty(Object val) {
		// Overload resolution picks this version for any argument without a more specific isEmpty,
		// such as the View, ConnectivityManager and NetworkInfo values checked below, so for those
		// it is only a null test.
		if (val == null) {
			return true;
		}
		return false;
	}

	/**
	 * 判断一个list对象是否为null。
	 * 
	 * @param list
	 * @return boolean
	 */
	public static boolean isEmpty(List list) {
		if (list == null || list.isEmpty() || (list.size() == 0)) {
			return true;
		}
		return false;
	}

	public static boolean isEmpty(Map map) {
		if (map == null || map.isEmpty() || (map.size() == 0)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断Vector对象是否为空
	 * 
	 * @param vector
	 * @return true or false
	 */
	public static boolean isEmpty(Vector vector) {
		if (vector == null || (vector.size() == 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Drops the millisecond field so the timestamp is on a whole second: 12:00:05.734 becomes
	 * 12:00:05.000.
	 */
	public static Timestamp getCurrentTimestamp() {
		Calendar tmp = Calendar.getInstance();
		tmp.clear(Calendar.MILLISECOND);

		return new Timestamp(tmp.getTime().getTime());
	}

	/**
	 * 将Object数组转换成String数组
	 * 
	 * @param obj
	 * @return String[]
	 */
	public static String[] getStringArray(Object[] obj) {
		// A null array gives null, but a null element throws NullPointerException from toString.
		if (obj == null) {
			return null;
		}

		String[] strArray = new String[obj.length];

		for (int i = 0; i < obj.length; i++) {
			strArray[i] = obj[i].toString();
		}

		return strArray;
	}

	/**
	 * Copies the elements into a new ArrayList in array order, so changes to the list do not touch
	 * the array. A null array gives null.
	 */
	public static List getList(Object[] ary) {
		if (ary == null) {
			return null;
		}

		List result = new ArrayList();

		for (Object element : ary) {
			result.add(element);
		}
		return result;
	}

	public static String[] getStringArray(List list) {
		if (list == null) {
			return null;
		}

		String[] result = new String[list.size()];

		// Each element is cast to String first. If that cast fails the element is cast to Integer
		// instead, so an element of any third type makes the catch block throw ClassCastException.
		// Null elements pass through as null.
		for (int i = 0; i < list.size(); i++) {
			try {
				result[i] = (String) list.get(i);
			} catch (ClassCastException e) {
				result[i] = ((Integer) list.get(i)).toString();
			}

		}

		return result;
	}

	/**
	 * 解析资源文件,封装成一个Map<String,String>返回
	 * 
	 * @param bundleName
	 *            资源文件的名称,注意是文件的名称,不要包含后缀名.properties,并传递完整路径名称
	 * @return Map<String,String>
	 */
	public static Map parseResourceBundle(String bundleName) {
		// Loads the bundle for the default locale. A missing bundle is swallowed and gives an
		// empty map, so callers cannot tell "missing" from "no keys".
		Map paraMap = new HashMap();
		ResourceBundle resourceBundle = null;
		try {
			resourceBundle = ResourceBundle.getBundle(bundleName);
			Enumeration<String> resKeys = resourceBundle.getKeys();
			while (resKeys.hasMoreElements()) {
				String key = resKeys.nextElement();
				String value = resourceBundle.getString(key);
				if (value == null) {
					value = "";
				}
				paraMap.put(key, value);
			}
		} catch (MissingResourceException e) {

		}
		return paraMap;
	}

	/**
	 * 删除重复的以指定符号分隔的内容
	 * 
	 * <br>
	 * example：String aa = "1,1,2,3,4,3,2,1"; String bb =
	 * "1,1,2,3,4,3,2,1,";结果都是1,2,3,4
	 * 
	 * <br>
	 * example：String aa1 = "1 2 2 4 2 1 1 3 5"; String bb1 =
	 * "1 2 2 4 2 1 1 3 5 ";结果都是1 2 4 3 5
	 * 
	 * <br>
	 * example：String aa2 = "f,a,h,2,3,4,h,1,3,5"; String bb2 =
	 * "f,a,h,2,3,4,h,1,3,5,";结果都是f,a,h,2,3,4,1,5
	 * 
	 * @param repeatStr
	 * @param separator
	 * @return String
	 */
	public static String deleteRepeatStr(String repeatStr, String separator) {
		if (repeatStr == null) {
			return null;
		}

		StringBuffer noRepeatStr = new StringBuffer();
		// The separator is a regular expression for String.split, so "." or "|" must be escaped.
		// split drops trailing empty strings, which is why a trailing separator does not change
		// the result. The first occurrence of each element keeps its place.
		String[] strElement = repeatStr.split(separator);
		List strlist = new ArrayList();
		for (int i = 0; i < strElement.length; i++) {
			if (!strlist.contains(strElement[i])) {
				strlist.add(strElement[i]);
			}
		}
		for (int i = 0; i < strlist.size(); i++) {
			noRepeatStr.append(strlist.get(i));
			if (i != strlist.size() - 1) {
				noRepeatStr.append(separator);
			}
		}
		return noRepeatStr.toString();
	}

	/**
	 * 去掉List中重复的的元素
	 * 
	 * @param list
	 * @return List
	 */
	public static List removeDuplicate(List list) {
		// A null or empty list gives null, not an empty list. Going through a HashSet loses the
		// original order.
		if (isEmpty(list)) {
			return null;
		}
		HashSet h = new HashSet(list);
		List newList = new ArrayList();
		newList.addAll(h);
		return newList;
	}

	/**
	 * InputStream字符流转换String字符串
	 * 
	 * @param is
	 *            InputStream对象
	 * @return String字符串
	 * @throws IOException
	 */
	public static String inputStream2String(InputStream is) throws IOException {
		// Reads one byte at a time until -1 and decodes with the platform default charset. The
		// stream is not closed here, so the caller must close it. A null stream gives "".
		if (is != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int i;
			while ((i = is.read()) != -1) {
				baos.write(i);
			}
			return baos.toString();
		} else {
			return "";
		}
	}

	/**
	 * 获得Map中关键字(key)的集合,并封装成一个Set返回
	 * 
	 * @param map
	 *            Map<String,String>,其中有关键字,
	 * @return Set<String>
	 */
	public static Set keySetFromMap(Map map) {
		// Returns the map's live key view, so removing keys from it changes the map, and a null
		// map throws.
		return map.keySet();
	}

	/**
	 * 获得Map中键值对(entry)的集合,并返回
	 * 
	 * @param map
	 *            Map<String,String>
	 * @return Set
	 */
	public static Set valueSetFromMap(Map map) {
		// Despite the name, this returns the live entry view of key-value pairs, not the values.
		return map.entrySet();
	}

	/**
	 * Null views are ignored, and visibility is set only when it differs. hideView uses INVISIBLE,
	 * which keeps the layout space, while goneView removes the space as well.
	 */
	public static void showView(View view) {
		if (!Utility.isEmpty(view)) {
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void hideView(View view) {
		if (!Utility.isEmpty(view)) {
			if (View.INVISIBLE != view.getVisibility()) {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	public static void goneView(View view) {
		if (!Utility.isEmpty(view)) {
			if (View.GONE != view.getVisibility()) {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 全角转化为半角
	 * 
	 * @param input
	 * @return
	 */
	public static String toSemiangle(String input) {
		// The ideographic space 12288 (U+3000) becomes an ASCII space. Full-width characters 65281
		// to 65374 move down by 65248 onto ASCII 33 to 126, so full-width 'A' (65313) becomes 'A'
		// (65). A null input throws.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 半角转化为全角
	 * 
	 * @param input
	 * @return
	 */
	public static String toDBC(String input) {
		// The reverse of toSemiangle: a space becomes 12288 and ASCII 33 to 126 move up by 65248.
		// Input that isEmpty rejects, including the text "null", gives "".
		if (Utility.isEmpty(input)) {
			return "";
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) {
				c[i] = (char) 12288;
				continue;
			}
			if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/**
	 * @param src
	 *            int数值
	 * @param num
	 *            要转换的字符串长度
	 * @return String
	 */
	public static String addZeroInNum(int src, int num) {
		// Example: (7, 3) gives "007". Padding goes in front of the whole decimal string, so (-7,
		// 4) gives "00-7".
		return addCharInString(Integer.toString(src), num, '0');
	}

	/**
	 * 把src字符串转换成长度为num的字符串,如abc变成000abc
	 * 
	 * @param src
	 *            String字符串
	 * @param num
	 *            要转换的字符串长度
	 * @return String
	 */
	public static String addCharInString(String src, int num, char tempChar) {
		// Prepends tempChar until the length reaches num. A string already as long as num or
		// longer comes back unchanged, never cut short.
		String tempStr = src;
		int length = src.length();
		if (length < num) {
			for (int i = 0; i < num - length; i++) {
				tempStr = tempChar + tempStr;
			}
		}
		return tempStr;
	}

	/**
	 * 根据月份的下标获得月份的名称
	 * 
	 * @param context
	 *            上下文Context
	 * @param position
	 *            月份的下标
	 * @return String
	 */
	public static String getChinaMonthOfYear(Context context, int position) {
		// position is a zero-based index into the month array resource, and an index outside it
		// throws ArrayIndexOutOfBoundsException.
		String result = "";
		String[] tempMonth = context
				.getResources()
				.getStringArray(
						ResourceManager.getIdByName(context,
								ResourceManager.array,
								"yk_ctrl_program_list_month"));
		if (!isEmpty(tempMonth)) {
			result = tempMonth[position];
		}
		return result;
	}

	/**
	 * 根据星期的下标获得星期的名称
	 * 
	 * @param context
	 *            上下文Context
	 * @param day
	 *            星期的下标
	 * @return String
	 */
	public static String getChinaWeekDay(Context context, int day) {
		// Reads the week array at day - 1, so day is 1-based: day 1 reads the first entry and day
		// 0 throws.
		String result = "";
		String[] tempWeek = context
				.getResources()
				.getStringArray(
						ResourceManager.getIdByName(context,
								ResourceManager.array,
								"yk_ctrl_program_list_week"));
		if (!isEmpty(tempWeek)) {
			result = tempWeek[day - 1];
		}
		return result;
	}

	/**
	 * 蓝牙红外连接(RC)
	 * 
	 * @param context
	 * @param rc
	 * @param mBluetoothAdapter
	 */
	public static void connectDevice(Activity context, RemoteControl rc,
			BluetoothAdapter mBluetoothAdapter) {
		// Does nothing when the adapter, the control or its device address is missing. An address
		// that is not a valid Bluetooth MAC makes getRemoteDevice throw IllegalArgumentException.
		if (mBluetoothAdapter != null && rc != null
				&& !Utility.isEmpty(rc.getDeviceAddr())) {
			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(rc
					.getDeviceAddr());
			BluetoothControlService.getInstance().connect(device);
		}
	}

	/**
	 * 蓝牙红外连接(ID)
	 * 
	 * @param context
	 * @param deviceId
	 * @param mBluetoothAdapter
	 */
	public static void connectDevice(Activity context, String deviceId,
			BluetoothAdapter mBluetoothAdapter) {
		// Looks the control up by id and hands it to the other overload, whose null check covers
		// an id that matches no record.
		if (mBluetoothAdapter != null && !Utility.isEmpty(deviceId)) {
			BusinessRemoteControl remoteControl = new BusinessRemoteControl(
					context);
			RemoteControl rc = remoteControl.getRemoteControl(deviceId);
			connectDevice(context, rc, mBluetoothAdapter);
		}
	}

	/**
	 * 放大缩小图片
	 * 
	 * @param bitmap
	 * @param oldWidth
	 * @param oldHeight
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Drawable getDrawable(Bitmap bitmap, int oldWidth,
			int oldHeight, int newWidth, int newHeight) {
		// Returns null for a null bitmap. Otherwise the result is resized to exactly newWidth x
		// newHeight with filtering, so aspect ratio is not kept.
		BitmapDrawable bmd = null;
		if (bitmap != null) {
			float scaleWidth = (float) newWidth / oldWidth;
			float scaleHeight = (float) newHeight / oldHeight;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
					newHeight, true);
			bmd = new BitmapDrawable(resizedBitmap);
		}
		return bmd;
	}

	/**
	 * 像素转换比率(用于根据屏幕密度设置字体大小)
	 * 
	 * @param context
	 *            Activity
	 * @return float
	 */
	public static float getRatio(Activity context) {
		// The base ratio follows the exact screen width as width/480 for four known widths (400,
		// 480, 600 and 800) and is 1 for any other width, then it is scaled by densityDpi/160.
		// Example: width 600 at 240 dpi gives 1.25 * 1.5 = 1.875.
		float bili = 1.0f;
		int screemWidth = context.getWindowManager().getDefaultDisplay()
				.getWidth();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		float display = displayMetrics.densityDpi;
		if (screemWidth == 400) {
			bili = 0.8333333f;

		} else if (screemWidth == 480) {
			bili = 1.0f;
		} else if (screemWidth == 600) {
			bili = 1.25f;
		} else if (screemWidth == 800) {
			bili = 1.6666666f;
		}
		return bili * (display / 160);
	}

	public static int getScreenWidth(Activity context) {
		// Returns the shorter side of the display, so the value does not change with orientation.
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		int height = context.getWindowManager().getDefaultDisplay().getHeight();
		width = width < height ? width : height;
		return width;
	}

	/**
	 * Builds every adapter item with no recycled view and measures it unconstrained (0, 0 means
	 * UNSPECIFIED), then adds dividers between items. Example: 3 items of 50 px with a 2 px
	 * divider gives 150 + 4 = 154. An adapter with no items gives minus one divider height.
	 */
	public static int getListViewHeightByChildren(ListView listView) {
		int totalHeight = 0;
		final ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		totalHeight += (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		return totalHeight;
	}

	/**
	 * 判断图片大小是否在限制内
	 * 
	 * @param bitmapMaxSize
	 * @param filePath
	 * @return
	 */
	public static boolean checkBitmapSize(String filePath, long bitmapMaxSize)
			throws FileNotFoundException {
		// True only when the file exists and its size is at or below the limit in bytes. A missing
		// file gives false.
		File file = new File(filePath);
		if (file.exists()) {
			if (file.length() <= bitmapMaxSize) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断图片大小是否在限制内(4M)
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean checkBitmapSize(String filePath)
			throws FileNotFoundException {

		File file = new File(filePath);
		if (file.exists()) {
			// 4194304 bytes is 4 * 1024 * 1024.
			if (file.length() <= 4194304) {
				return true;
			}
		}
		return false;

	}

	/**
	 * 按比例缩放图片
	 * 
	 * @param bitmapMaxWidth
	 * @param filePath
	 * @return
	 */
	public static Bitmap checkBitmapWidth(String filePath, int bitmapMaxWidth)
			throws FileNotFoundException {
		// Shrinks the image so that its longer side equals the maximum and keeps the aspect ratio:
		// 2000x1000 with a max of 500 uses 0.25 and gives 500x250. When the image already fits, or
		// the file is missing or cannot be decoded, the result is null, not the original.
		Bitmap bitmap = getFile(new File(filePath));
		Bitmap newBitmap = null;
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int tempValue = width > height ? width : height;
		if (tempValue > bitmapMaxWidth) {
			float scaleRatio = (float) bitmapMaxWidth / tempValue;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleRatio, scaleRatio);
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
					matrix, true);
		}

		return newBitmap;
	}

	public static Bitmap getFile(File file) throws FileNotFoundException {
		Bitmap bitmap = null;
		// A missing file or a stream that BitmapFactory cannot decode gives null. The stream is
		// closed in finally even when decoding throws, and errors on close are ignored.
		if (file.exists()) {
			BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
			sBitmapOptions.inPurgeable = true;
			FileInputStream in = new FileInputStream(file);
			try {
				bitmap = BitmapFactory.decodeStream(in, null, sBitmapOptions);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * Same as getFile(File), but starting from a path string.
	 */
	public static Bitmap getFile(String filePath) throws FileNotFoundException {
		Bitmap bitmap = null;
		File file = new File(filePath);
		if (file.exists()) {
			BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
			sBitmapOptions.inPurgeable = true;
			FileInputStream in = new FileInputStream(file);
			try {
				bitmap = BitmapFactory.decodeStream(in, null, sBitmapOptions);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * 判断一个文件是否是规定格式的图片
	 * 
	 * @param filePath
	 *            文件路径
	 * @return true 文件是规定格式的图片，false 文件不是规定格式的图片
	 */
	public static boolean checkFileIsImage(String filePath)
			throws FileNotFoundException {
		// Takes the text after the last dot, lowercased, and accepts png, jpg or gif. The ",\\s*"
		// split copes with the space in the list. A name with no dot makes index -1, which fails
		// the index >= 0 test. "A.PNG" passes and "a.jpeg" does not.
		boolean result = false;
		File file = new File(filePath);
		if (file != null && file.exists()) {
			String fileName = file.getName();
			int index = fileName.lastIndexOf(".");
			String postfix = fileName.substring(index + 1).toLowerCase(
					Locale.getDefault());
			String postfixs = "png, jpg,gif";
			if (index >= 0 && Arrays.asList(postfixs.split(",\\s*")).contains(postfix)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 获取屏幕密度
	 * 
	 * @param context
	 * @return
	 */
	public static float getWindowDisplayDpi(Activity context) {
		// Returns the density scale factor (1.5 on a 240 dpi screen), not the raw dpi.
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		return displayMetrics.density;
	}

	/**
	 * Fits the bitmap into a 480x200 box. Wider images are scaled down to width 480 with aspect
	 * kept, then any image taller than 200 is cropped from the top. Example: 960x600 scales to
	 * 480x300 and is cropped to 480x200, while a 300x150 image comes back as the same object.
	 */
	public static Bitmap scaleImg(Bitmap bm) {
		// 获取这个图片的宽和高
		int width = bm.getWidth();
		int height = bm.getHeight();
		Logger.e("bm", bm.getWidth() + ":" + bm.getHeight());
		// 定义预转换成的图片的宽度和高度
		int presetWidth = 480;
		int presetHeight = 200;

		Bitmap newbm = bm;
		Matrix matrix = new Matrix();
		if (width <= presetWidth) {
			if (height > presetHeight) {
				newbm = Bitmap.createBitmap(bm, 0, 0, width, presetHeight);
			}
		} else if (width > presetWidth) {
			float scale = (float) presetWidth / width;
			matrix.postScale(scale, scale);
			float tempHeight = scale * height;
			Bitmap tempBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
					matrix, true);
			if (tempHeight > presetHeight) {
				tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, presetWidth,
						presetHeight);
			}
			newbm = tempBitmap;
		}
		Logger.e("newbm", newbm.getWidth() + ":" + newbm.getHeight());
		return newbm;
	}

	// 统计字符串中汉字(\\u4e00-\\u9fff)的个数
	public static int getLenOfString(String nickname) {
		// Counts characters in the CJK range U+4E00 to U+9FFF, so "ab" plus two such characters
		// gives 2. A null nickname throws.
		String regEx = "[\\u4e00-\\u9fff]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(nickname);
		int chCnt = 0;
		while (m.find()) {
			chCnt++;
		}
		return chCnt;
	}

	/**
	 * 加载一些配置
	 * 
	 * @param mContext
	 */
	public static void LoadConfigPars(Context mContext) {
		// Copies build-time string resources into the static Contants fields. A non-numeric
		// standard_version makes APP_VERSION 0. Version 20 also loads provider and area id,
		// version 30 loads the lanmu id, and other versions load neither.
		Resources res = mContext.getResources();
		Contants.APP_RELEASE_VERSION = res.getString(R.string.release_version);
		Contants.APP_VERSION = Utility.CInt(
				res.getString(R.string.standard_version), 0);
		if (Contants.APP_VERSION == 20) {
			Contants.SUB_PROVIDE = res.getString(R.string.sub_provider);
			String areaId = res.getString(R.string.sub_areaid);
			if (!Utility.isEmpty(areaId)) {
				Contants.SUB_AREAID = Utility.CInt(areaId, 0);
			}
		} else if (Contants.APP_VERSION == 30) {
			String lanmuId = res.getString(R.string.lanmu_id);
			if (!Utility.isEmpty(lanmuId)) {
				Contants.LANMU_ID = Utility.CInt(lanmuId, 0);
			}
		}
		Contants.APP_UID = res.getString(R.string.app_uid);
		Contants.APP_DATABASE_VERSION = SQLiteDateBaseConfig.getInstance(
				mContext).getVersion();
		Contants.isEmbedYoumeny = Utility.isEmbedYoumeny(mContext);
		Contants.MENULIMIT = Utility.CInt(
				res.getString(R.string.menu_limit), 0);
		Contants.WEIBO_CONSUMER_KEY = res.getString(R.string.sina_weibokey);
		Contants.WEIBO_CONSUMER_SECRET = res
				.getString(R.string.sina_weibosecret);
		Contants.TENCENT_APP_ID = res.getString(R.string.qq_appid);
		Contants.TENCENT_OAUTH_CONSUME_KEY = res
				.getString(R.string.tencent_weibokey);
		Contants.TENCENT_OAUTH_CONSUMER_SECRET = res
				.getString(R.string.tencent_weibosecret);
	}

	/**
	 * Returns the value cached by LoadConfigPars, and the context is not read. isReleaseVersion
	 * below works the same way.
	 */
	public static int isStandardVersion(Context context) {
		return Contants.APP_VERSION;
	}

	public static String isReleaseVersion(Context context) {
		return Contants.APP_RELEASE_VERSION;
	}

	/**
	 * 未知大小的按目标大小缩放图片
	 * 
	 * @param bitmap
	 *            源图片
	 * @param w
	 *            缩放的目标宽度
	 * @param h
	 *            缩放的目标高度
	 * @return 图片
	 */
	public static Bitmap createImage(Bitmap bitmap, int w, int h) {
		// If only h is given, only the height is scaled, so the aspect changes. If only w is
		// given, only the width is scaled. With both at 0 the copy is at scale 1. With both set,
		// one uniform factor, the larger of the two ratios, is used, so the result covers the w x
		// h box: 400x200 toward 100x100 uses 0.5 and gives 200x100.
		int width = bitmap.getWidth();// 获取图片的宽
		int height = bitmap.getHeight();// 获取图片的高
		int newWidth = w;
		int newHeight = h;
		float scaleWidth = 1.0f;
		float scaleHeight = 1.0F;
		if (w == 0 && h != 0) {
			if (height != 0) {
				scaleHeight = (float) newHeight / (float) height;
			}
		} else if (h == 0 && w != 0) {
			if (width != 0) {
				scaleWidth = (float) newWidth / (float) width;
			}
		} else if (h == 0 && w == 0) {
			scaleHeight = 1.0F;
			scaleWidth = 1.0f;
		} else {
			if (width != 0 && height != 0) {
				scaleWidth = (float) newWidth / (float) width;
				scaleHeight = (float) newHeight / (float) height;
				float sw = scaleWidth;
				float sh = scaleHeight;
				if (sw > sh) {
					scaleHeight = sw;
				} else {
					scaleHeight = sh;
				}
				scaleWidth = scaleHeight;
			}
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 缩放比

		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

	}

	/**
	 * 根据,分割字符串
	 * 
	 * @param data
	 * @param index
	 * @return
	 */
	public static String splitString(String data, int index) {
		// Returns null for empty input or an index past the last field. split drops trailing empty
		// fields, so "a,b," with index 2 also gives null. A negative index throws.
		if (!isEmpty(data)) {
			String[] string = data.split(",");
			int len = string.length;
			if (index < len) {
				return string[index];
			}
		}
		return null;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: 11 dp at
		// density 1.5 is 16.5, plus 0.5 gives 17.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// Same rounding the other way: 100 px at density 3.0 is 33.33, plus 0.5 gives 33.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 截取List
	 * 
	 * @param origins
	 *            需要截取的总列表
	 * @param startIndex
	 *            开始位置
	 * @param endIndex
	 *            结束位置
	 * @return 截取后的列表，开始位置大于结束位置时返回原列表
	 */
	public static List<?> subList(List<?> origins, int startIndex, int endIndex) {
		// A null or empty list gives null, start > end gives the original list, and start > size
		// gives null. An end past the size is clipped, so (list of 5, 2, 10) gives items 2 to 4.
		// The result is a view backed by origins.
		if (isEmpty(origins)) {
			return null;
		}
		if (startIndex > endIndex) {
			return origins;
		}
		int size = origins.size();
		if (size < startIndex) {
			return null;
		}
		if (size < endIndex) {
			endIndex = size;
		}
		return origins.subList(startIndex, endIndex);
	}

	/**
	 * 给TextView设置属性我参数值
	 * 
	 * @param mTextView
	 * @param resid
	 * @param args
	 */
	public static void setColorAndTextForTextView(Context mContext,
			TextView mTextView, int resid, Object... args) {
		// Formats the resource string with args, then colors red the first place each argument
		// appears, for every argument except the last. Each colored argument must be a String
		// found in the text, or the cast or setSpan throws. With no arguments the text is not set
		// at all.
		String text = String.format(mContext.getResources().getString(resid),
				args);
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		int index[] = new int[args.length];
		int length = index.length;
		if (length > 0) {
			for (int i = 0; i < length - 1; i++) {
				index[i] = text.indexOf((String) args[i]);
				builder.setSpan(
						new ForegroundColorSpan(Color.RED),
						index[i],
						index[i]
								+ args[i].toString().length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			mTextView.setText(builder);
		}
	}

	public static View getViewLoad(Context mContext) {
		View view = LayoutInflater
				.from(mContext)
				.inflate(
						R.layout.yk_ctrl_common_abslistview_loading, null); // 加载布局
		return view;
	}

	/**
	 * A private identity object used as a view tag, so deleteView finds only loading views added
	 * through addView. findViewWithTag returns the first match, so each addView needs its own
	 * deleteView.
	 */
	private static final Object LOADING_VIEW_TAG = new Object();

	public static void addView(Context mContext, LinearLayout mLoadingLayout) {
		View view = Utility.getViewLoad(mContext);
		view.setTag(LOADING_VIEW_TAG);
		mLoadingLayout.addView(view);
	}

	public static void deleteView(Context mContext, LinearLayout mLoadingLayout) {
		View view = mLoadingLayout.findViewWithTag(LOADING_VIEW_TAG);
		mLoadingLayout.removeView(view);
	}

	/**
	 * 判断当前网络是否可用。
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		// True when any network the system reports is connected. A null context or a missing
		// ConnectivityManager gives false.
		boolean netWorkIsAvailable = false;

		if (mContext == null) {
			return netWorkIsAvailable;
		}

		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Utility.isEmpty(cm)) {
			return netWorkIsAvailable;
		}
		NetworkInfo[] info = cm.getAllNetworkInfo();
		for (NetworkInfo networkInfo : info) {
			if (!Utility.isEmpty(networkInfo) && networkInfo.isConnected()) {
				netWorkIsAvailable = true;
				break;
			}
		}
		return netWorkIsAvailable;
	}

	/**
	 * Maps the exact, case-sensitive names "audio", "audiotwo", "wifi" and "btfour" to 1 to 4. Any
	 * other value, null or empty gives 0.
	 */
	public static int getIrDeviceType(String t) {
		int i = 0;
		if (!TextUtils.isEmpty(t)) {
			switch (t) {
			case "audio":
				i = 1;
				break;
			case "audiotwo":
				i = 2;
				break;
			case "wifi":
				i = 3;
				break;
			case "btfour":
				i = 4;
				break;
			}
		}
		return i;
	}

	/** 设置Activity的宽度和高度 */
	public static void setWidthAndHeight(Activity mContext) {
		// Sizes the window to the full display size, fully opaque with no dimming behind it. The
		// 1.0 factors leave the sizes unchanged.
		WindowManager m = mContext.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = mContext.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 1.0); // 高度设置为屏幕的1.0
		p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的1.0
		Logger.e("w:h", "width" + p.width + "height" + p.height);
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.0f; // 设置黑暗度
		mContext.getWindow().setAttributes(p); // 设置生效
	}

	/**
	 * @category 转换整
	 * @param str
	 * @param iDefault
	 * @return
	 */
	public static int CInt(String str, int iDefault) {
		// parseInt throws NumberFormatException for null, for whitespace and for out-of-range text
		// as well, so all of these give iDefault: " 5" and "12a" both return the default.
		int iR;
		try {
			iR = Integer.parseInt(str);
		} catch (final NumberFormatException e) {
			iR = iDefault;
		}

		return iR;
	}

	/**
	 * @category 转换成字节
	 * @param str
	 * @param iDefault
	 * @return
	 */
	public static byte CByte(String str, byte iDefault) {
		// Values outside -128 to 127 fail too, so "200" gives the default.
		byte iR = 0;
		try {
			iR = Byte.parseByte(str);
		} catch (final NumberFormatException e) {
			iR = iDefault;
		}
		return iR;
	}

	/**
	 * @category 转换成字节数组
	 * @param cmd
	 * @return
	 */
	public static byte[] intToByteArray(int[] cmd) {
		// Keeps only the low 8 bits of each int: 255 becomes -1 and 256 becomes 0.
		byte[] result = new byte[cmd.length];
		for (int i = 0; i < cmd.length; i++) {
			result[i] = (byte) cmd[i];
		}
		return result;
	}

	/**
	 * 字节数组到int型数组的转换
	 * 
	 * @param cmd
	 * @return
	 */
	public static int[] byteToIntArray(byte[] cmd) {
		// Sign-extends each byte, so -1 stays -1 and does not become 255 as it does in string2Int.
		int[] result = new int[cmd.length];
		for (int i = 0; i < cmd.length; i++) {
			result[i] = cmd[i];
		}
		return result;
	}

	/**
	 * 将字符串转换成int数组
	 * 
	 * @param _s
	 * @return Int[]
	 */
	public static int[] String2Int(String _s) {

		// Splits on commas and turns bad fields into 0: "1,,x,3" gives [1, 0, 0, 3], and "" gives
		// [0] because split returns one empty field.
		String[] s = _s.split(",");
		final int iLen = s.length;
		final int[] aCMD = new int[iLen];
		for (int i = 0; i < s.length; i++) {
			aCMD[i] = Utility.CInt(s[i], 0);
		}
		return aCMD;
	}

	/**
	 * 将字符串转换成byte数组
	 * 
	 * @param _s
	 * @return byte[]
	 */
	public static byte[] str2Byte(String _s) {

		// Same as String2Int, but each field must fit in a byte, otherwise it becomes 0.
		final String[] s = _s.split(",");
		final int iLen = s.length;
		final byte[] aCMD = new byte[iLen];
		for (int i = 0; i < s.length; i++) {
			aCMD[i] = CByte(s[i], (byte) 0);
		}
		return aCMD;
	}

	/**
	 * @category 去掉最前结尾字符串中的[ ]
	 * @param s
	 * @return
	 */
	public static String trimSytax(String _s) {
		// Strips at most one leading '[' and one trailing ']', so "[1,2]" becomes "1,2". Input
		// that isEmpty rejects gives "".
		String s = _s;
		String c = "";
		if (!Utility.isEmpty(_s)) {
			if (s.substring(0, 1).equals("[")) {
				s = s.substring(1);
			}

			if (s.substring(s.length() - 1, s.length()).equals("]")) {
				s = s.substring(0, s.length() - 1);
			}
			c = s;
		}
		return c;
	}

	/**
	 * 整型数组转换字符串
	 * 
	 * @param _a
	 * @return 从值 1,2,3
	 */
	public static String int2Str(int[] _a) {
		// Joins the values with commas: [1, 2, 3] gives "1,2,3" and an empty array gives "".
		String s = "";
		for (int i = 0; i < _a.length; i++) {
			if (s.equals("")) {
				s = _a[i] + "";
			} else {
				s += "," + _a[i];
			}
		}
		return s;
	}

	/**
	 * 字节数组转换字符串
	 * 
	 * @param _a
	 * @return
	 */
	public static String byte2Str(byte[] _a) {
		// Signed decimal output, so (byte) 0xFF appears as "-1".
		String s = "";
		for (int i = 0; i < _a.length; i++) {
			if (s.equals("")) {
				s = _a[i] + "";
			} else {
				s += "," + _a[i];
			}
		}
		return s;
	}

	/**
	 * Uses the sign-extended int's hex with no padding and no separator: {0x0A, -1} gives
	 * "affffffff".
	 */
	public static String byte2Str2(byte[] _a) {
		String s = "";
		for (int i = 0; i < _a.length; i++) {
			s = s + Integer.toHexString(_a[i]);
		}
		return s;
	}

	/**
	 * @Category 友盟对外接口
	 * */
	public static boolean isEmbedYoumeny(Context context) {
		// The youmeng_embed resource decides this, and "TRUE" counts as true because the match
		// ignores case.
		return "true".equalsIgnoreCase(context.getResources().getString(
				R.string.youmeng_embed)) ? true : false;
	}

	public static void onError(Context mContext) {
		if (Contants.isEmbedYoumeny) {
		}
	}

	/**
	 * Runs the update check only while both flags are set, then clears the prompt flag so later
	 * calls in this process skip it.
	 */
	public static void updtateVersion(Activity mContext) {
		if (Contants.isEmbedYoumeny && Contants.YOUMENG_UPDATE_PROMPT) {
			UpdateAPK.getInstance(mContext).checkUpdate();
			Contants.YOUMENG_UPDATE_PROMPT = false;
		}
	}

	/**
	 * 判断是否为Google版本
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isGoogle(Context context) {
		return "google".equals(context.getResources().getString(
				R.string.app_channel));
	}

	public static void onResume(Context mContext) {
		// Analytics calls go out only when the channel is not "google" and the cached embed flag
		// from LoadConfigPars is set. onPause, onEvent and onEventEnd use the same gate.
		if (!isGoogle(mContext)) {
			if (Contants.isEmbedYoumeny) {
				MobclickAgent.onResume(mContext);
			}
		}
	}

	public static void onPause(Context mContext) {
		if (!isGoogle(mContext)) {
			if (Contants.isEmbedYoumeny) {
				MobclickAgent.onPause(mContext);
			}
		}
	}

	public static void onEvent(Context mContext, String s) {
		if (!isGoogle(mContext)) {
			if (Contants.isEmbedYoumeny) {
				MobclickAgent.onEvent(mContext, s);
			}
		}
	}

	public static void onEventBegin(Context mContext, String s) {
		// Unlike the other wrappers, this reads the embed flag straight from resources, so it does
		// not depend on LoadConfigPars having run.
		if (!isGoogle(mContext) && Utility.isEmbedYoumeny(mContext)) {
			MobclickAgent.onPageStart(s);
		}
	}

	public static void onEventEnd(Context mContext, String s) {
		if (!isGoogle(mContext)) {
			if (Contants.isEmbedYoumeny) {
				MobclickAgent.onPageEnd(s);
			}
		}
	}

	/**
	 * 在Application或Activity中尽早的创建数据库表
	 */
	public static void createDBTableSQLite(Context context) {
		// Opening both databases at startup makes their helpers build or upgrade tables before
		// other code needs them. The BluetoothControlService singleton is also created here.
		SQLiteHelper.getInstance(context).getReadableDatabase();
		LogSQLiteHelper.getInstance(context).getReadableDatabase();
		BluetoothControlService.getInstance();
	}

	/**
	 * 初始化统计日志数据库
	 * 
	 * @param context
	 */
	public static void createDBTableLogSQLite(Context context) {
		LogSQLiteHelper.getInstance(context).getReadableDatabase();
	}

	public static int getAndroidOSVersion() {
		int osVersion = 0;
		try {
			// SDK_INT is already an int, so the parse can never fail and the result is simply the
			// API level.
			osVersion = Integer.valueOf(android.os.Build.VERSION.SDK_INT);
		} catch (NumberFormatException localNumberFormatException) {
		}

		return osVersion;
	}

	/**
	 * 清除cookie缓存
	 * 
	 * @param ctx
	 */
	@SuppressWarnings("deprecation")
	public static void clearCookie(Context ctx) {
		// The sync manager is created before the CookieManager is used, and sync then pushes the
		// removal to storage.
		CookieSyncManager.createInstance(ctx);
		CookieManager cm = CookieManager.getInstance();
		cm.removeAllCookie();
		CookieSyncManager.createInstance(ctx).sync();
	}

	private static String TAG = "Utility";

	/**
	 * 通过json对象获取里面的某个字段值，解析失败时返回空字符串
	 * 
	 * @param jsonStr
	 * @param key
	 * @return String
	 */
	public static String getStringFromJsonObj(String jsonStr, String key) {
		// Malformed JSON or a missing key gives "" and writes a log line. Non-string values are
		// turned into text by getString.
		String string = "";
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			string = jsonObj.getString(key);
		} catch (JSONException e) {
			Logger.i(TAG, "JSONException :" + e.getMessage());
			string = "";
		}

		return string;
	}

	/**
	 * 判断机型是否为 H60-L 或 PE-TL
	 * 
	 * @return boolean
	 */
	public static boolean isHSLDevice() {
		// A substring match on the uppercased model, so any model name that contains "H60-L" or
		// "PE-TL" matches.
		String model = Build.MODEL.toUpperCase(Locale.CHINA);
		String[] hwModel = { "H60-L", "PE-TL" };
		for (String str : hwModel) {
			if (model.toUpperCase(Locale.CHINA).contains(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Pixel width in the current orientation, unlike getScreenWidth, which always returns the
	 * shorter side.
	 */
	public static int getSreenWidth(Activity ctx) {
		DisplayMetrics metrics = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static int getSreenHeight(Activity ctx) {
		DisplayMetrics metrics = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	/**
	 * 将内容写入SD卡根目录下的event文件
	 */
	public static void saveFileByFirstLine(String content) {
		// FileWriter without append truncates the file, so it holds only the content of the latest
		// call. Write errors are logged and not passed on.
		String fileName = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "event";
		File file = new File(fileName);
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(content);
		} catch (IOException e) {
			Logger.i("SdCardUtils", "exception:" + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 将包名写入SD卡根目录下的event2文件
	 */
	public static void saveFileByPackage(Context ctx) {
		// Same overwrite behavior as saveFileByFirstLine, writing the package name to the file
		// "event2".
		String fileName = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "event2";
		File file = new File(fileName);
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(ctx.getPackageName());
		} catch (IOException e) {
			Logger.i("SdCardUtils", "exception:" + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 获取应用的版本
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getAppVersion(Context ctx) {
		// Returns the version name, or "" when the package cannot be found.
		String s = "";
		try {
			PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			s = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return s;
	}

	/**
	 * 根据用户提交的packagename判断该用用是否被安装
	 * 
	 * @param context
	 * @param packageName
	 * @return Boolean
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		// Gathers every installed package name into a list and checks whether it contains
		// packageName. Null or unknown names give false.
		PackageManager pManager = context.getPackageManager();
		List<PackageInfo> pinfo = pManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}

	/**
	 * 修改设备文件访问权限
	 * 
	 * @param serialPortDev
	 */
	public static void changeDevAuthority(String serialPortDev) {
		// Starts a su shell and sends "chmod 666 <path>" and "exit" on its stdin. It then blocks
		// the calling thread for 3 seconds instead of waiting for the process, and does not check
		// the result. IOException is only logged.
		String chmodCmd = "chmod 666";
		chmodCmd += " " + serialPortDev;

		Runtime runtime = Runtime.getRuntime();
		try {
			Process proc = runtime.exec("su"); // 切换到root帐号
			DataOutputStream os = new DataOutputStream(proc.getOutputStream());
			os.writeBytes(chmodCmd + "\n");
			os.writeBytes("exit\n");
			os.flush();
			os.close();
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			Logger.i("Utility", "changeDevAuthority error:" + e.getMessage());
		}
	}

	/**
	 * 判断是否为LG D802且系统版本不低于API 18
	 * 
	 * @return
	 */
	public static boolean isLGDevice() {
		// An exact model match on "LG-D802" combined with API 18 or higher.
		String model = Build.MODEL.toUpperCase(Locale.getDefault());
		int SDK_INT = Build.VERSION.SDK_INT;
		if (model.equals("LG-D802") && SDK_INT >= 18) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取设备的IMEI
	 * 
	 * @return
	 */
	public static String getIMEI() {
		return IMEI.getUUID();
	}

	/**
	 * 获取当前地区名
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getLocalAreaName(Context ctx) {
		// Falls back to a fixed local label when the cooperate flag is zero or less, or when no
		// provider name is stored.
		int cooperate = YKanDataUtils.getKeyIntValue(ctx,
				YKanDataUtils.TV_COOPERATE);
		String localName = YKanDataUtils.getProviderLocalName(ctx);
		if (cooperate <= 0 || Utility.isEmpty(localName)) {
			localName = "本地";
		}
		return localName;
	}

	/**
	 * 判断是否为business版本
	 * 
	 * @param ctx
	 * @return true为business版本False为普通版本
	 */
	public static boolean isBusinessVersion(Context ctx) {
		String vtype = ctx.getString(R.string.app_version);
		return "business".equals(vtype);
	}

	/**
	 * 判断是否ueictrl为版本或者coolpad版本
	 */
	public static boolean isUEICtrlVersion(Context ctx) {
		String appchannel = ctx.getResources().getString(R.string.app_channel);
		return "ueictrl".equals(appchannel) || "coolpad".equals(appchannel);
	}

	/**
	 * 判断是否为授权的businessapp,非授权的businessapp不能进行用户检测和系统更新
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isAuthBus(Context ctx) {
		// True only when a business app id has been stored (by sysnInitData) and it differs from
		// this app's own app_uid.
		String appid = ctx.getString(R.string.app_uid);
		String businessId = YKanDataUtils.getKeyStrValue(ctx, Shop.BAPP);
		return (!Utility.isEmpty(businessId) && !businessId.equals(appid)) ? true
				: false;
	}

	/**
	 * 获取当前APP的ID,如果属于联体版，获取程序表进行区分
	 * 
	 * @param ctx
	 *            上下文ctx
	 */
	public static String getAPPId(Context ctx) {
		// A stored business app id takes priority. Without one, the build's app_uid is returned.
		String appid = ctx.getString(R.string.app_uid);
		String businessId = YKanDataUtils.getKeyStrValue(ctx, Shop.BAPP);
		return Utility.isEmpty(businessId) ? appid : businessId;
	}

	public static void clearCache(Context mActivity) {
	}

	/**
	 * 如果版本低于Android4.0
	 */
	public static boolean hideGuide(Context ctx) {
		// True below API 14.
		return android.os.Build.VERSION.SDK_INT < 14;
	}

	/** 获取版本名 */
	public static String getContantsName(Context context) {
		// A null or empty versionName gives "". Any exception is logged and leaves "" as the
		// result.
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Logger.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/** 获取版本号 */
	public static String getVersionCode(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// The int version code turned into a decimal string, for example 42 gives "42". The
			// length check that follows never fires because the string is never empty.
			versionName = pi.versionCode + "";
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Logger.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * 调用QQ客户端与之聊天
	 * 
	 * @param ctx
	 * @param QQID
	 */
	public static void openQQClient(Activity ctx, String QQID) {
		// Needs Contants.TENCENT_APP_ID, which LoadConfigPars sets, and opens a chat with the
		// given id.
		Tencent mTencent = Tencent.createInstance(Contants.TENCENT_APP_ID, ctx);
		mTencent.startWPAConversation(ctx, QQID, "");
	}

	/**
	 * 打开网页或调用QQ客户端与之聊天
	 * 
	 * @param ctx
	 * @param qqUrl
	 * @param isUrl
	 */
	public static void openQQClient(Activity ctx, String qqUrl, boolean isUrl) {
		// isUrl picks the path: true opens the value in WebViewActivity under the feedback title,
		// false treats it as a chat id for the other overload.
		if (isUrl) {
			Intent intent = new Intent(ctx, WebViewActivity.class);
			intent.putExtra(WebViewActivity.HIDE_HEADER, ctx.getResources()
					.getString(R.string.home_suggestion_feedback));
			intent.putExtra(WebViewActivity.URL_PARAM, qqUrl);
			ctx.startActivity(intent);
		} else {
			openQQClient(ctx, qqUrl);
		}
	}

	/** 是否为境外版本 */
	public static boolean isInterVersion(Context ctx) {
		String appchannel = ctx.getResources().getString(R.string.app_channel);
		return "enctrl".equals(appchannel);

	}

	/**
	 * SD卡权限管理
	 */
	public static void sdcPermissionsPermissions(Activity ctx) {
		// Asks for storage write permission only if it is not already granted. Both callbacks are
		// empty, so the outcome only shows in later permission checks.
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
				ctx, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new PermissionsResultAction() {
					@Override
					public void onGranted() {

					}

					@Override
					public void onDenied(String permission) {

					}
				});
	}

	/**
	 * 摄像头权限管理
	 */
	public static void cameraPermissionsPermissions(Activity ctx) {
		// Same pattern for the camera permission, with empty callbacks.
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
				ctx, new String[]{android.Manifest.permission.CAMERA},
				new PermissionsResultAction() {
					@Override
					public void onGranted() {

					}

					@Override
					public void onDenied(String permission) {

					}
				});
	}

	/**
	 * A request code for location permission requests, public and not final.
	 */
	public static int GPSCode = 101;

	/**
	 * 判断是否已获得精确定位权限
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean GPSIsOpen(Activity ctx) {
		// Below API 23 permissions are granted at install, so the result is always true there.
		// This checks only the fine-location permission and not whether location services are on.
		if (Build.VERSION.SDK_INT >= 23
				&& ctx.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * 同步系统数据
	 * @param context
	 */
	public static void sysnInitData(Context context) {
		// 同步系统接口
		ChannelInfoBusinessManage mChannelInfoBusinessManage = new ChannelInfoBusinessManageImpl(
				context);
		// The request result comes back directly, so this method blocks until the call finishes.
		// Everything that depends on the result is skipped when it is null, but the image download
		// at the end still runs.
		SystemInit mSystemInit = mChannelInfoBusinessManage.requestSystemInit();
		if (mSystemInit != null) {
			Logger.i(TAG, "SystemInit:" + mSystemInit);
			// 返回的服务器时间
			long serverTime = DateTools.getDayTimeByString(mSystemInit
					.getServiceTime());
			// 计算本地时间差
			DateTools.initTimeDiff(serverTime - System.currentTimeMillis());
			// 本地保存数据请求的时间
			DataUtils.saveSviceTime(DateTools.getCurrentTime(), context);
			// 保存系统的栏目ID
			DataUtils
					.saveSystemLanmuId(mSystemInit.getLanmuId(), context);
			DataUtils.setFTPUser(mSystemInit.getFtpUser(), context);
			DataUtils.setKeyValue(context, "app_status",
					mSystemInit.getStatus());
			String configUrl = DataUtils.getKeyStrValue(context,
					DataUtils.DRIVER_CONFIGURL);
			Logger.e(TAG, "configUrl:"+configUrl+"   mSystemInit:"+mSystemInit.getConfigUrl());
			// 判断前后是否一致
			if (!configUrl.equals(mSystemInit.getConfigUrl())
					&& !Utility.isEmpty(mSystemInit.getConfigUrl())) {
				DriverConfigThread mDriverConfigThread = new DriverConfigThread(
						context, mSystemInit.getConfigUrl());
				mDriverConfigThread.start();
			}
			AllConTypeThread mAllConTypeThread = new AllConTypeThread(context);
			mAllConTypeThread.start();
			// When the server sends no shop, every business key is reset to "", so isAuthBus and
			// getAPPId stop seeing data from an earlier sync.
			if (!Utility.isEmpty(mSystemInit.getShop())) {
				DataUtils.setKeyValue(context, Shop.BAPP_URL, mSystemInit
						.getShop().getShopUrl());
				DataUtils.setKeyValue(context, Shop.BAPP, mSystemInit
						.getShop().getAppId());
				DataUtils.setKeyValue(context, Shop.BAPP_LOGO, mSystemInit
						.getShop().getShopLogo());
				DataUtils.setKeyValue(context, Shop.BAPP_NAME, mSystemInit
						.getShop().getAppName());
				DataUtils.setKeyValue(context, Shop.BAPP_HELP, mSystemInit
						.getShop().getHelpUrl());
				DataUtils.setKeyValue(context, Shop.BAPP_PIC, mSystemInit
						.getShop().getBgPic());
				DataUtils.setKeyValue(context, Shop.BAPP_EQSHOWURL, mSystemInit
						.getShop().getEqshowUrl());
				DataUtils.setKeyValue(context, Shop.BAPP_SHOP, mSystemInit
						.getShop().getBusiness());
			} else {
				DataUtils.setKeyValue(context, Shop.BAPP_URL, "");
				DataUtils.setKeyValue(context, Shop.BAPP, "");
				DataUtils.setKeyValue(context, Shop.BAPP_LOGO, "");
				DataUtils.setKeyValue(context, Shop.BAPP_NAME, "");
				DataUtils.setKeyValue(context, Shop.BAPP_HELP, "");
				DataUtils.setKeyValue(context, Shop.BAPP_PIC, "");
				DataUtils.setKeyValue(context, Shop.BAPP_EQSHOWURL, "");
				DataUtils.setKeyValue(context, Shop.BAPP_SHOP, "");
			}
			// For the business and provider channels a tag is built from the shop's app id. The
			// "jpush_test" prefix is added when the request domain contains "city".
			if (!Utility.isGoogle(context)) {
				Set<String> set = new HashSet<String>();
				if ("business".equals(context.getResources().getString(
						R.string.app_channel))
						|| "provider".equals(context.getResources().getString(
								R.string.app_channel))) {
					if (!Utility.isEmpty(mSystemInit.getShop())) {
						if (RequestUrl.DOMAIN.contains("city")) {
							set.add("jpush_test" + mSystemInit.getShop().getAppId());
						} else {
							set.add(mSystemInit.getShop().getAppId());
						}
					}
				} else {
					if (RequestUrl.DOMAIN.contains("city")) {
						set.add("jpush_test");
					}
				}
			}
		}
		// 加载系统配置的图片
		DownloadInitImage mDownloadInitImage = new DownloadInitImage(context);
		mDownloadInitImage.downloadImage();
	}

}

/*
 * Holds app-wide configuration and runtime flags as public static fields that screens read and
 * write directly, with no synchronization. Config fields start at the defaults shown and are meant
 * to be overwritten at startup from resources. Product keys and intent extra names are constants.
 * The locale helpers derive the language state, and isZh(Context) also rewrites APP_LANGUAGE as a
 * side effect, so calling it refreshes the request header value.
 */
package com.common;

import android.content.Context;

import com.zalsatec.ykds.ctrl.model.emuns.MatchRemoteControlResult;

import java.util.Locale;

import et.song.jni.usb.ETUSB;

/**
 * 说明：全局常量和运行时状态。默认值对应普通版本（非 google、非 business）。
 */
public class Contants {

	// ---- 配置（Utility.LoadConfigPars 从资源读取） ----
	public static int APP_VERSION = 0;
	public static String APP_RELEASE_VERSION = "";
	public static String APP_UID = "";
	public static int APP_DATABASE_VERSION = 1;
	public static String SUB_PROVIDE = "";
	public static int SUB_AREAID = 0;
	public static int LANMU_ID = 0;
	public static int MENULIMIT = 0;
	public static boolean isEmbedYoumeny = false;
	public static boolean YOUMENG_UPDATE_PROMPT = true;
	public static String WEIBO_CONSUMER_KEY = "";
	public static String WEIBO_CONSUMER_SECRET = "";
	public static String TENCENT_APP_ID = "";
	public static String TENCENT_OAUTH_CONSUME_KEY = "";
	public static String TENCENT_OAUTH_CONSUMER_SECRET = "";
	/** 使用栏目模板的应用 id，逗号分隔 */
	public static String COLUMN_TEMPLATE = "";
	/** 请求头 accept-language，由 isZh 设置 */
	public static String APP_LANGUAGE = "zh-CN";

	// ---- 机智云产品 key（与 GosDeploy 中的列表一致） ----
	public static final String VERSION_2_PK = "YOUR_PRODUCT_KEY_V2";
	public static final String ZHE_JIANG_PK = "YOUR_PRODUCT_KEY_ZJ";
	public static final String ZHE_JIANG_PRO_PK = "YOUR_PRODUCT_KEY_ZJ_PRO";

	// ---- Intent extra 名称和标记 ----
	public static final String SHOW_NAME = "show_name";
	public static final String SET_NAME_UPDATE_TAG = "@update@";
	/** 单键遥控（学习码）的按键名 */
	public static final String ONE_KEY = "power";

	// ---- 运行时状态 ----
	public static boolean isNeedRefresh = false;
	public static boolean isNeedRefreshRemoteStatus = false;
	public static boolean isHome = false;
	public static boolean isLogin = false;
	public static boolean isMove = false;
	public static boolean isCanRipple = true;
	public static boolean IS_GIZ = false;
	public static boolean IS_MATCHING = false;
	public static boolean IS_STUDY = false;
	public static int itemHigt = 0;
	/** 当前添加遥控的驱动类型 */
	public static int M_DRIVER_TYPE = 0;
	/** Wi-Fi 设备版本 */
	public static int VE = 0;
	public static String MAC = "";
	public static String DRIVER_TYPE = "";
	public static String nameKey = "";
	public static String SET_NAME_RESULT = "";
	public static int ROOM_ID = 0;
	public static String CAPTURE_RESULT = "";
	public static int CAPTURE_RESULT_TYPE = 0;
	public static long CHECK_SP_TIME = 0;
	public static int LIST_SIZE = 0;
	/**
	 * Null until some screen assigns a matching result.
	 */
	public static MatchRemoteControlResult result;
	public static ETUSB mTg;

	/** 是否中文环境；同时按当前语言设置 APP_LANGUAGE */
	public static boolean isZh(Context pContext) {
		// Reads the locale of the given context's resources, not the JVM default used by the
		// no-argument overload, so the two can disagree.
		Locale _locale = pContext.getResources().getConfiguration().locale;
		String _country = _locale.getCountry();
		// Joins language and country into a tag such as zh-CN; with an empty country it is just
		// the language, e.g. en.
		APP_LANGUAGE = _locale.getLanguage() + (Utility.isEmpty(_country) ? "" : "-" + _country);
		return "zh".equals(_locale.getLanguage());
	}

	/** 按默认语言判断是否中文环境 */
	public static boolean isZh() {
		return "zh".equals(Locale.getDefault().getLanguage());
	}

	/** 是否简体中文（中国大陆） */
	public static boolean isSimpleZh(Context pContext) {
		// Goes through isZh(Context), so this call also refreshes APP_LANGUAGE; a zh locale with
		// country TW gives false.
		return isZh(pContext) && "CN".equals(pContext.getResources().getConfiguration().locale.getCountry());
	}

	/** YK Wi-Fi 设备类型对应的显示名称 */
	public static String getDeviceName(String pType) {
		// Only prefixes the type, so getDeviceName("A1") gives YK-A1; there is no lookup table.
		return "YK-" + pType;
	}
}

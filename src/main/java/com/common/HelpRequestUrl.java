/*
 * Builds help, feedback and shop page addresses by concatenation on RequestUrl.DOMAIN during class
 * initialization. The values are fixed at that moment: if RequestUrl.initBaseUrl changes DOMAIN
 * afterwards, these fields keep the old host unless reassigned, so initBaseUrl must run before
 * anything touches this class.
 */
package com.common;

/**
 * 说明：帮助、反馈和商城页面地址，均在 RequestUrl.DOMAIN 之下（类首次使用时取值）。
 */
public class HelpRequestUrl {

	/**
	 * Shared prefix of the help pages; static initializers run in declaration order, so it is set
	 * before the public fields below that append to it.
	 */
	private static final String HELP = "https://" + RequestUrl.DOMAIN + "/help/";

	/** 客服 QQ 号（占位） */
	public static final String HELP_URL = "YOUR_QQ_ID";
	public static String FEEDBACK = HELP + "feedback.html";
	public static String HELP_ZERO = HELP + "index.html";
	public static String LIVE_SHOP = "https://" + RequestUrl.DOMAIN + "/shop/";
	public static String TAOBAO_URL = "https://" + RequestUrl.DOMAIN + "/shop/buy.html";
	public static String HELP_DEVICETYPE = HELP + "device_type.html";
	public static String HELP_SELECTED_FNAME = HELP + "select_brand.html";
	public static String HELP_YKCENTER_CONFIG = HELP + "ykcenter_config.html";
	public static String HELP_YKCENTER_STUDY = HELP + "ykcenter_study.html";
	public static String HELP_MATCH_STB = HELP + "match_stb.html";
	public static String HELP_MATCH_TV = HELP + "match_tv.html";
	public static String HELP_MATCH_BOX = HELP + "match_box.html";
	public static String HELP_MATCH_DVD = HELP + "match_dvd.html";
	public static String HELP_MATCH_FAN = HELP + "match_fan.html";
	public static String HELP_MATCH_PROJECTOR = HELP + "match_projector.html";
	public static String HELP_MATCH_AIRPURIFIER = HELP + "match_airpurifier.html";
	public static String HELP_MATCH_AIRCONDITION = HELP + "match_aircondition.html";
	public static String HELP_MATCH_IPTV = HELP + "match_iptv.html";
	public static String HELP_MATCH_SATV = HELP + "match_satv.html";
	public static String HELP_MATCH_LIGHT = HELP + "match_light.html";
	public static String HELP_MATCH_AUDIO = HELP + "match_audio.html";
	public static String HELP_MATCH_SWEEPER = HELP + "match_sweeper.html";
}

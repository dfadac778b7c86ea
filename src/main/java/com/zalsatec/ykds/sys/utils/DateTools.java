/*
 * Formats and parses dates in the server's pattern and gives a current time shifted by the stored
 * server offset. Parse failures turn into null, 0 or the original text rather than exceptions.
 */
package com.zalsatec.ykds.sys.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 说明：日期工具。服务端时间格式为 yyyy-MM-dd HH:mm:ss，当前时间按与服务端的时间差校正。
 */
public class DateTools {

	public static final String APPLICATION_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String APPLICATION_DATE_NOTTIME_FORMAT = "yyyy-MM-dd";
	private static final String TIME_FORMAT = "HH:mm";

	/** 服务端时间减本地时间（毫秒） */
	public static long clientServerTimeDiff = 0;

	/**
	 * Example: if the server is 5000 ms ahead, passing 5000 makes getCurrentTime add it to every
	 * reading.
	 */
	public static void initTimeDiff(long pDiff) {
		clientServerTimeDiff = pDiff;
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis() + clientServerTimeDiff;
	}

	public static String getFormatDateTime(Date pDate, String pFormat) {
		// A new formatter is made per call, because a shared SimpleDateFormat is not safe to use
		// across threads.
		return new SimpleDateFormat(pFormat, Locale.getDefault()).format(pDate);
	}

	/** 解析失败返回 null */
	public static Date getDateByString(String pTime) {
		try {
			return new SimpleDateFormat(APPLICATION_DATE_FORMAT, Locale.getDefault()).parse(pTime);
		} catch (ParseException e) {
			Logger.e("DateTools", "getDateByString:" + pTime);
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/** 毫秒数，解析失败返回0 */
	public static long strDayToTime(String pTime) {
		// Needs the full date-time pattern, so a date-only string fails to parse and gives 0.
		Date _date = getDateByString(pTime);
		return _date == null ? 0 : _date.getTime();
	}

	public static long getDayTimeByString(String pTime) {
		return strDayToTime(pTime);
	}

	/** 取 HH:mm，解析失败时原样返回 */
	public static String formatNorDate(String pTime) {
		Date _date = getDateByString(pTime);
		// Example: text whose time part is 20:15:00 gives "20:15".
		return _date == null ? pTime : getFormatDateTime(_date, TIME_FORMAT);
	}

	public static String getDateFormatString(String pTime) {
		return formatNorDate(pTime);
	}

	/**
	 * 节目进度百分比：开始时间 pStartTime，时长 pDuration 分钟。开始时间无法解析或时长不大于0时返回0。
	 */
	public static int proressValue(String pStartTime, int pDuration) {
		Date _start = getDateByString(pStartTime);
		if (_start == null || pDuration <= 0) {
			return 0;
		}
		long _passed = getCurrentTime() - _start.getTime();
		// The result is not clamped. Example: a programme that started 30 minutes ago with a
		// 60-minute duration gives 1,800,000*100/3,600,000 = 50. Before the start the value is
		// negative, and after the end it is above 100. The long multiplier keeps the duration
		// product from overflowing int.
		return (int) (_passed * 100 / (pDuration * 60000L));
	}
}

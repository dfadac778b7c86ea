/*
 * Static, mutable request parameters shared across the app, each starting as an empty string.
 */
package com.norvelor.live.utils;

/**
 * 记录可变的系统参数等，如: IMEI、Version等
 */
public class HttpParams {
    public static String version = "";

    public static String imei = "";

    public static String city = "";

    public static String channel = "";

    public static String app = "";

    public static String bApp = "";

}

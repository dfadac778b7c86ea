/*
 * Holds process-wide static values of the control module and translates driver numbers into the
 * driver names used elsewhere.
 */
package com.zalsatec.ykds.ctrl;

import android.content.Context;

import com.zalsatec.ykds.sys.utils.UiUtility;

/**
 * 控制模块的全局变量
 */
public class CtrlContants {

    /** 学习或一键匹配得到的码 */
    public static String dataByte = null;

    /** 当前选中的 Wi-Fi 控制器 MAC */
    public static String C_MAC = "";

    /** 当前 YK Wi-Fi 控制器局域网地址 ip:port */
    public static String IP_PORT = "";

    /** 是否处于匹配界面 */
    public static boolean IS_MATCH = false;

    /** UDP 广播序号 0-99 */
    public static int INDEX = 0;

    /**
     * 本应用可用的控制器驱动（AllConType.Contype.drive）
     */
    public static class ArrDriver {
        /**
         * Each code here has a case in getDriverByInt; 5 has none and would map to "".
         */
        public static int[] arrDriver = {0, 1, 2, 3, 4, 6};
    }

    /**
     * driverType（0 手机红外，1 声波，2 声波二，3 机智云 Wi-Fi，4 蓝牙，6 YK Wi-Fi）转驱动名
     */
    public static String getDriverByInt(int driverType) {
        // Any number without a case, such as 5 or a negative value, gives an empty string.
        switch (driverType) {
            case 0:
                return "osstandard";
            case 1:
                return "audio";
            case 2:
                return "audiotwo";
            case 3:
                return "wifi";
            case 4:
                return "btfour";
            case 6:
                return "ykwifi";
            default:
                return "";
        }
    }

    public static String getTypeName(int type, Context context) {
        return UiUtility.getTypeName(context, String.valueOf(type));
    }
}

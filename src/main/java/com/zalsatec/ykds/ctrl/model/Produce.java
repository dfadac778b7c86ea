/*
 * Wraps one device shown by the app: an integer type code from the constants below, an address
 * string, a name and an untyped device object. The device object may hold a GizWifiDevice or a
 * YKDevice, and getWifiDevice and getYkDevice return it as that type or null. Identity rests only
 * on address, because equals and hashCode ignore type, name and device.
 */
package com.zalsatec.ykds.ctrl.model;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.Objects;

/**
 * 设备类
 *
 */
public class Produce {
    public static final int TYPE_SP = 95;//Wifi插座
    public static final int TYPE_YK = 103;//Wifi通断器
    public static final int TYPE_YK_AC = 101;//Wifi空调
    public static final int TYPE_YK_AC_REMOTE = 100;//手机控制空调
    public static final int TYPE_CTRL_1 = 69;//手机学习
    public static final int TYPE_CTRL_2 = 68;//手机遥控
    public static final int TYPE_CTRL_3 = 67;//手机空调
    public static final int TYPE_APPLE = 98;//神灯
    public static final int TYPE_YK_REMOTE = 102;//超级遥控开关
    public static final int TYPE_IR = 70;//红外空调

    /**
     * Offline variants have their own codes, separate from the online ones, e.g. TYPE_SP is 95 and
     * TYPE_SP_OFFLINE is 48.
     */
    public static final int TYPE_SP_OFFLINE = 48;//Wifi插座离线
    public static final int TYPE_APPLE_OFFLINE = 49;//神灯离线
    public static final int TYPE_APPLE_2 = 99;//神灯2
    public static final int TYPE_APPLE_2_OFFLINE = 50;//神灯2离线
    public static final int TYPE_YK_AC_OFFLINE = 51;//wifi空调离线
    public static final int TYPE_YK_REMOTE_OFFLINE = 52;//超级遥控开关离线

    /**
     * String forms of four type codes, built by concatenation, so S_CTRL_1 is "69".
     */
    public static final String S_CTRL_1 = TYPE_CTRL_1+"";
    public static final String S_CTRL_2 = TYPE_CTRL_2+"";
    public static final String S_CTRL_3 = TYPE_CTRL_3+"";
    public static final String S_IR = TYPE_IR+"";

    Object device;
    int type;//设备类型

    /**
     * Defaults to an empty string, so all instances made with the constructors that take no
     * address compare equal to each other.
     */
    String address = "";
    /**
     * 设备名称编号 设备1-N
     */
    String name;

    public Produce() {
    }

    public Produce(int type) {
        super();
        this.type = type;
    }

    public Produce(String address, int type) {
        super();
        this.address = address;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Produce produce = (Produce) o;
        return Objects.equals(address, produce.address);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(address);
    }

    public GizWifiDevice getWifiDevice() {
        // Returns null when no device is set or the device is another type, so callers must
        // null-check rather than catch a cast failure.
        return getDevice() != null && getDevice() instanceof GizWifiDevice ? (GizWifiDevice) getDevice() : null;
    }

    public YKDevice getYkDevice() {
        return getDevice() != null && getDevice() instanceof YKDevice ? (YKDevice) getDevice() : null;
    }

    public Object getDevice() {
        return device;
    }

    public void setDevice(Object device) {
        this.device = device;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

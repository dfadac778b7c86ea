/*
 * Chinese labels for the light's two states, read through getKey; getKeys copies values() into a
 * new list each call, so list index and ordinal are the same.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级开关灯按键的中文名，与 LightRemoteControlDataKey.getKeys() 一一对应
 */
public enum LightRemoteControlDataKeyCH {
    POWEROFF("关灯"),
    /**
     * POWER is declared second, so getKeys puts it at index 1 and POWEROFF at 0; swapping these
     * constants changes which state value each label stands for.
     */
    POWER("开灯");

    private final String key;

    LightRemoteControlDataKeyCH(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** 按状态码顺序：下标即写给设备的状态值 */
    public static List<LightRemoteControlDataKeyCH> getKeys() {
        List<LightRemoteControlDataKeyCH> keys = new ArrayList<LightRemoteControlDataKeyCH>();
        for (LightRemoteControlDataKeyCH k : values()) {
            keys.add(k);
        }
        return keys;
    }
}

/*
 * Maps each light button to its key-name string. POWEROFF is "off", and BRIGHT_ADD and BRIGHT_SUB
 * are "light+" and "light-".
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯按键名；超级开关灯的按键为 getKeys()（关、开）
 */
public enum LightRemoteControlDataKey {
    POWER("power"),
    POWEROFF("off"),
    H4("h4"),
    H8("h8"),
    MODE("mode"),
    MULTICOLOR("multicolor"),
    BRIGHT_ADD("light+"),
    BRIGHT_SUB("light-");

    private final String key;

    LightRemoteControlDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** 按状态码顺序：下标即写给设备的状态值 */
    public static List<LightRemoteControlDataKey> getKeys() {
        List<LightRemoteControlDataKey> keys = new ArrayList<LightRemoteControlDataKey>();
        keys.add(POWEROFF);
        keys.add(POWER);
        return keys;
    }
}

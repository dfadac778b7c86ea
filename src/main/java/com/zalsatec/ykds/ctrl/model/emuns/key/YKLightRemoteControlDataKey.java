/*
 * Maps the two light keys to "power" and "poweroff"; unlike the super switch enums, it has no
 * getKeys list.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 灯（V1 面板）按键名
 */
public enum YKLightRemoteControlDataKey {
    POWER("power"),
    POWEROFF("poweroff");

    private final String key;

    YKLightRemoteControlDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

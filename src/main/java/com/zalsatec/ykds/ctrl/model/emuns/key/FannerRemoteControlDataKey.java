/*
 * Maps each fan button to its key-name string. FANSPEED maps to "speed" and OSCILLATION to
 * "shake", so lookups must use getKey() rather than the constant name.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 风扇按键名
 */
public enum FannerRemoteControlDataKey {
    POWER("power"),
    POWEROFF("poweroff"),
    FANSPEED("speed"),
    MODE("mode"),
    OSCILLATION("shake"),
    TIMER("timer"),
    MUTE("mute");

    private final String key;

    FannerRemoteControlDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

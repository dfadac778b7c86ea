/*
 * Maps each constant to its lowercase key name in a code map. "on" and "off" are the same power
 * key names AirV3Command looks up.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 空调按键名（AIRCON 为单键空调码）
 */
public enum AirConditionRemoteControlDataKey {
    AIRCON("aircon"),
    ON("on"),
    OFF("off");

    private final String key;

    AirConditionRemoteControlDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

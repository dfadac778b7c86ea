/*
 * Maps each footbath button to its key-name string, the lowercase form of the constant name.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 足浴器按键名
 */
public enum FootbathRemoteControlDataKey {
    POWER("power"),
    HEAT("heat"),
    SHOCK("shock"),
    WAVE("wave"),
    TIME("time"),
    TEMP("temp");

    private final String key;

    FootbathRemoteControlDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

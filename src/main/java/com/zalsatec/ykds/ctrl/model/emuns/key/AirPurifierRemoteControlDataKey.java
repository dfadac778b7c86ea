/*
 * Maps each air purifier button constant to its key-name string, read through getKey().
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 空气净化器按键名
 */
public enum AirPurifierRemoteControlDataKey {
    POWER("power"),
    FANSPEED("fanspeed"),
    SLEEP("sleep"),
    STERILIZE("sterilize"),
    ANION("anion"),
    TIMER("timer");

    private final String key;

    AirPurifierRemoteControlDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

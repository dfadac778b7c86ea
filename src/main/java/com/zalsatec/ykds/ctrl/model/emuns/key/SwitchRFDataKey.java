/*
 * Maps RF switch key constants to key name strings, with ON1/OFF1 through ON3/OFF3 named
 * "on1"/"off1" through "on3"/"off3".
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 射频开关按键名（1、2、3 为多路开关的各路）
 */
public enum SwitchRFDataKey {
    POWER("power"),
    ON("on"),
    OFF("off"),
    ON1("on1"),
    OFF1("off1"),
    ON2("on2"),
    OFF2("off2"),
    ON3("on3"),
    OFF3("off3");

    private final String key;

    SwitchRFDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

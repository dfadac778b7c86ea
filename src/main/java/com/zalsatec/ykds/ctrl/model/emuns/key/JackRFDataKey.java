/*
 * Maps each socket button to its key-name string: a power toggle plus separate on and off keys.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 射频插座按键名
 */
public enum JackRFDataKey {
    POWER("power"),
    ON("on"),
    OFF("off");

    private final String key;

    JackRFDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

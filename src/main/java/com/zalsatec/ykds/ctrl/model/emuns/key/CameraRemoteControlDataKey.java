/*
 * Maps the two camera buttons to their key-name strings, returned by getKey().
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 相机按键名
 */
public enum CameraRemoteControlDataKey {
    POWER("power"),
    SHUTTER("shutter");

    private final String key;

    CameraRemoteControlDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

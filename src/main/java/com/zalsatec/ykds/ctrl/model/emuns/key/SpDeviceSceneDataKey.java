/*
 * A single scene key, so getKeys returns a new one-element list on each call, with SCENE at index
 * 0; adding a constant would give it index 1.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级开关情景按键名
 */
public enum SpDeviceSceneDataKey {
    SCENE("scene");

    private final String key;

    SpDeviceSceneDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** 按状态码顺序：下标即写给设备的状态值 */
    public static List<SpDeviceSceneDataKey> getKeys() {
        List<SpDeviceSceneDataKey> keys = new ArrayList<SpDeviceSceneDataKey>();
        for (SpDeviceSceneDataKey k : values()) {
            keys.add(k);
        }
        return keys;
    }
}

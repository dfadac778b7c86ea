/*
 * Radio keys for the super switch. getKeys returns all 14 constants in declaration order, so a
 * key's index is its state code, e.g. VOLUME_ADD at index 8 and CHANNEL_SUB at 13 (0x0D).
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级开关收音机按键名（下标即状态码 00-0D）
 */
public enum SpDeviceRadioDataKey {
    OFF("off"),
    ON("on"),
    RADIO("radio"),
    BLUE("blue"),
    TF("tf"),
    CLOCK("clock"),
    PLAY("play"),
    PAUSE("pause"),
    VOLUME_ADD("vol+"),
    VOLUME_SUB("vol-"),
    SONG_ADD("song+"),
    SONG_SUB("song-"),
    CHANNEL_ADD("ch+"),
    /**
     * Last constant, at index 13; a key appended after it would take index 14.
     */
    CHANNEL_SUB("ch-");

    private final String key;

    SpDeviceRadioDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** 按状态码顺序：下标即写给设备的状态值 */
    public static List<SpDeviceRadioDataKey> getKeys() {
        List<SpDeviceRadioDataKey> keys = new ArrayList<SpDeviceRadioDataKey>();
        for (SpDeviceRadioDataKey k : values()) {
            keys.add(k);
        }
        return keys;
    }
}

/*
 * Chinese labels for the 14 radio keys, declared in the same order as SpDeviceRadioDataKey so the
 * two getKeys lists pair up by index; e.g. index 10 is SONG_ADD in both.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级开关收音机按键的中文名
 */
public enum SpDeviceRadioDataKeyCH {
    OFF("关"),
    ON("开"),
    RADIO("收音机"),
    BLUE("蓝牙"),
    TF("TF卡"),
    CLOCK("时钟"),
    PLAY("播放"),
    PAUSE("暂停"),
    VOLUME_ADD("音量+"),
    VOLUME_SUB("音量-"),
    /**
     * SONG_ADD is labelled as the next track and SONG_SUB as the previous one.
     */
    SONG_ADD("下一曲"),
    SONG_SUB("上一曲"),
    CHANNEL_ADD("频道+"),
    CHANNEL_SUB("频道-");

    private final String key;

    SpDeviceRadioDataKeyCH(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** 按状态码顺序：下标即写给设备的状态值 */
    public static List<SpDeviceRadioDataKeyCH> getKeys() {
        List<SpDeviceRadioDataKeyCH> keys = new ArrayList<SpDeviceRadioDataKeyCH>();
        for (SpDeviceRadioDataKeyCH k : values()) {
            keys.add(k);
        }
        return keys;
    }
}

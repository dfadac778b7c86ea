/*
 * Maps each multimedia key constant to its key name string, e.g. PREVIOUS to "prev" and VOLUME_ADD
 * to "vol+".
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 多媒体按键名
 */
public enum MultimediaRemoteControlDataKey {
    NEXT("next"),
    PREVIOUS("prev"),
    PLAY("play"),
    MUTE("mute"),
    VOLUME_ADD("vol+"),
    VOLUME_SUB("vol-");

    private final String key;

    MultimediaRemoteControlDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

/*
 * Maps each set-top box key constant to its key name string. The names match
 * TVRemoteControlDataKey's plus TVPOWER, and TVPOWER and SIGNAL are the keys the keypad panel
 * binds to a TV remote.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 机顶盒按键名（TVPOWER、SIGNAL 为绑定电视的电源与信号源）
 */
public enum STBRemoteControlDataKey {
    POWER("power"),
    TVPOWER("tvpower"),
    SIGNAL("signal"),
    MUTE("mute"),
    VOLUME_ADD("vol+"),
    VOLUME_SUB("vol-"),
    CHANNEL_ADD("ch+"),
    CHANNEL_SUB("ch-"),
    MENU("menu"),
    UP("up"),
    BACK("back"),
    LEFT("left"),
    OK("ok"),
    RIGHT("right"),
    DOWN("down");

    private final String key;

    STBRemoteControlDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

/*
 * Maps each TV key constant to its key name string. POWER and SIGNAL are the TV keys that a bound
 * set-top box, DVD or box panel's TV power and input buttons point to.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 电视按键名
 */
public enum TVRemoteControlDataKey {
    POWER("power"),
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

    TVRemoteControlDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

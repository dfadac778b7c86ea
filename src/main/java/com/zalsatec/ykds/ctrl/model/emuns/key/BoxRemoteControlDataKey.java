/*
 * Maps each TV box button to its key-name string. The volume keys use "vol+" and "vol-" rather
 * than their constant names.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 电视盒子按键名
 */
public enum BoxRemoteControlDataKey {
    POWER("power"),
    HOME("home"),
    MUTE("mute"),
    VOLUME_ADD("vol+"),
    VOLUME_SUB("vol-"),
    MENU("menu"),
    UP("up"),
    BACK("back"),
    LEFT("left"),
    OK("ok"),
    RIGHT("right"),
    DOWN("down");

    private final String key;

    BoxRemoteControlDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

/*
 * Maps each projector key constant to its key name string; SIGNAL's name is "source", while the TV
 * and set-top box enums use "signal".
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 投影仪按键名
 */
public enum ProjectorRemoteControlDataKey {
    POWER("power"),
    POWEROFF("poweroff"),
    SIGNAL("source"),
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

    ProjectorRemoteControlDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

/*
 * Maps sweeper key constants to key name strings; CHARGE uses the name "home", not "charge".
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 扫地机按键名
 */
public enum SweeperRemoteControlDataKey {
    POWER("power"),
    UP("up"),
    DOWN("down"),
    LEFT("left"),
    RIGHT("right"),
    PAUSE("pause"),
    CHARGE("home");

    private final String key;

    SweeperRemoteControlDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

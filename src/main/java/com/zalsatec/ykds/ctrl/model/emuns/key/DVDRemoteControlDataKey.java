/*
 * Maps each DVD button to its key-name string. Several names differ from the constant: PREVIOUS is
 * "prev", FAST_FORWARD is "forward", and the volume keys are "vol+" and "vol-".
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * DVD（及音响）按键名
 */
public enum DVDRemoteControlDataKey {
    POWER("power"),
    MUTE("mute"),
    VOLUME_ADD("vol+"),
    VOLUME_SUB("vol-"),
    PREVIOUS("prev"),
    PLAY("play"),
    NEXT("next"),
    PAUSE("pause"),
    STOP("stop"),
    REWIND("rewind"),
    FAST_FORWARD("forward"),
    MENU("menu"),
    UP("up"),
    BACK("back"),
    LEFT("left"),
    OK("ok"),
    RIGHT("right"),
    DOWN("down");

    private final String key;

    DVDRemoteControlDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

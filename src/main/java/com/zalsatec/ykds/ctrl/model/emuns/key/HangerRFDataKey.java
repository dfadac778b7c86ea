/*
 * Maps each clothes-hanger button to its key-name string, the lowercase form of each constant
 * name.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 射频晾衣架按键名
 */
public enum HangerRFDataKey {
    RISE("rise"),
    DROP("drop"),
    STOP("stop"),
    LIGHT("light"),
    POWER("power"),
    AIRDRY("airdry"),
    DRYING("drying"),
    DISINFECT("disinfect");

    private final String key;

    HangerRFDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

/*
 * Maps each curtain button to its key-name string. The plain, 1 and 2 groups each offer open,
 * close and pause.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

/**
 * 射频窗帘按键名（1、2 为双轨窗帘的两路）
 */
public enum CurtainRFDataKey {
    OPEN("open"),
    CLOSE("close"),
    PAUSE("pause"),
    OPEN1("open1"),
    CLOSE1("close1"),
    PAUSE1("pause1"),
    OPEN2("open2"),
    CLOSE2("close2"),
    PAUSE2("pause2");

    private final String key;

    CurtainRFDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

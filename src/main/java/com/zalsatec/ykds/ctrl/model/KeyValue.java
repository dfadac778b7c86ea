/*
 * Gson wrapper for a string array under the key value; it is null if the key is absent.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 语音助手对某类设备支持的按键
 */
public class KeyValue {
    @Expose
    private String[] value;

    public String[] getValue() {
        return value;
    }
}

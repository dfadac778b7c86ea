/*
 * Key and value pair of strings built in code. value can be replaced later but key cannot, and
 * neither field has a getter.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 按键名与码值
 */
public class Kv {
    @Expose
    private String key;
    @Expose
    private String value;

    public Kv(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

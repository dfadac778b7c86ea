/*
 * Leaf of the route table with two strings, k and v, read-only after Gson fills them.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 双向 433 路由表：按键名 k 与码值 v
 */
public class LocalNetJListRQ {
    @Expose
    private String k;
    @Expose
    private String v;

    public String getK() {
        return k;
    }

    public String getV() {
        return v;
    }
}

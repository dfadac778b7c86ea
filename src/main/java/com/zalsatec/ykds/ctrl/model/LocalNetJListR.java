/*
 * Wraps the array q of key and value entries; it is null when q is absent.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 双向 433 路由表：一个遥控器的按键
 */
public class LocalNetJListR {
    @Expose
    private LocalNetJListRQ[] q;

    public LocalNetJListRQ[] getQ() {
        return q;
    }
}

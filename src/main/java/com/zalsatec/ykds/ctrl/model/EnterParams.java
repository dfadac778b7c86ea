/*
 * Gson model with enterid and name. enterid has no getter, so only name can be read here.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 入口参数：enterid 形如 _rc@type@brand@rid
 */
public class EnterParams {
    @Expose
    private String enterid;
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}

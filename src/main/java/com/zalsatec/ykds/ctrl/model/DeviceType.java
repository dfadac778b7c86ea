/*
 * Gson model of one device type with a numeric id and a typename. Both fields are settable, so
 * entries can also be built in code.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 设备类型
 */
public class DeviceType {
    @Expose
    private int id;
    @Expose
    private String typename;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}

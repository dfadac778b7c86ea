/*
 * One room entry with an int id, a name and an icon string. It is read-only once Gson has filled
 * it.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 房间（位置）
 */
public class AliPList {
    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private String icon;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}

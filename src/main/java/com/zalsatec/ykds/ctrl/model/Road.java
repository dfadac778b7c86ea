/*
 * LitePal row that stores a path string and an int level. level can be written but has no getter
 * here, and LitePal assigns id on save.
 */
package com.zalsatec.ykds.ctrl.model;

import org.litepal.crud.DataSupport;

/**
 * 双向 433 设备的路由路径（LitePal）
 */
public class Road extends DataSupport {
    private int id;
    private int level;
    private String path;

    public int getId() {
        return id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

/*
 * Root of the parsed route table: a list of LocalNetJList entries under the key list.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 双向 433 路由表（assets/two_way.json）
 */
public class LocalNetJ {
    @Expose
    private List<LocalNetJList> list;

    public List<LocalNetJList> getList() {
        return list;
    }
}

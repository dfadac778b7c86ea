/*
 * Gson wrapper that holds the room array under the key list; it stays null if that key is absent.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 服务器下发的房间（位置）列表
 */
public class AliP {
    @Expose
    private AliPList[] list;

    public AliPList[] getList() {
        return list;
    }
}

/*
 * One cloud scene as Gson reads it; every field, including both ids, is kept as a string and has
 * only a getter.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 云端情景：cmds 为加密后 Base64 的情景项列表
 */
public class SceneListResult {
    @Expose
    private String id;
    @Expose
    private String app_id;
    @Expose
    private String name;
    @Expose
    private String category_id;
    /**
     * No decoding happens here; the string is stored exactly as it arrives.
     */
    @Expose
    private String cmds;

    public String getId() {
        return id;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getName() {
        return name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCmds() {
        return cmds;
    }
}

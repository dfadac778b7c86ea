/*
 * Gson model of one navigation module with an id, a type, a name, a link, content, two picture
 * URLs, an order value and a standardModel string. standardModel is the only field with a setter,
 * so it is the only one code can change after parsing.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 服务器下发的导航模块：mod_type 1 本地模块，2 网页链接
 */
public class ModelParams {
    @Expose
    private int mod_id;
    /**
     * If the key is missing, mod_type reads 0, which is neither of the two values the class
     * comment lists.
     */
    @Expose
    private int mod_type;
    @Expose
    private String mod_name;
    @Expose
    private String mod_link;
    @Expose
    private String mod_content;
    @Expose
    private String mod_pic;
    @Expose
    private String mod_pic_selected;
    /**
     * mod_order is only stored; any sorting by it happens outside this class.
     */
    @Expose
    private int mod_order;
    @Expose
    private String standardModel;

    public int getMod_id() {
        return mod_id;
    }

    public int getMod_type() {
        return mod_type;
    }

    public String getMod_name() {
        return mod_name;
    }

    public String getMod_link() {
        return mod_link;
    }

    public String getMod_content() {
        return mod_content;
    }

    public String getMod_pic() {
        return mod_pic;
    }

    public String getMod_pic_selected() {
        return mod_pic_selected;
    }

    public int getMod_order() {
        return mod_order;
    }

    public String getStandardModel() {
        return standardModel;
    }

    public void setStandardModel(String standardModel) {
        this.standardModel = standardModel;
    }
}

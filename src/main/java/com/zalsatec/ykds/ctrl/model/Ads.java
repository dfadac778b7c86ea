/*
 * Gson model of one ad or navigation entry. It has getters only, so its values come from
 * deserialization, with JSON keys matching the field names because no @SerializedName is used.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 服务器下发的广告/导航页
 */
public class Ads {
    @Expose
    private int id;
    @Expose
    private String title;
    @Expose
    private String linkurl;
    @Expose
    private String ad_pic;
    @Expose
    private String ad_pic_selected;
    /**
     * Because adorder is an int, a JSON object without this key leaves it at 0.
     */
    @Expose
    private int adorder;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getAd_pic() {
        return ad_pic;
    }

    public String getAd_pic_selected() {
        return ad_pic_selected;
    }

    public int getAdorder() {
        return adorder;
    }
}

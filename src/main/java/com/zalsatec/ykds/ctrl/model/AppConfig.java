/*
 * Holds an app uid and a channel. It has setters but no getters, so its values leave the object
 * only through Gson serialization or reflection.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 应用的 uid 与渠道
 */
public class AppConfig {
    @Expose
    private String appUid;
    @Expose
    private String channel;

    public void setAppUid(String appUid) {
        this.appUid = appUid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}

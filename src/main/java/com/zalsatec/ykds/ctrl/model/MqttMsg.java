/*
 * Builds an outgoing command from an action, a type, a uid and an optional did, and turns it into
 * a JSON string with Gson.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.Gson;

/**
 * 发给 YK Wi-Fi 控制器（MQTT）的指令，如 {"action":"unbind","type":"3","uid":"..","did":".."}
 */
public class MqttMsg {
    private String action;
    private String type;
    private String uid;
    private String did;

    public MqttMsg(String action, String type, String uid) {
        this.action = action;
        this.type = type;
        this.uid = uid;
    }

    /**
     * Returns this, so the optional did can be chained onto the constructor call.
     */
    public MqttMsg setDid(String did) {
        this.did = did;
        return this;
    }

    /**
     * By default Gson leaves out null fields, so a message built without setDid has no did key at
     * all.
     */
    public String getSting() {
        return new Gson().toJson(this);
    }
}

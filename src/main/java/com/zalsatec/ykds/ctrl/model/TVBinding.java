/*
 * LitePal row that binds a key to a device: key type, display name, value, key code, device id,
 * server id and uid. The full constructor fills every column except id, which LitePal assigns on
 * save.
 */
package com.zalsatec.ykds.ctrl.model;

import org.litepal.crud.DataSupport;

/**
 * 电视与机顶盒的按键绑定（LitePal）
 */
public class TVBinding extends DataSupport {
    private int id;
    private String rcd_type;
    private String rcd_key_name;
    private String rcd_value;
    private String rcd_key;
    private String rc_device_id;
    private String server_id;
    private String uid;

    /**
     * Declared explicitly because adding the full constructor removes Java's implicit no-argument
     * one.
     */
    public TVBinding() {
    }

    /**
     * All seven parameters are Strings, so swapping two of them still compiles; for example,
     * passing rcd_key before rcd_value stores each in the other's column.
     */
    public TVBinding(String rcd_type, String rcd_key_name, String rcd_value, String rcd_key, String rc_device_id,
                     String server_id, String uid) {
        this.rcd_type = rcd_type;
        this.rcd_key_name = rcd_key_name;
        this.rcd_value = rcd_value;
        this.rcd_key = rcd_key;
        this.rc_device_id = rc_device_id;
        this.server_id = server_id;
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public String getRcd_type() {
        return rcd_type;
    }

    public String getRcd_key_name() {
        return rcd_key_name;
    }

    /**
     * Only the key name and the value can change after construction; type, key code, device id,
     * server id and uid keep their constructor values.
     */
    public void setRcd_key_name(String rcd_key_name) {
        this.rcd_key_name = rcd_key_name;
    }

    public String getRcd_value() {
        return rcd_value;
    }

    public void setRcd_value(String rcd_value) {
        this.rcd_value = rcd_value;
    }

    public String getRcd_key() {
        return rcd_key;
    }

    public String getServer_id() {
        return server_id;
    }
}

/*
 * Stores one learned key waiting for upload as a LitePal row: the device it belongs to, the key
 * name and its code value. device_id and key are fixed by the constructor. Only value can change
 * afterwards, so the code of an existing row can be replaced without changing which key it belongs
 * to.
 */
package com.zalsatec.ykds.ctrl.model;

import org.litepal.crud.DataSupport;

/**
 * 待上传的学习按键（LitePal）
 */
public class UploadKey extends DataSupport {
    private int id;
    private String device_id;
    private String key;
    private String value;

    /**
     * LitePal needs a no-argument constructor to build instances when reading rows.
     */
    public UploadKey() {
    }

    public UploadKey(String device_id, String key, String value) {
        this.device_id = device_id;
        this.key = key;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

/*
 * Plain row object with no LitePal base class and no Gson annotations. It holds an id, a numeric
 * keyId and a keyValue string, and every field has a getter and setter so it can be filled column
 * by column.
 */
package com.zalsatec.ykds.ctrl.model;

/**
 * live_keymapvalue 表的一行
 */
public class KeyMapValue {
    private int id;
    private int keyId;
    private String keyValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }
}

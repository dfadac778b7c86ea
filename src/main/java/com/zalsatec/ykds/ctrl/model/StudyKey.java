/*
 * LitePal row that records a learned key for a device id together with a long s_time. This class
 * does not fix the unit of s_time.
 */
package com.zalsatec.ykds.ctrl.model;

import org.litepal.crud.DataSupport;

/**
 * 本次学习得到的按键及时间（LitePal）
 */
public class StudyKey extends DataSupport {
    /**
     * LitePal fills this primary key on save, and there is no setter for it.
     */
    private int id;
    private String key;
    private String device_id;
    private long s_time;

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public long getS_time() {
        return s_time;
    }

    public void setS_time(long s_time) {
        this.s_time = s_time;
    }
}

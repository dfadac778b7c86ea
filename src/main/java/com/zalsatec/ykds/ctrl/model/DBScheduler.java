/*
 * LitePal row for a cloud schedule that stores a device id and key, a task id, and two forms of
 * time and repeat: real values and display values. realTime, did and key have setters but no
 * getters in this class.
 */
package com.zalsatec.ykds.ctrl.model;

import org.litepal.crud.DataSupport;

/**
 * 机智云云端定时在本地的记录（LitePal）
 */
public class DBScheduler extends DataSupport {
    /**
     * LitePal assigns id on save, and the class has no setter for it.
     */
    private int id;
    /**
     * The real and show fields are separate columns; setting one does not update its partner.
     */
    private String realRepeat;
    private String realTime;
    private String showRepeat;
    private String showTime;
    private String taskId;
    private String did;
    private String key;

    public int getId() {
        return id;
    }

    public String getRealRepeat() {
        return realRepeat;
    }

    public void setRealRepeat(String realRepeat) {
        this.realRepeat = realRepeat;
    }

    public void setRealTime(String realTime) {
        this.realTime = realTime;
    }

    public String getShowRepeat() {
        return showRepeat;
    }

    public void setShowRepeat(String showRepeat) {
        this.showRepeat = showRepeat;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

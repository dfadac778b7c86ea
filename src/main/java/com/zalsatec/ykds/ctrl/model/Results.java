/*
 * Gson brand entry that is also Serializable, so it can be placed in an Intent. It holds bid,
 * name, an int common and sortLetters, and sortLetters can be filled after parsing through its
 * setter.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 品牌
 */
public class Results implements Serializable {
    /**
     * The fixed serialVersionUID keeps Java-serialized instances compatible across compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;
    @Expose
    private int bid;
    @Expose
    private String name;
    /**
     * common has a getter only and reads 0 when the key is missing.
     */
    @Expose
    private int common;
    @Expose
    private String sortLetters;

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCommon() {
        return common;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}

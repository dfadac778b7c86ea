/*
 * Holds one key's code from a match result as a string. It is Java-serializable with a fixed
 * serialVersionUID, and Gson fills srcCode from either the "srcCode" or the "src" JSON name.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 匹配结果中一个按键的码
 */
public class KeyCode implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName(value = "srcCode", alternate = {"src"})
    private String srcCode;

    public String getSrcCode() {
        return srcCode;
    }
}

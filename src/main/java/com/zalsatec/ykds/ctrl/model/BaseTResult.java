/*
 * Common server reply parsed by Gson, carrying ret_code, ret_msg, error and a separate code. The
 * String constructor builds a local reply with only error set, which leaves both int codes at 0,
 * so ret_code is not the success value.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务器返回的通用结果：ret_code 为 1 表示成功，ret_msg 为结果信息，error 为失败原因。
 */
public class BaseTResult implements Serializable {
    /**
     * The fixed serialVersionUID lets Java serialization accept instances across compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("ret_code")
    private int ret_code;
    @Expose
    @SerializedName("ret_msg")
    private String ret_msg;
    @Expose
    @SerializedName("error")
    private String error;
    /**
     * code is a separate field from ret_code, and both read 0 when the JSON lacks them.
     */
    @Expose
    @SerializedName("code")
    private int code;

    public BaseTResult() {
    }

    /**
     * 本地构造的失败结果（如请求超时）
     */
    public BaseTResult(String error) {
        this.error = error;
    }

    public int getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public String getError() {
        return error;
    }

    public int getCode() {
        return code;
    }
}

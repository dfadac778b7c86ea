/*
 * Gson model of a token string and its expires value as a long; this class applies no unit or
 * expiry check.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 服务器颁发给应用的访问令牌
 */
public class CalviRioToken {
    @Expose
    private String token;
    @Expose
    private long expires;

    public String getToken() {
        return token;
    }

    public long getExpires() {
        return expires;
    }
}

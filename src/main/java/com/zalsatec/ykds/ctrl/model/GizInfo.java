/*
 * Gson model holding a username and password pair; it is read-only after parsing.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 账号对应的机智云登录信息
 */
public class GizInfo {
    @Expose
    private String username;
    @Expose
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}

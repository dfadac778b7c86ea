/*
 * LitePal row for local app state: the signed-in uid, the is_jump flag kept as a string, and a
 * version_code number. id has only a getter and is left to LitePal. The other fields are null or 0
 * until set.
 */
package com.zalsatec.ykds.ctrl.model;

import org.litepal.crud.DataSupport;

/**
 * 本机应用信息：登录 uid，是否跳过某版本更新（LitePal）
 */
public class YKAppInfo extends DataSupport {
    private int id;
    private String uid;
    private String is_jump;
    private int version_code;

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIs_jump() {
        return is_jump;
    }

    public void setIs_jump(String is_jump) {
        this.is_jump = is_jump;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }
}

/*
 * Holds the form fields for uploading a learned remote, and each field name doubles as the form
 * name. Every String field starts as an empty string rather than null, and stays that way unless a
 * setter passes null. bid and ui start at 0. m and c have no setters. m is read from Build.MODEL
 * when the instance is created, and c is fixed, so neither can be overridden by callers. brand,
 * be_rc_model, rc_name and auth_code can be set here but have no getter in this class.
 */
package com.zalsatec.ykds.ctrl.model;

import android.os.Build;

/**
 * 上传学习遥控器的表单字段（字段名即表单名）；m 为手机型号，c 为客户端
 */
public class UploadBean {
    private String f = "";
    /**
     * Read once per instance at construction, so each new bean carries the running device's model
     * string.
     */
    private String m = Build.MODEL;
    private String c = "android";
    private String be_rc_type = "";
    /**
     * Primitive ints, so an unset value is 0 rather than empty; callers must set bid and ui
     * explicitly when 0 is not meant.
     */
    private int bid;
    private String brand = "";
    private String pic1 = "";
    private String pic2 = "";
    private int ui;
    private String rc_id = "";
    private String remote_control_id = "";
    private String ir_device_type = "";
    private String ir_device_id = "";
    private String rc_model = "";
    private String be_rc_model = "";
    private String rc_name = "";
    private String rc_command = "";
    private String auth_code = "";

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getM() {
        return m;
    }

    public String getC() {
        return c;
    }

    public String getBe_rc_type() {
        return be_rc_type;
    }

    public void setBe_rc_type(String be_rc_type) {
        this.be_rc_type = be_rc_type;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public int getUi() {
        return ui;
    }

    public void setUi(int ui) {
        this.ui = ui;
    }

    public String getRc_id() {
        return rc_id;
    }

    public void setRc_id(String rc_id) {
        this.rc_id = rc_id;
    }

    public String getRemote_control_id() {
        return remote_control_id;
    }

    public void setRemote_control_id(String remote_control_id) {
        this.remote_control_id = remote_control_id;
    }

    public String getIr_device_type() {
        return ir_device_type;
    }

    public void setIr_device_type(String ir_device_type) {
        this.ir_device_type = ir_device_type;
    }

    public String getIr_device_id() {
        return ir_device_id;
    }

    public void setIr_device_id(String ir_device_id) {
        this.ir_device_id = ir_device_id;
    }

    public String getRc_model() {
        return rc_model;
    }

    public void setRc_model(String rc_model) {
        this.rc_model = rc_model;
    }

    public void setBe_rc_model(String be_rc_model) {
        this.be_rc_model = be_rc_model;
    }

    public void setRc_name(String rc_name) {
        this.rc_name = rc_name;
    }

    public String getRc_command() {
        return rc_command;
    }

    public void setRc_command(String rc_command) {
        this.rc_command = rc_command;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }
}

/*
 * LitePal row collecting what is needed to upload a remote control: a device id, the phone model,
 * a brand id, two image paths each with a flag string, two control ids, and three model strings.
 * Every column except id and phone_model has both a getter and a setter; phone_model can be
 * written but not read back here.
 */
package com.zalsatec.ykds.ctrl.model;

import org.litepal.crud.DataSupport;

/**
 * 待上传遥控器的信息：品牌、型号、图片（LitePal）
 */
public class UpLoadModel extends DataSupport {
    /**
     * LitePal assigns id on save, so a row that has not been saved reads 0.
     */
    private int id;
    private String device_id;
    private String phone_model;
    /**
     * bid stays 0 until it is set, so an unset brand cannot be told from a brand id of 0.
     */
    private int bid;
    /**
     * path1 and is_new_pic1, and path2 and is_new_pic2, are separate columns; nothing in this
     * class keeps each path in step with its flag.
     */
    private String path1;
    private String path2;
    /**
     * rc_id is a String and remote_control_id is a long; they are independent columns, and neither
     * is derived from the other.
     */
    private String rc_id;
    private long remote_control_id;
    private String model;
    private String rc_model;
    private String be_rc_model;
    /**
     * The picture flags are Strings rather than booleans, so their meaning depends on the text
     * that callers write.
     */
    private String is_new_pic1;
    private String is_new_pic2;

    public int getId() {
        return id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getPath1() {
        return path1;
    }

    public void setPath1(String path1) {
        this.path1 = path1;
    }

    public String getPath2() {
        return path2;
    }

    public void setPath2(String path2) {
        this.path2 = path2;
    }

    public String getRc_id() {
        return rc_id;
    }

    public void setRc_id(String rc_id) {
        this.rc_id = rc_id;
    }

    public long getRemote_control_id() {
        return remote_control_id;
    }

    public void setRemote_control_id(long remote_control_id) {
        this.remote_control_id = remote_control_id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRc_model() {
        return rc_model;
    }

    public void setRc_model(String rc_model) {
        this.rc_model = rc_model;
    }

    public String getBe_rc_model() {
        return be_rc_model;
    }

    public void setBe_rc_model(String be_rc_model) {
        this.be_rc_model = be_rc_model;
    }

    public String getIs_new_pic1() {
        return is_new_pic1;
    }

    public void setIs_new_pic1(String is_new_pic1) {
        this.is_new_pic1 = is_new_pic1;
    }

    public String getIs_new_pic2() {
        return is_new_pic2;
    }

    public void setIs_new_pic2(String is_new_pic2) {
        this.is_new_pic2 = is_new_pic2;
    }
}

/*
 * Flat upload form of one scene command. ui, be_rc_type, encode, v, bid, device_id and
 * ir_device_type share SceneItem's field names, while rc_name, ir_device_id, cmd_name and cmd_code
 * take the place of SceneItem's name, key and value fields. With only the default constructor,
 * every int starts at 0 and every String at null until set.
 */
package com.zalsatec.ykds.ctrl.model;

public class UploadSceneItem {

    private String device_id ;
    private int ui  ;
    private String rc_name;
    private int be_rc_type ;
    private int encode ;
    private int v ;
    private String ir_device_id;
    private int ir_device_type;
    private String cmd_name;
    /**
     * Unlike SceneItem's value, cmd_code has no encryption or decryption in its accessors; it
     * holds exactly the string passed to setCmd_code.
     */
    private String cmd_code;
    private int bid  ;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getRc_name() {
        return rc_name;
    }

    public void setRc_name(String rc_name) {
        this.rc_name = rc_name;
    }

    public String getCmd_name() {
        return cmd_name;
    }

    public void setCmd_name(String cmd_name) {
        this.cmd_name = cmd_name;
    }

    public String getCmd_code() {
        return cmd_code;
    }

    public void setCmd_code(String cmd_code) {
        this.cmd_code = cmd_code;
    }

    public int getUi() {
        return ui;
    }

    public void setUi(int ui) {
        this.ui = ui;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public int getEncode() {
        return encode;
    }

    public void setEncode(int encode) {
        this.encode = encode;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int getBe_rc_type() {
        return be_rc_type;
    }

    public void setBe_rc_type(int be_rc_type) {
        this.be_rc_type = be_rc_type;
    }

    public String getIr_device_id() {
        return ir_device_id;
    }

    public void setIr_device_id(String ir_device_id) {
        this.ir_device_id = ir_device_id;
    }

    public int getIr_device_type() {
        return ir_device_type;
    }

    public void setIr_device_type(int ir_device_type) {
        this.ir_device_type = ir_device_type;
    }
}

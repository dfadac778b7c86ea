/*
 * A LitePal entity for a bound smart socket: its tag, command number, type, channel, on/off
 * status, device id, mac, control code and online flag. Every string field starts non-null; status
 * starts at "0" and is_online at "1". Identity for equals is the device_id alone, and isOpen reads
 * the on state from status.
 */
package com.zalsatec.ykds.ctrl.model;

import org.litepal.crud.DataSupport;

/**
 * 绑定的智能插座，MAC地址，通道  类别     状态
 */
public class SpDevice extends DataSupport {
    private int id;
    private String tag  = "";
    private String cmd_no ="";
    private String device_type ="";
    private String road =""; //通道
    private String status ="0"; //开关状态 ； 01-开启
    private String device_id = ""; //设备ID
    private String mac = "";
    private String ctrl_code ="";
    private String is_online ="1";     //是否在线 1 在线

    public String getIs_online() {
        return is_online;
    }

    public void setIs_online(String is_online) {
        this.is_online = is_online;
    }

    @Override
    public boolean equals(Object obj) {
        // Two sockets are equal when their device_id strings match; id, mac, road, status and
        // every other field are ignored.
        return getDevice_id().equals(((SpDevice) obj).getDevice_id());
    }

    public String getCtrl_code() {
        return ctrl_code;
    }

    public void setCtrl_code(String ctrl_code) {
        this.ctrl_code = ctrl_code;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCmd_no() {
        return cmd_no;
    }

    public void setCmd_no(String cmd_no) {
        this.cmd_no = cmd_no;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isOpen(){
        // Only the exact string "01" counts as on. The default "0" gives false, and so does "1".
        return status.equals("01") ;
    }

    @Override
    public String toString() {
        return "SpDevice{" +
                "id=" + id +
                ", tag='" + tag + '\'' +
                ", cmd_no='" + cmd_no + '\'' +
                ", device_type='" + device_type + '\'' +
                ", road='" + road + '\'' +
                ", status='" + status + '\'' +
                ", device_id='" + device_id + '\'' +
                ", mac='" + mac + '\'' +
                ", ctrl_code='" + ctrl_code + '\'' +
                ", is_online='" + is_online + '\'' +
                '}';
    }
}

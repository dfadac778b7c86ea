/*
 * A serializable holder for one device record from the server. It links a user id to a device, its
 * remote id and name, an IR device id and type, a command type, a zone, a sub-type and a provider,
 * plus local_id for a locally created device. The constructor fills seven of these fields.
 * local_id, sub_type, ir_device_type and zone stay null or 0 until their setters run. toString
 * leaves out zone, sub_type and provider.
 */
package com.zalsatec.ykds.ctrl.model;

import java.io.Serializable;

/**
 * 存放服务器的数据
 */
public class SycUserDeviceModel implements Serializable {

    /**
     * The fixed id lets serialized copies load after compatible class changes; altering it makes
     * previously serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5845637291238756478L;
    private String uid; //用户ID
    private String device_id;
    private String rc_id;
    private String rc_name;
    private String ir_device_id;
    private String rc_command_type;
    private String local_id ;//标记本地设备
    private int ir_device_type; //分类类型
    private int zone ;
    private String sub_type ; //设备下子类型
    private String provider ; //所属第三方


    /**
     * All seven parameters are Strings, in the order uid, device_id, rc_id, rc_name, ir_device_id,
     * rc_command_type, provider. Passing two of them in swapped order still compiles, so callers
     * must keep this order.
     */
    public SycUserDeviceModel(String uid, String device_id, String rc_id, String rc_name, String ir_device_id, String rc_command_type,String provider) {
        this.uid = uid;
        this.device_id = device_id;
        this.rc_id = rc_id;
        this.rc_name = rc_name;
        this.ir_device_id = ir_device_id;
        this.rc_command_type = rc_command_type;
        this.provider = provider;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public int getIr_device_type() {
        return ir_device_type;
    }

    public void setIr_device_type(int ir_device_type) {
        this.ir_device_type = ir_device_type;
    }

    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getRc_id() {
        return rc_id;
    }

    public void setRc_id(String rc_id) {
        this.rc_id = rc_id;
    }

    public String getRc_name() {
        return rc_name;
    }

    public void setRc_name(String rc_name) {
        this.rc_name = rc_name;
    }

    public String getIr_device_id() {
        return ir_device_id;
    }

    public void setIr_device_id(String ir_device_id) {
        this.ir_device_id = ir_device_id;
    }

    public String getRc_command_type() {
        return rc_command_type;
    }

    public void setRc_command_type(String rc_command_type) {
        this.rc_command_type = rc_command_type;
    }

    @Override
    public String toString() {
        return "SycUserDeviceModel{" +
                "uid='" + uid + '\'' +
                ", device_id='" + device_id + '\'' +
                ", rc_id='" + rc_id + '\'' +
                ", rc_name='" + rc_name + '\'' +
                ", ir_device_id='" + ir_device_id + '\'' +
                ", rc_command_type='" + rc_command_type + '\'' +
                ", local_id='" + local_id + '\'' +
                ", ir_device_type=" + ir_device_type +
                '}';
    }
}

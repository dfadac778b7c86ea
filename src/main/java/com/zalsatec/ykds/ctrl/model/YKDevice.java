package com.zalsatec.ykds.ctrl.model;

import android.text.TextUtils;

import java.util.Objects;

public class YKDevice {

    private String mac = "";
    private String type = ""; //设备类型-需要进过处理
    private String ip ="";
    private String port ="";
    private String devicePin ="";
    private boolean isLan = true;
    private String did;
    private int i;
    private boolean isBind;

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDevicePin() {
        return devicePin;
    }

    public void setDevicePin(String devicePin) {
        this.devicePin = devicePin;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public String getMac() {
        // The address is returned normalized: colons are removed and letters upper-cased, so
        // "aa:bb:cc:dd:ee:ff" gives "AABBCCDDEEFF". The field is left as set.
        if (!TextUtils.isEmpty(mac)){ //格式化MAC地址
            return mac.replaceAll(":","").toUpperCase();
        }
        return mac;
    }

    public void setMac(String mac) {
        // Only colons are stripped here, and the case is left as given; getMac upper-cases. A
        // null or empty value is stored unchanged.
        if (!TextUtils.isEmpty(mac)){  //需要统一格式
            this.mac = mac.replaceAll(":","");
        }else {
            this.mac = mac;
        }

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIp() {
        return ip;
    }

    public String getIpAndPort() {
        return ip +":"+port;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public boolean isLan() {
        return isLan;
    }

    public void setLan(boolean lan) {
        isLan = lan;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        YKDevice ykDevice = (YKDevice) o;
        // Identity is the normalized mac alone, and hashCode hashes the same value. A null mac
        // equals only another null mac.
        return Objects.equals(getMac(), ykDevice.getMac());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getMac());
    }


    @Override
    public String toString() {
        return "YKDevice{" +
                "mac='" + mac + '\'' +
                ", type='" + type + '\'' +
                ", ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", devicePin='" + devicePin + '\'' +
                ", isLan=" + isLan +
                ", did='" + did + '\'' +
                ", i=" + i +
                '}';
    }
}

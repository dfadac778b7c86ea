/*
 * LitePal row that pairs a MAC string with a power reading and a consumption value, both stored as
 * strings rather than numbers.
 */
package com.zalsatec.ykds.ctrl.model;

import org.litepal.crud.DataSupport;

/**
 * 空调所在 Wi-Fi 控制器的功率与当日用电量（LitePal）
 */
public class AirPower extends DataSupport {
    /**
     * There is no setter for id; LitePal assigns it as the primary key when the row is saved.
     */
    private int id;
    private String mac;
    private String power;
    private String powerCon;

    public int getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getPowerCon() {
        return powerCon;
    }

    public void setPowerCon(String powerCon) {
        this.powerCon = powerCon;
    }
}

/*
 * Describes one RF device record persisted through LitePal's DataSupport: protocol and type codes,
 * a brand number, a MAC string and a few UI flags. setUi derives the ui code from type, brand and
 * protocol, and getBrandName turns type and connect into a display label. No setter calls setUi,
 * so ui changes only after an explicit call made once type, brand and protocol are set.
 */
package com.zalsatec.ykds.ctrl.model;

import android.text.TextUtils;

import org.litepal.crud.DataSupport;

public class NetRfCode extends DataSupport{

    private int id;

    private String protocol;

    private String type;

    private int brand;

    private String mac;

    private int ui = 0;

    private int connect;

    /**
     * New records start with select 1, while x starts as an empty string rather than null.
     */
    private int select = 1;

    private String x = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public int getConnect() {
        return connect;
    }

    public void setConnect(int connect) {
        this.connect = connect;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getUi() {
        return ui;
    }

    /**
     * Sets ui only for brand 1618 with type "21"/protocol "1" (16) or type "23"/protocol "2" (12).
     * Otherwise ui keeps its current value, 0 by default. A null protocol matches neither case.
     */
    public void setUi() {
        if("21".equals(type) && brand == 1618 && "1".equals(protocol)){//YKK通断器
            ui = 16;
        }else if("23".equals(type) && brand == 1618 && "2".equals(protocol)){
            ui = 12;//电动窗帘
        }
    }

    public String getBrandName(){
        // A null or empty protocol gives an empty label before type is looked at, so a type "21"
        // record without a protocol still yields "".
        if(TextUtils.isEmpty(protocol))
            return "";
        if("21".equals(type)){
            String protocolNo;
            // connect 1, 3 and 4 select their own switch labels; any other value, including the
            // default 0, falls back to the default label, e.g. connect 2 with type "21".
            switch (connect){
                case 1:
                    protocolNo = "一路通断器";
                    break;
                case 3:
                    protocolNo = "三路通断器";
                    break;
                case 4:
                    protocolNo = "超级遥控开关";
                    break;
                default: protocolNo = "YKK";break;
            }
            return protocolNo;
        }else if("23".equals(type)){
            return "电动窗帘";
        }else{
            return "";
        }
    }

    @Override
    public String toString() {
        return "NetRfCode{" +
                "id=" + id +
                ", protocol='" + protocol + '\'' +
                ", type='" + type + '\'' +
                ", brand=" + brand +
                ", mac='" + mac + '\'' +
                ", ui=" + ui +
                ", connect=" + connect +
                ", select=" + select +
                ", x='" + x + '\'' +
                '}';
    }
}

/*
 * Gson model for the settings of one air conditioner mode. The class has a no-argument
 * constructor, so Gson keeps the field initializers for any field the JSON leaves out. A missing
 * temperature therefore stays 26, and each step count stays 1. The setters do no range checking,
 * so values outside 16–30 or below 1 are stored as given.
 */
package com.zalsatec.ykds.ctrl.model.airv1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 某一模式下的空调设定：温度（16-30）、风量档、上下风向档、左右风向档（档位从 1 起）
 */
public class AirMode {
    @Expose
    @SerializedName("temperature")
    private int temperature = 26;
    @Expose
    @SerializedName("airQuantityNum")
    private int airQuantityNum = 1;
    @Expose
    @SerializedName("notautoWindDirectionNum")
    private int notautoWindDirectionNum = 1;
    @Expose
    @SerializedName("autoWindDirectionNum")
    private int autoWindDirectionNum = 1;

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getAirQuantityNum() {
        return airQuantityNum;
    }

    public void setAirQuantityNum(int airQuantityNum) {
        this.airQuantityNum = airQuantityNum;
    }

    public int getNotautoWindDirectionNum() {
        return notautoWindDirectionNum;
    }

    public void setNotautoWindDirectionNum(int notautoWindDirectionNum) {
        this.notautoWindDirectionNum = notautoWindDirectionNum;
    }

    public int getAutoWindDirectionNum() {
        return autoWindDirectionNum;
    }

    public void setAutoWindDirectionNum(int autoWindDirectionNum) {
        this.autoWindDirectionNum = autoWindDirectionNum;
    }

    @Override
    public String toString() {
        return "AirMode [temperature=" + temperature + ", airQuantityNum=" + airQuantityNum
                + ", notautoWindDirectionNum=" + notautoWindDirectionNum + ", autoWindDirectionNum="
                + autoWindDirectionNum + "]";
    }
}

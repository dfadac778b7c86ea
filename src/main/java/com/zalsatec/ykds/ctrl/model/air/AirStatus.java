/*
 * Snapshot of an air conditioner's state: one AirKey per category, plus the name of the key that
 * state maps to. A keyValue set explicitly always wins. Otherwise getKeyValue builds the name from
 * the five non-power categories, so power never appears in a derived name.
 */
package com.zalsatec.ykds.ctrl.model.air;

/**
 * 空调当前状态（各类别的当前值）；keyValue 为该状态对应的按键名
 */
public class AirStatus {
    private AirKey power;
    private AirKey mode;
    private AirKey speed;
    private AirKey temp;
    private AirKey windUp;
    private AirKey windLeft;
    private String keyValue;

    public AirKey getPower() {
        return power;
    }

    public void setPower(AirKey power) {
        this.power = power;
    }

    public AirKey getMode() {
        return mode;
    }

    public void setMode(AirKey mode) {
        this.mode = mode;
    }

    public AirKey getSpeed() {
        return speed;
    }

    public void setSpeed(AirKey speed) {
        this.speed = speed;
    }

    public AirKey getTemp() {
        return temp;
    }

    public void setTemp(AirKey temp) {
        this.temp = temp;
    }

    public AirKey getWindUp() {
        return windUp;
    }

    public void setWindUp(AirKey windUp) {
        this.windUp = windUp;
    }

    public AirKey getWindLeft() {
        return windLeft;
    }

    public void setWindLeft(AirKey windLeft) {
        this.windLeft = windLeft;
    }

    /**
     * 没有设置时由各类别的名称拼出，如 "r_s0_26_u0_l0"
     */
    public String getKeyValue() {
        // An explicit value takes precedence over the derived one, even if it is an empty string.
        if (keyValue != null) {
            return keyValue;
        }
        // A missing category becomes an empty segment. For example, mode w, speed s1, no
        // temperature, u0 and l0 give "w_s1__u0_l0", still five underscore-separated parts.
        return name(mode) + "_" + name(speed) + "_" + name(temp) + "_" + name(windUp) + "_" + name(windLeft);
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    /**
     * Treats a null key and a key with a null name alike, so the concatenation never contains the
     * text "null".
     */
    private static String name(AirKey key) {
        return key == null || key.getName() == null ? "" : key.getName();
    }

    @Override
    public String toString() {
        return "AirStatus [power=" + power + ", mode=" + mode + ", speed=" + speed + ", temp=" + temp + ", windUp="
                + windUp + ", windLeft=" + windLeft + "]";
    }
}

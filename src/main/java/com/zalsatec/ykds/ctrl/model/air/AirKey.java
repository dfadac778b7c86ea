/*
 * Immutable pair of a position and a value name for one category. toString prints them as
 * index:name, so temperature "26" at index 10 shows as "10:26".
 */
package com.zalsatec.ykds.ctrl.model.air;

/**
 * 某一类别的当前值：index 为在该类别可选值中的位置，name 为值的名称（如模式 "r"、风速 "s1"、温度 "26"）
 */
public class AirKey {
    private int index;
    private String name;

    public AirKey(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return index + ":" + name;
    }
}

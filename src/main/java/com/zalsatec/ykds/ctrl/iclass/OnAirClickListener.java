/*
 * Single callback receiving a variable number of strings; the array may be empty.
 */
package com.zalsatec.ykds.ctrl.iclass;

/**
 * 空调按键发送后的回调
 */
public interface OnAirClickListener {
    void onAirClick(String... strings);
}

/*
 * Names the six categories that air conditioner command classes step through and report.
 */
package com.zalsatec.ykds.ctrl.model.air;

/**
 * 空调可调节的类别：电源、模式、风速、温度、上下扫风、左右扫风
 */
public enum AirConCatogery {
    Power, Mode, Speed, Temp, WindUp, WindLeft
}

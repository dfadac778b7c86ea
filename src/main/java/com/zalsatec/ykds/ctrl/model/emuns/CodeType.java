package com.zalsatec.ykds.ctrl.model.emuns;

/**
 * 码的类型：红外、433 射频、HW 射频、YLT 射频、YBL 射频
 */
public enum CodeType {
    CODE_IR, CODE_433, CODE_HW, CODE_YLT, CODE_YBL
}

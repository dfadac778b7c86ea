/*
 * One entry of the route table, holding ints c and b, strings p and x, and an array r of
 * LocalNetJListR. Any int missing from the JSON reads 0, and a missing array stays null.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 双向 433 路由表：连接方式 c、协议 p、品牌 b 对应的遥控器
 */
public class LocalNetJList {
    @Expose
    private int c;
    @Expose
    private String p;
    @Expose
    private int b;
    @Expose
    private String x;
    @Expose
    private LocalNetJListR[] r;

    public int getC() {
        return c;
    }

    public String getP() {
        return p;
    }

    public int getB() {
        return b;
    }

    public String getX() {
        return x;
    }

    public LocalNetJListR[] getR() {
        return r;
    }
}

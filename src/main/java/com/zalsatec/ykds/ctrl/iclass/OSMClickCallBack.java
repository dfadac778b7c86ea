/*
 * Single callback with an untyped Object payload, which implementers must cast themselves.
 */
package com.zalsatec.ykds.ctrl.iclass;

/**
 * 匹配按键点击回调
 */
public interface OSMClickCallBack {
    void clickCallBack(Object obj);
}

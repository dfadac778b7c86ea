package com.zalsatec.ykds.ctrl.iclass;

/**
 * 透传数据（已去掉 'Y','K',0x1F 头）
 */
public interface OnTrunkReceiveListener {
    void onTrunkReceive(byte[] data);
}

package com.zalsatec.ykds.ctrl.iclass;

/**
 * 红外学习回调（App 侧名称，与 FastBle 的 BleStudyCallBack 是同一个接口）
 */
public interface BleStudyCallBack extends com.clj.fastble.callback.BleStudyCallBack {
}

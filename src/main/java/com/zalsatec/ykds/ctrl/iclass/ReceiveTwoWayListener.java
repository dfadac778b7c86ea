/*
 * Reports a RemoteControl with an open or closed boolean and an untyped extra Object.
 */
package com.zalsatec.ykds.ctrl.iclass;

import com.zalsatec.ykds.ctrl.model.RemoteControl;

/**
 * 双向 433 设备状态回传
 */
public interface ReceiveTwoWayListener {
    void onReceive(RemoteControl control, boolean isOpen, Object obj);
}

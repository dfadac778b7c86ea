/*
 * Callback with no arguments; the receiver gets no data about the shake itself.
 */
package com.zalsatec.ykds.ctrl.iclass;

/**
 * 摇一摇
 */
public interface OnShakeListener {
    void onShake();
}

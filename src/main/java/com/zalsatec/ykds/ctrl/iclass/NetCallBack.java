/*
 * Receives the Network object when a network becomes available or is lost.
 */
package com.zalsatec.ykds.ctrl.iclass;

import android.net.Network;

/**
 * 网络变化回调
 */
public interface NetCallBack {
    void onAvailable(Network network);

    void onLost(Network network);
}

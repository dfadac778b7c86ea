/*
 * Callbacks that a socket client fires when its connection status changes, using these byte codes,
 * and for each message it receives.
 */
package com.cyvavex;

public interface NettyClientListener<T> {
    byte STATUS_CONNECT_SUCCESS = 1;

    byte STATUS_CONNECT_CLOSED = 0;

    byte STATUS_CONNECT_ERROR = 2;

    void onMessageResponseClient(T msg, final int index,String mac);

    void onClientStatusConnectChanged(final int statusCode, final int index,String host);
}

package com.cyvavex.client.bean;

/**
 * Direction of a message: Send is written by the app, Receive came from the peer.
 */
public enum MsgType {
    Send, Receive
}

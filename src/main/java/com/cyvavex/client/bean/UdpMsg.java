/*
 * Subclasses TcpMsg and passes each of the three constructor forms, raw bytes, text or a single
 * code, straight to it.
 */
package com.cyvavex.client.bean;

import com.cyvavex.tcp.client.bean.TargetInfo;
import com.cyvavex.tcp.client.bean.TcpMsg;

public class UdpMsg extends TcpMsg {
    public UdpMsg(byte[] data, TargetInfo targetInfo, MsgType msgType) {
        super(data, targetInfo, msgType);
    }

    public UdpMsg(String data, TargetInfo targetInfo, MsgType msgType) {
        super(data, targetInfo, msgType);
    }

    public UdpMsg(int code) {
        super(code);
    }
}

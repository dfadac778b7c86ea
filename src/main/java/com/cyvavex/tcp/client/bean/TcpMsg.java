package com.cyvavex.tcp.client.bean;

import com.cyvavex.client.bean.MsgType;

import java.nio.charset.Charset;

/**
 * One message to or from a peer: its bytes (or text), the peer and the direction. A message made
 * from a code only carries that code.
 */
public class TcpMsg {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private byte[] sourceDataBytes;
    private String sourceDataString;
    private TargetInfo target;
    private MsgType mMsgType;
    private int code;

    public TcpMsg(byte[] data, TargetInfo targetInfo, MsgType msgType) {
        this.sourceDataBytes = data;
        this.target = targetInfo;
        this.mMsgType = msgType;
    }

    public TcpMsg(String data, TargetInfo targetInfo, MsgType msgType) {
        this.sourceDataString = data;
        this.target = targetInfo;
        this.mMsgType = msgType;
    }

    public TcpMsg(int code) {
        this.code = code;
    }

    public String getSourceDataString() {
        if (sourceDataString == null && sourceDataBytes != null) {
            sourceDataString = new String(sourceDataBytes, UTF8);
        }
        return sourceDataString;
    }

    public TargetInfo getTarget() {
        return target;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "TcpMsg{" + mMsgType + " " + target + " " + getSourceDataString() + "}";
    }
}

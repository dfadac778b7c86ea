/*
 * Declares one step that turns received bytes, with target and connection config, into byte
 * arrays.
 */
package com.cyvavex.tcp.client.helper.decode;

import com.cyvavex.tcp.client.TcpConnConfig;
import com.cyvavex.tcp.client.bean.TargetInfo;

public interface AbsDecodeHelper {
    byte[][] execute(byte[] orgData, TargetInfo targetInfo, TcpConnConfig tcpConnConfig);
}

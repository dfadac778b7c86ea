package com.cyvavex.tcp.client;

import java.nio.charset.Charset;

/**
 * Settings of a client connection: charset, connect timeout and the idle time after which a
 * heartbeat goes out.
 */
public class TcpConnConfig {
    private Charset charset = Charset.forName("UTF-8");
    private int connTimeout;
    private int heartbeatSeconds;

    public TcpConnConfig(int connTimeout, int heartbeatSeconds) {
        this.connTimeout = connTimeout;
        this.heartbeatSeconds = heartbeatSeconds;
    }

    public Charset getCharset() {
        return charset;
    }

    public int getConnTimeout() {
        return connTimeout;
    }

    public int getHeartbeatSeconds() {
        return heartbeatSeconds;
    }
}

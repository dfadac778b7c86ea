/*
 * Host and port pair with no setters, used as a connection's peer; value equality lets it serve as
 * a map key or set element.
 */
package com.cyvavex.tcp.client.bean;

/**
 * The peer of a connection: ip and port.
 */
public class TargetInfo {
    private String ip;
    private int port;

    public TargetInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TargetInfo)) return false;
        TargetInfo that = (TargetInfo) o;
        // Compares port and ip with two null ips counted equal, matching hashCode, which maps a
        // null ip to 0.
        return port == that.port && (ip == null ? that.ip == null : ip.equals(that.ip));
    }

    @Override
    public int hashCode() {
        return (ip == null ? 0 : ip.hashCode()) * 31 + port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}

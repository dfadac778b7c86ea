/*
 * Lists the client connection states: disconnected, connecting, connected.
 */
package com.cyvavex.tcp.client.state;

public enum ClientState {
    Disconnected, Connecting, Connected
}

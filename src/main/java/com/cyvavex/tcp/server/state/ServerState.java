/*
 * Lists the server states: created, closed, listening.
 */
package com.cyvavex.tcp.server.state;

public enum ServerState {
    Created, Closed, Listening
}

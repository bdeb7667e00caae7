// Stub: stand-in for the outside library's IPIC connection (not the real library).
package com.ibm.ctg.server.isc;

import java.net.Socket;

/** An IPIC connection to a CICS server. */
public class Connection {
    private final Socket socket;
    private final boolean heartbeat;

    Connection(Socket socket, boolean heartbeat) {
        this.socket = socket;
        this.heartbeat = heartbeat;
    }

    /** Whether heartbeats flow on the connection. */
    public boolean isHeartbeatEnabled() {
        return heartbeat && socket.isConnected() && !socket.isClosed();
    }
}

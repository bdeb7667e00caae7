// Stub: stand-in for the outside library's IPIC session manager (not the real library).
package com.ibm.ctg.server.isc;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

import com.ibm.ctg.server.isc.exceptions.ConnectionException;
import com.ibm.ctg.util.CICSServerURL;

/** Holds the IPIC connections of this process. */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public ConnectionManager getConnectionManager() {
        return new ConnectionManager();
    }

    /** Opens IPIC connections to CICS servers. */
    public static final class ConnectionManager {
        /** Connects to the server of the URL; heartbeats are on where CTG_IPIC_HEARTBEAT is above 0. */
        public Connection getConnection(CICSServerURL url, Properties props, boolean create, int timeout)
                throws ConnectionException {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(url.getHost(), url.getPort()), timeout);
                Object hb = props == null ? null : props.get("CTG_IPIC_HEARTBEAT");
                return new Connection(s, hb instanceof Integer && (Integer) hb > 0);
            } catch (IOException e) {
                throw new ConnectionException("No IPIC connection to " + url.getHost() + ":" + url.getPort(), e);
            }
        }
    }
}

// Stub: stand-in for the outside client library's EPI terminal (not the real library).
package com.ibm.ctg.epi;

import java.io.IOException;

import com.ibm.ctg.client.GatewayReturnCodes;
import com.ibm.ctg.client.JavaGateway;

import standin.EpiRegion;

/**
 * A 3270 terminal installed in a CICS server. Over a local gateway it is installed in the stand-in
 * server's region; send() runs synchronously. States: 1 idle, 2 client (a transaction waits for
 * input), 5 server (a transaction runs), 6 disconnected.
 */
public class Terminal {
    /** Whether the terminal can sign on (with a sign-on transaction) or is installed with its user. */
    public static final class EPISignOnType {
        private final int value;
        private final String name;

        private EPISignOnType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int asInt() {
            return value;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final EPISignOnType EPI_SIGNON_CAPABLE = new EPISignOnType(0, "EPI_SIGNON_CAPABLE");
    public static final EPISignOnType EPI_SIGNON_INCAPABLE = new EPISignOnType(1, "EPI_SIGNON_INCAPABLE");

    private final JavaGateway gateway;
    private final String server;
    private final String netname;
    private final EPISignOnType signon;
    private final Screen screen;
    private String userid;
    private String password;
    private EpiRegion.Session session;
    private int state = 6;
    private boolean purge;

    /** Makes a terminal; connect installs it. The device type and read time-out change nothing here. */
    public Terminal(JavaGateway gateway, String server, String deviceType, String netname, EPISignOnType signon,
            String userid, String password, int readTimeout, String encoding) {
        this.gateway = gateway;
        this.server = server;
        this.netname = netname;
        this.signon = signon;
        this.userid = userid;
        this.password = password;
        this.screen = new Screen(24, 80, encoding);
    }

    public void connect() throws EPIException, IOException {
        connect(0);
    }

    /** Installs the terminal; the stand-in installs at once, so the time-out has nothing to wait for. */
    public void connect(int installTimeout) throws EPIException, IOException {
        if (state != 6) {
            throw new TerminalException(TerminalReturnCodes.TERM_ERR_STATE, "The terminal is already connected");
        }
        if (!gateway.isOpen()) {
            throw new IOException("The gateway connection is not open");
        }
        // A terminal over a tcp or ssl gateway fails here in this stub, unlike the real client
        // library, which installs it through the remote gateway daemon.
        if (!"local".equals(gateway.getProtocol())) {
            throw new EPIGatewayException(GatewayReturnCodes.GW_PROTOCOL_ERROR, "No gateway daemon protocol is spoken on " + gateway);
        }
        session = EpiRegion.connect(server, netname, signon == EPI_SIGNON_CAPABLE, userid, password);
        screen.erase(null, null);
        state = 1;
    }

    public void disconnect() throws EPIException {
        if (state == 6) {
            throw new TerminalException(TerminalReturnCodes.TERM_ERR_STATE, "The terminal is not connected");
        }
        if (state == 2 && !purge) {
            throw new TerminalException(TerminalReturnCodes.TERM_ERR_BUSY, "A transaction waits for input on " + getTermid());
        }
        session.disconnect();
        state = 6;
    }

    /** Sends the screen's modified fields with its AID key and waits until the server has answered. */
    public void send() throws EPIException {
        if (state != 1 && state != 2) {
            throw new TerminalException(TerminalReturnCodes.TERM_ERR_STATE, "The terminal is neither idle nor waiting for input");
        }
        state = 5;
        try {
            state = session.send(screen, screen.getAID().toString()) ? 2 : 1;
        } finally {
            if (state == 5) {
                state = 1;
            }
        }
    }

    public int getState() {
        return state;
    }

    /** The terminal's one screen, which every send updates in place. */
    public Screen getScreen() {
        return screen;
    }

    public String getTermid() {
        return session == null ? null : session.termid;
    }

    public String getNetName() {
        return session == null ? null : session.netname;
    }

    public EPISignOnType getSignonCapability() {
        return signon;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Whether disconnect may end a transaction that waits for input. */
    public void setPurgeOnDisconnect(boolean purge) {
        this.purge = purge;
    }
}

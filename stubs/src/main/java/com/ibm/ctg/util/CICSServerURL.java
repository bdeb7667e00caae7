// Stub: stand-in for the outside client library's CICS server URL parser (not the real library).
package com.ibm.ctg.util;

import com.ibm.ctg.server.isc.exceptions.ISCParsingException;

/** A CICS server definition: a plain server name, or a URL such as ipic://host:port. */
public final class CICSServerURL {
    private final String protocol;
    private final String host;
    private final int port;

    public CICSServerURL(String server) throws ISCParsingException {
        if (server == null || server.trim().isEmpty()) {
            throw new ISCParsingException("No CICS server is named");
        }
        int sep = server.indexOf("://");
        if (sep < 0) {
            protocol = null;
            host = server.trim();
            port = 0;
            return;
        }
        protocol = server.substring(0, sep).toLowerCase();
        String rest = server.substring(sep + 3);
        int colon = rest.lastIndexOf(':');
        try {
            host = colon < 0 ? rest : rest.substring(0, colon);
            port = colon < 0 ? 0 : Integer.parseInt(rest.substring(colon + 1));
        } catch (NumberFormatException e) {
            throw new ISCParsingException("The port of " + server + " is not a number");
        }
    }

    /** Whether the server is reached over IPIC. */
    public boolean isISCProtocol() {
        return "ipic".equals(protocol);
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}

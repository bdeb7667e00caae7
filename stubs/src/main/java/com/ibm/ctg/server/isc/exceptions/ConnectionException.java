// Stub: stand-in for the outside library's IPIC connection error (not the real library).
package com.ibm.ctg.server.isc.exceptions;

/** An IPIC connection failed. */
public class ConnectionException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConnectionException(String msg) {
        super(msg);
    }

    public ConnectionException(Throwable cause) {
        super(cause);
    }

    public ConnectionException(String msg, Throwable cause) {
        super(msg, cause);
    }
}

// Stub: stand-in for the outside library's IPIC session error (not the real library).
package com.ibm.ctg.server.isc.exceptions;

/** An IPIC session is not in a state to do what was asked. */
public class SessionException extends Exception {
    private static final long serialVersionUID = 1L;

    public SessionException(String msg) {
        super(msg);
    }
}

// Stub: stand-in for the outside library's interrupted IPIC session error (not the real library).
package com.ibm.ctg.server.isc.exceptions;

import java.io.IOException;

/** A read or write on an IPIC session was cut short. */
public class SessionInterruptException extends IOException {
    private static final long serialVersionUID = 1L;

    /** Why the session was interrupted. */
    public enum SessionInterruptReason {
        CICS_PURGED_SESSION, CTG_PURGED_SESSION, REQUEST_TIMED_OUT, EARLY_FAILURE_ON_OUTBOUND_REQUEST
    }

    public SessionInterruptException(SessionInterruptReason reason) {
        super("Session interrupted: " + reason);
    }
}

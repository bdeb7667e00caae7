// Stub: stand-in for the outside client library's terminal error codes (not the real library).
package com.ibm.ctg.epi;

/** Terminal error codes that the stand-in terminal reports. */
public interface TerminalReturnCodes {
    /** The terminal is in the wrong state for the request. */
    int TERM_ERR_STATE = 4099;
    /** A transaction still runs and the terminal may not purge it. */
    int TERM_ERR_BUSY = 4100;
}

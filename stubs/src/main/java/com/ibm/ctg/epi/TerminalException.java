// Stub: stand-in for the outside client library's EPI exceptions (not the real library).
package com.ibm.ctg.epi;

/** The terminal refused the request in its state (TerminalReturnCodes). */
public class TerminalException extends EPIException {
    private static final long serialVersionUID = 1L;

    public TerminalException(int errorCode, String message) {
        super(errorCode, message);
    }
}

// Stub: stand-in for the outside client library's EPI exceptions (not the real library).
package com.ibm.ctg.epi;

/** An EPI request failed; subclasses carry an error code. */
public class EPIException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int errorCode;

    EPIException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

// Stub: stand-in for the outside client library's EPI exceptions (not the real library).
package com.ibm.ctg.epi;

/** A transaction did not start or ended abnormally; the reason is one of EPIEndReasonCodes. */
public class EPITxnFailedException extends EPIException {
    private static final long serialVersionUID = 1L;
    private final int reason;

    public EPITxnFailedException(int errorCode, int reason, String message) {
        super(errorCode, message);
        this.reason = reason;
    }

    public int getTxnFailedReason() {
        return reason;
    }
}

// Stub: stand-in for the outside client library's EPI end reasons (not the real library).
package com.ibm.ctg.client;

/** Why a transaction failed, as the stand-in terminal reports it. */
public interface EPIEndReasonCodes {
    /** No transaction of the id typed is installed. */
    int END_NOT_STARTED = 1;
    /** The transaction ended abnormally (it threw). */
    int END_ABENDED = 2;
}

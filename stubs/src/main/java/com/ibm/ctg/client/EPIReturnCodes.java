// Stub: stand-in for the outside client library's EPI return codes (not the real library).
package com.ibm.ctg.client;

/** EPI request return codes that the stand-in terminal reports. */
public interface EPIReturnCodes {
    /** The server named for the terminal is not known. */
    int EPI_ERR_UNKNOWN_SYSTEM = 9;
    /** The transaction could not start or ended abnormally. */
    int EPI_ERR_TRAN_FAILED = 21;
    /** The user and password of a sign-on incapable terminal do not sign on. */
    int EPI_ERR_SECURITY = 22;
}

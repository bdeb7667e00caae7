// Stub: stand-in for the outside client library's EPI exceptions (not the real library).
package com.ibm.ctg.epi;

/** The server refused the request (EPIReturnCodes). */
public class EPIRequestException extends EPIException {
    private static final long serialVersionUID = 1L;

    public EPIRequestException(int errorCode, String message) {
        super(errorCode, message);
    }
}

// Stub: stand-in for the outside client library's EPI exceptions (not the real library).
package com.ibm.ctg.epi;

/** The gateway failed the request (GatewayReturnCodes). */
public class EPIGatewayException extends EPIException {
    private static final long serialVersionUID = 1L;

    public EPIGatewayException(int errorCode, String message) {
        super(errorCode, message);
    }
}

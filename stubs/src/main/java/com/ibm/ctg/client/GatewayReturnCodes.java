// Stub: stand-in for the outside client library's gateway return codes (not the real library).
package com.ibm.ctg.client;

/** Gateway return codes that the stand-in terminal reports. */
public interface GatewayReturnCodes {
    /** The gateway connection speaks no protocol that the terminal knows. */
    int GW_PROTOCOL_ERROR = 61442;
}

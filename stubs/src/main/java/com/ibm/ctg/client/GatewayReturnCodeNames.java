// Stub: stand-in for the outside client library's gateway return code names (not the real library).
package com.ibm.ctg.client;

/** Names of the gateway-level return codes 61441 and up. */
final class GatewayReturnCodeNames {
    private static final String[] NAMES = { "GW_EXCEPTION_ON_SERVER", "GW_PROTOCOL_ERROR", "GW_UNKNOWN_REQUEST",
            "GW_NOT_CONNECTED", "GW_CONNECTION_CLOSED", "GW_NO_RESOURCES", "GW_SECURITY_ERROR", "GW_XA_NOT_SUPPORTED",
            "GW_XA_NOT_ENABLED" };

    private GatewayReturnCodeNames() {
    }

    static String name(int rc) {
        int i = rc - 61441;
        return i >= 0 && i < NAMES.length ? NAMES[i] : "GW_RC_" + rc;
    }
}

// Stub: stand-in for the outside client library's gateway request (not the real library).
package com.ibm.ctg.client;

/** A request that a JavaGateway flows; the gateway sets its own return code where it fails. */
public abstract class GatewayRequest {
    /** Gateway could not reach or use the gateway daemon: the text of the exception on its side. */
    public String serverSideException;

    private int gatewayRc;

    /** The gateway's return code if it failed, else the request's own return code. */
    public int getRc() {
        return gatewayRc != 0 ? gatewayRc : getRequestRc();
    }

    /** The name of {@link #getRc()}. */
    public String getRcString() {
        return gatewayRc != 0 ? GatewayReturnCodeNames.name(gatewayRc) : getRequestRcString();
    }

    /** Sets the gateway's own return code (0: the gateway did its part). */
    public void setGatewayRc(int rc) {
        gatewayRc = rc;
    }

    /** The return code of the request type. */
    protected abstract int getRequestRc();

    /** The name of the request type's return code. */
    protected abstract String getRequestRcString();
}

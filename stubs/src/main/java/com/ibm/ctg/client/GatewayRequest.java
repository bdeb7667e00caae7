// Stub: stand-in for the outside client library's gateway request (not the real library).
package com.ibm.ctg.client;

/** A request that a JavaGateway flows. */
public abstract class GatewayRequest {
    /** The text of an exception on the gateway's side (return code 61441), or null. */
    public String serverSideException;

    /** The request's return code: 0 when all went well. */
    public abstract int getRc();

    /** The name of {@link #getRc()}. */
    public abstract String getRcString();
}

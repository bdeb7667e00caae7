// Stub: stand-in for the outside client library's asynchronous reply callback (not the real library).
package com.ibm.ctg.client;

/** Told of an asynchronous reply: the gateway calls setResults(reply), then run(). */
public interface Callbackable extends Runnable {
    void setResults(GatewayRequest reply);
}

// Stub: stand-in for the outside client library's channel error (not the real library).
package com.ibm.ctg.client.exceptions;

/** A channel could not be made or used. */
public class ChannelException extends Exception {
    private static final long serialVersionUID = 1L;

    public ChannelException(String msg) {
        super(msg);
    }
}

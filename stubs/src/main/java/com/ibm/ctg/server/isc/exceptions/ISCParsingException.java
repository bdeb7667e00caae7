// Stub: stand-in for the outside library's IPIC parsing error (not the real library).
package com.ibm.ctg.server.isc.exceptions;

/** An IPIC value or flow could not be parsed. */
public class ISCParsingException extends Exception {
    private static final long serialVersionUID = 1L;

    public ISCParsingException(String msg) {
        super(msg);
    }

    public ISCParsingException(Throwable cause) {
        super(cause);
    }
}

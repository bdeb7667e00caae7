// Stub: stand-in for the outside library's IPIC HTTP framing constants (not the real library).
package com.ibm.ctg.server.isc;

import java.nio.charset.StandardCharsets;

/** The fixed start of an IPIC HTTP request. */
public final class HTTPRequest {
    /** Request line, content type and connection lines of a request, each ended by CRLF. */
    public static byte[] ISC_HTTP_SKEL_BYTES = ("POST /cics/isc HTTP/1.1\r\n"
            + "Content-Type: application/vnd.ibm.cics.isc\r\nConnection: Keep-Alive\r\n").getBytes(StandardCharsets.UTF_8);

    private HTTPRequest() {
    }
}

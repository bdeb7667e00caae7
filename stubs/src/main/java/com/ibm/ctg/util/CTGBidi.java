// Stub: stand-in for the outside client library's bidirectional text support (not the real library).
package com.ibm.ctg.util;

import java.nio.charset.Charset;

/** Bidirectional text transformation; it is off here. */
public final class CTGBidi {
    private CTGBidi() {
    }

    /** Whether CHAR data is to be transformed: never here. */
    public static boolean bidiTransform() {
        return false;
    }

    /** The text in the encoding of the CCSID, unchanged in order. */
    public static byte[] getBidiData(String text, int ccsid) {
        String enc = CCSIDMappings.getEncodingfromCCSID(ccsid);
        return enc == null ? text.getBytes() : text.getBytes(Charset.forName(enc));
    }
}

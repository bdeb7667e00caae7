// Stub: stand-in for the outside client library's Base64 encoder (not the real library).
package com.ibm.ctg.util;

import java.util.Base64;

/** Base64 text of bytes. */
public final class Base64Encoder {
    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}

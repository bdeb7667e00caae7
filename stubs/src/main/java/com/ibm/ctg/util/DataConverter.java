// Stub: stand-in for the outside client library's byte conversions (not the real library).
package com.ibm.ctg.util;

/** Conversions between bytes and numbers. */
public final class DataConverter {
    private DataConverter() {
    }

    /** The bytes as an unsigned big-endian number; one byte gives 0 to 255. */
    public static int bytesToInt(byte[] b) {
        int value = 0;
        for (byte x : b) {
            value = (value << 8) | (x & 0xFF);
        }
        return value;
    }
}

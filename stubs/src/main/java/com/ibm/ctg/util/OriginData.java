// Stub: stand-in for the outside client library's origin data (not the real library).
package com.ibm.ctg.util;

/** Where a request came from, as bytes that flow with it. */
public class OriginData {
    private final byte[] data;

    public OriginData(byte[] data) {
        this.data = data.clone();
    }

    public byte[] getOriginData() {
        return data.clone();
    }
}

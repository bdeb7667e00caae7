// Stub: stand-in for the outside library's IPIC receive stream (not the real library).
package com.ibm.ctg.server.isc;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A plain blocking stream over a socket's input that counts the bytes read. */
public class ReceiverInputStream extends FilterInputStream {
    private long readCount;

    public ReceiverInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        readCount += b < 0 ? 0 : 1;
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        readCount += Math.max(n, 0);
        return n;
    }

    /** The number of bytes read so far. */
    public long getReadCount() {
        return readCount;
    }
}

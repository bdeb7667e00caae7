// Stub: byte layout shared by the stand-in IPIC header classes (not the real library's layout).
package com.ibm.ctg.server.isc.headers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.transaction.xa.Xid;

import com.ibm.ctg.util.CTGXid;

/**
 * The layout of this stand-in: an IS field is an 8-byte {@link ISFieldHeader} (type, body length)
 * and a body of big-endian ints, fixed-width space-padded names, length-prefixed texts and XIDs.
 * Bodies are built in memory and written with one write, so the target stream is never flushed.
 */
final class Fields {
    private Fields() {
    }

    /** Reads exactly n bytes. */
    static byte[] read(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        new DataInputStream(in).readFully(b);
        return b;
    }

    /** Reads the body of the field whose header was just read. */
    static DataInputStream body(ISFieldHeader field, InputStream in) throws IOException {
        return fixed(in, field.getDataLength());
    }

    /** Reads n bytes to be parsed. */
    static DataInputStream fixed(InputStream in, int n) throws IOException {
        return new DataInputStream(new ByteArrayInputStream(read(in, n)));
    }

    /** A body being built. */
    static final class Body extends DataOutputStream {
        Body() {
            super(new ByteArrayOutputStream());
        }

        /** Writes the field header of the type and then this body. */
        void writeField(OutputStream out, ISFieldHeader.ISFieldHeaderType type) throws IOException {
            new ISFieldHeader(size(), type).writeRequest(out);
            writeBody(out);
        }

        /** Writes this body alone, with one write. */
        void writeBody(OutputStream out) throws IOException {
            out.write(((ByteArrayOutputStream) this.out).toByteArray());
        }
    }

    static String name(DataInputStream in, int width) throws IOException {
        return new String(read(in, width), StandardCharsets.UTF_8).trim();
    }

    static void name(DataOutputStream out, String name, int width) throws IOException {
        byte[] b = Arrays.copyOf((name == null ? "" : name).getBytes(StandardCharsets.UTF_8), width);
        for (int i = 0; i < width; i++) {
            b[i] = b[i] == 0 ? (byte) ' ' : b[i];
        }
        out.write(b);
    }

    static CTGXid xid(DataInputStream in) throws IOException {
        int formatId = in.readInt();
        int gtridLength = in.readUnsignedByte();
        int bqualLength = in.readUnsignedByte();
        return new CTGXid(formatId, read(in, gtridLength), read(in, bqualLength));
    }

    static void xid(DataOutputStream out, Xid xid) throws IOException {
        out.writeInt(xid.getFormatId());
        out.writeByte(xid.getGlobalTransactionId().length);
        out.writeByte(xid.getBranchQualifier().length);
        out.write(xid.getGlobalTransactionId());
        out.write(xid.getBranchQualifier());
    }
}

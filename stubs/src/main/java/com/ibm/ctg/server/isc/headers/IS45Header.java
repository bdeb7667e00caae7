// Stub: stand-in for the outside library's container header (not the real library; a layout of its own).
package com.ibm.ctg.server.isc.headers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ibm.ctg.client.ChannelContainer;
import com.ibm.ctg.client.Container;
import com.ibm.ctg.server.isc.exceptions.ISCParsingException;

/**
 * A container, field CONTAINER: a 32-byte fixed part, name (16 characters), CCSID (int), data type
 * (byte, 1 BIT, 2 CHAR), flags (byte: 1 deleted, 2 new, 4 changed, 8 read-only, 16 system-owned),
 * 10 bytes reserved; then the data. The field length counts the fixed part and the data.
 */
public class IS45Header {
    private static final int FIXED = 32;
    private String name;
    private int ccsid;
    private byte dataType = 1;
    private int flags;
    private byte[] data = new byte[0];
    private int requestLength;

    public IS45Header() {
    }

    /** A container to be written. */
    public IS45Header(ChannelContainer c) {
        name = c.getName();
        ccsid = c.getCCSID();
        dataType = (byte) (c.getType() == Container.ContainerType.CHAR ? 2 : 1);
        ChannelContainer.ModifiedType mod = c.getModType();
        flags = (mod == ChannelContainer.ModifiedType.DELETED ? 1 : 0) | (mod == ChannelContainer.ModifiedType.ADDED ? 2 : 0)
                | (mod == ChannelContainer.ModifiedType.MODIFIED ? 4 : 0) | (c.isReadOnly() ? 8 : 0)
                | (c.isCicsContainer() ? 16 : 0);
        data = c.getData();
        requestLength = data.length;
    }

    /** Reads the fixed part only; the data, getDataLength() - 32 bytes of the field, follows. */
    public void readReply(ISFieldHeader field, InputStream in) throws IOException, ISCParsingException {
        if (field.getDataLength() < FIXED) {
            throw new ISCParsingException("Container field too short: " + field);
        }
        DataInputStream b = Fields.fixed(in, FIXED);
        name = Fields.name(b, 16);
        ccsid = b.readInt();
        dataType = b.readByte();
        flags = b.readByte();
        requestLength = field.getDataLength() - FIXED;
    }

    /** Writes the field header, the fixed part and the data. */
    public void writeInboundRequest(OutputStream out) throws IOException {
        Fields.Body b = new Fields.Body();
        Fields.name(b, name, 16);
        b.writeInt(ccsid);
        b.writeByte(dataType);
        b.writeByte(flags);
        b.write(new byte[10]);
        b.write(data);
        b.writeField(out, ISFieldHeader.ISFieldHeaderType.CONTAINER);
    }

    public String getName() {
        return name;
    }

    /** The length of the data. */
    public int getRequestLength() {
        return requestLength;
    }

    public int getCcsid() {
        return ccsid;
    }

    public byte getDataType() {
        return dataType;
    }

    public boolean isDeleted() {
        return (flags & 1) != 0;
    }

    public boolean isNew() {
        return (flags & 2) != 0;
    }

    public boolean isChanged() {
        return (flags & 4) != 0;
    }

    public boolean isReadOnly() {
        return (flags & 8) != 0;
    }

    public boolean isSystemOwned() {
        return (flags & 16) != 0;
    }
}

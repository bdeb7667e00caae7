// Stub: stand-in for the outside library's IPIC field header (not the real library; a layout of its own).
package com.ibm.ctg.server.isc.headers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import com.ibm.ctg.server.isc.exceptions.ISCParsingException;

/** The header of one IS field: 4 bytes type, 4 bytes length of the body that follows. */
public class ISFieldHeader {
    /** The kinds of IS field. */
    public enum ISFieldHeaderType {
        CAPABILITY_EXCHANGE_REQUEST, CAPABILITY_EXCHANGE_RESPONSE, XID_RECOVERY_DATA, XID_RECOVERY_LIST, API_REQ_RESP,
        SYNCPOINT_COMMAND, CONVERSATION_ERROR, SECURITY, CHANNEL, CONTAINER
    }

    private ISFieldHeaderType type;
    private int dataLength;

    public ISFieldHeader() {
    }

    public ISFieldHeader(int dataLength, ISFieldHeaderType type) {
        this.dataLength = dataLength;
        this.type = type;
    }

    /** Reads the 8 bytes of a field header. */
    public void readReply(InputStream in) throws IOException, ISCParsingException {
        ByteBuffer b = ByteBuffer.wrap(Fields.read(in, 8));
        int code = b.getInt();
        dataLength = b.getInt();
        if (code < 0 || code >= ISFieldHeaderType.values().length || dataLength < 0) {
            throw new ISCParsingException("Not an IS field header: type " + code + ", length " + dataLength);
        }
        type = ISFieldHeaderType.values()[code];
    }

    /** Writes the 8 bytes of this field header. */
    public void writeRequest(OutputStream out) throws IOException {
        out.write(ByteBuffer.allocate(8).putInt(type.ordinal()).putInt(dataLength).array());
    }

    public ISFieldHeaderType getType() {
        return type;
    }

    /** The length of the body, without these 8 bytes. */
    public int getDataLength() {
        return dataLength;
    }

    @Override
    public String toString() {
        return "ISFieldHeader[" + type + ", " + dataLength + "]";
    }
}

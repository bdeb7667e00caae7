// Stub: stand-in for the outside library's XID header (not the real library; a layout of its own).
package com.ibm.ctg.server.isc.headers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.transaction.xa.Xid;

import com.ibm.ctg.server.isc.exceptions.ISCParsingException;
import com.ibm.ctg.util.CTGXid;

/**
 * The XID of a unit of work, field XID_RECOVERY_DATA, body: format id (int), global id length
 * (byte), branch qualifier length (byte), global id, branch qualifier.
 */
public class IS11XidHeader {
    private CTGXid xid;

    public IS11XidHeader() {
    }

    /** An XID to be written. */
    public IS11XidHeader(Xid xid) {
        this.xid = new CTGXid(xid);
    }

    public void readReply(ISFieldHeader field, InputStream in) throws IOException, ISCParsingException {
        xid = Fields.xid(Fields.body(field, in));
    }

    /** Writes the field and its body. */
    public void writeRequest(OutputStream out) throws IOException {
        Fields.Body b = new Fields.Body();
        Fields.xid(b, xid);
        b.writeField(out, ISFieldHeader.ISFieldHeaderType.XID_RECOVERY_DATA);
    }

    public CTGXid getXid() {
        return xid;
    }
}

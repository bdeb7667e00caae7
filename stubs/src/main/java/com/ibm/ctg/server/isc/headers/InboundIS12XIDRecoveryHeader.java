// Stub: stand-in for the outside library's XID recovery header (not the real library; a layout of its own).
package com.ibm.ctg.server.isc.headers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ibm.ctg.server.isc.exceptions.ISCParsingException;
import com.ibm.ctg.util.CTGXid;

/**
 * XIDs in recovery. In a resolution, field XID_RECOVERY_DATA with one XID laid out as in
 * {@link IS11XidHeader}; a recovery list, field XID_RECOVERY_LIST, body: count (int), the XIDs.
 */
public class InboundIS12XIDRecoveryHeader {
    private CTGXid xid;
    private CTGXid[] recoveredXIDs = new CTGXid[0];

    public InboundIS12XIDRecoveryHeader() {
    }

    /** Reads one XID, or a recovery list. */
    public void readRequest(ISFieldHeader field, InputStream in) throws IOException, ISCParsingException {
        DataInputStream b = Fields.body(field, in);
        if (field.getType() == ISFieldHeader.ISFieldHeaderType.XID_RECOVERY_LIST) {
            recoveredXIDs = new CTGXid[b.readInt()];
            for (int i = 0; i < recoveredXIDs.length; i++) {
                recoveredXIDs[i] = Fields.xid(b);
            }
        } else {
            xid = Fields.xid(b);
        }
    }

    /** Writes the recovery list. */
    public void writeReply(OutputStream out) throws IOException {
        Fields.Body b = new Fields.Body();
        b.writeInt(recoveredXIDs.length);
        for (CTGXid x : recoveredXIDs) {
            Fields.xid(b, x);
        }
        b.writeField(out, ISFieldHeader.ISFieldHeaderType.XID_RECOVERY_LIST);
    }

    public CTGXid getXid() {
        return xid;
    }

    public CTGXid[] getRecoveredXIDs() {
        return recoveredXIDs.clone();
    }

    public void setRecoveredXIDs(CTGXid[] xids) {
        recoveredXIDs = xids.clone();
    }
}

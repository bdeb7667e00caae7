// Stub: stand-in for the outside library's syncpoint header (not the real library; a layout of its own).
package com.ibm.ctg.server.isc.headers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ibm.ctg.server.isc.exceptions.ISCParsingException;

/**
 * A syncpoint command, field SYNCPOINT_COMMAND, body: call type (int). From CICS 1 rollback,
 * 5 prepare, 7 commit, 8 forget; to CICS 6 prepared, 1 rolled back, 8 forget (done), 9 heuristic mix.
 */
public class InboundIS6PSHeader {
    private int callType;

    public InboundIS6PSHeader() {
    }

    public void readRequest(ISFieldHeader field, InputStream in) throws IOException, ISCParsingException {
        if (field.getType() != ISFieldHeader.ISFieldHeaderType.SYNCPOINT_COMMAND) {
            throw new ISCParsingException("Not a syncpoint command: " + field);
        }
        callType = Fields.body(field, in).readInt();
    }

    /** Writes the field and its body. */
    public void writeReply(OutputStream out) throws IOException {
        Fields.Body b = new Fields.Body();
        b.writeInt(callType);
        b.writeField(out, ISFieldHeader.ISFieldHeaderType.SYNCPOINT_COMMAND);
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }
}

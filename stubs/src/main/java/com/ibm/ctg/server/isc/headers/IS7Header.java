// Stub: stand-in for the outside library's conversation error header (not the real library; a layout of its own).
package com.ibm.ctg.server.isc.headers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ibm.ctg.server.isc.exceptions.ISCParsingException;

/** A conversation error, field CONVERSATION_ERROR, body: sense code (int), message text (text). */
public class IS7Header {
    private int senseCode;
    private String messageText;

    public IS7Header() {
    }

    /** An error to be written. */
    public IS7Header(int senseCode, String messageText) {
        this.senseCode = senseCode;
        this.messageText = messageText;
    }

    public void readReply(ISFieldHeader field, InputStream in) throws IOException, ISCParsingException {
        DataInputStream b = Fields.body(field, in);
        senseCode = b.readInt();
        messageText = b.readUTF();
    }

    /** Writes the field and its body. */
    public void writeRequest(OutputStream out) throws IOException {
        Fields.Body b = new Fields.Body();
        b.writeInt(senseCode);
        b.writeUTF(messageText);
        b.writeField(out, ISFieldHeader.ISFieldHeaderType.CONVERSATION_ERROR);
    }

    public int getSenseCode() {
        return senseCode;
    }

    public String getMessageText() {
        return messageText;
    }
}

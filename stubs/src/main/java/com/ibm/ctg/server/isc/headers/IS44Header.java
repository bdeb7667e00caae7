// Stub: stand-in for the outside library's channel header (not the real library; a layout of its own).
package com.ibm.ctg.server.isc.headers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ibm.ctg.server.isc.exceptions.ISCParsingException;

/** A channel, field CHANNEL, body of 24 bytes: name (16 characters), CCSID (int), number of containers (int). */
public class IS44Header {
    private String name;
    private int ccsid;
    private int numberOfContainers;

    public IS44Header() {
    }

    public void readReply(ISFieldHeader field, InputStream in) throws IOException, ISCParsingException {
        DataInputStream b = Fields.body(field, in);
        name = Fields.name(b, 16);
        ccsid = b.readInt();
        numberOfContainers = b.readInt();
    }

    /** Writes the body only; the caller writes the field header. */
    public void writeRequest(OutputStream out) throws IOException {
        Fields.Body b = new Fields.Body();
        Fields.name(b, name, 16);
        b.writeInt(ccsid);
        b.writeInt(numberOfContainers);
        b.writeBody(out);
    }

    /** The length of the body. */
    public int getRequestLength() {
        return 24;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCcsid() {
        return ccsid;
    }

    public void setCcsid(int ccsid) {
        this.ccsid = ccsid;
    }

    public int getNumberOfContainers() {
        return numberOfContainers;
    }

    public void setNumberOfContainers(int numberOfContainers) {
        this.numberOfContainers = numberOfContainers;
    }
}

// Stub: stand-in for the outside library's DPL request/response header (not the real library; a layout of its own).
package com.ibm.ctg.server.isc.headers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import com.ibm.ctg.client.Channel;
import com.ibm.ctg.server.isc.exceptions.ISCParsingException;

/**
 * A DPL, field API_REQ_RESP. Request body: DPL type (int, 1000 COMMAREA, 1001 channel), COMMAREA
 * length (int), program (text), COMMAREA data (the rest). Reply body: DPL type (int), EIBRCODE
 * (byte), abend code (4 characters), COMMAREA (the rest, at most the COMMAREA length). A channel
 * follows the field as a CHANNEL field and its CONTAINER fields.
 */
public class InboundIS43Header {
    private int dplType = 1000;
    private int commareaLength;
    private String progName;
    private byte[] commarea = new byte[0];
    private Channel channel;
    private byte eibrcode;
    private String abendCode;

    public InboundIS43Header() {
    }

    /** Reads a request body. */
    public void readRequest(ISFieldHeader field, InputStream in) throws IOException, ISCParsingException {
        DataInputStream b = Fields.body(field, in);
        dplType = b.readInt();
        commareaLength = b.readInt();
        progName = b.readUTF().trim();
        commarea = b.readAllBytes();
    }

    /** Writes the field and a request body. */
    public void writeRequest(OutputStream out) throws IOException {
        Fields.Body b = new Fields.Body();
        b.writeInt(dplType);
        b.writeInt(commareaLength);
        b.writeUTF(progName);
        b.write(commarea);
        b.writeField(out, ISFieldHeader.ISFieldHeaderType.API_REQ_RESP);
    }

    /** Reads a reply body. */
    public void readReply(ISFieldHeader field, InputStream in) throws IOException, ISCParsingException {
        DataInputStream b = Fields.body(field, in);
        dplType = b.readInt();
        eibrcode = b.readByte();
        abendCode = Fields.name(b, 4);
        abendCode = abendCode.isEmpty() ? null : abendCode;
        commarea = b.readAllBytes();
    }

    /** Writes the field and a reply body; the COMMAREA is cut to the COMMAREA length. */
    public void writeReply(OutputStream out) throws IOException {
        Fields.Body b = new Fields.Body();
        b.writeInt(dplType);
        b.writeByte(eibrcode);
        Fields.name(b, abendCode, 4);
        b.write(Arrays.copyOf(commarea, Math.min(commarea.length, commareaLength)));
        b.writeField(out, ISFieldHeader.ISFieldHeaderType.API_REQ_RESP);
    }

    public int getDPLType() {
        return dplType;
    }

    public void setDPLType(int dplType) {
        this.dplType = dplType;
    }

    public String getProgName() {
        return progName;
    }

    public void setProgName(String progName) {
        this.progName = progName;
    }

    public byte[] getCommarea() {
        return commarea;
    }

    public void setCommarea(byte[] commarea) {
        this.commarea = commarea == null ? new byte[0] : commarea;
    }

    /** The size of the COMMAREA: the most a reply carries back. */
    public int getCommareaLength() {
        return commareaLength;
    }

    public void setCommareaOutboundLength(int length) {
        commareaLength = length;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public byte getEibrcodeRC() {
        return eibrcode;
    }

    public void seteibrcodeRC(byte eibrcode) {
        this.eibrcode = eibrcode;
    }

    public String getAbendCode() {
        return abendCode;
    }

    public void setAbendCode(String abendCode) {
        this.abendCode = abendCode;
    }
}

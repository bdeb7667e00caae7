// Stub: stand-in for the outside library's capability exchange header (not the real library; a layout of its own).
package com.ibm.ctg.server.isc.headers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ibm.ctg.server.isc.exceptions.ISCParsingException;

/**
 * The capability exchange. "My" is the side that writes a request, "Cics" its partner. A request
 * body: sessions (int), my APPLID, my qualifier, the partner's APPLID, the partner's qualifier
 * (8 characters each), callback address (text), callback port (int). A response body: response
 * (int, 1 accepted, 2 rejected), reason (int).
 */
public class CapexInboundExchangeHeader {
    private int requestedSessions;
    private String myAPPLID;
    private String myAPPLIDHLQ;
    private String cicsAPPLID;
    private String cicsAPPLIDHLQ;
    private String callBackIPAddress = "";
    private int callBackPort;
    private int cicsSessions;
    private String myActualAPPLID;
    private String myActualAPPLIDHLQ;
    private String actualCicsAPPLID;
    private String actualCicsAPPLIDHLQ;
    private int response;
    private int reason;

    public CapexInboundExchangeHeader() {
    }

    /** Reads the partner's request; the response is then 1, accepted. */
    public void readRequest(ISFieldHeader field, InputStream in) throws IOException, ISCParsingException {
        if (field.getType() != ISFieldHeader.ISFieldHeaderType.CAPABILITY_EXCHANGE_REQUEST) {
            throw new ISCParsingException("Not a capability exchange request: " + field);
        }
        DataInputStream b = Fields.body(field, in);
        cicsSessions = b.readInt();
        actualCicsAPPLID = Fields.name(b, 8);
        actualCicsAPPLIDHLQ = Fields.name(b, 8);
        myActualAPPLID = Fields.name(b, 8);
        myActualAPPLIDHLQ = Fields.name(b, 8);
        callBackIPAddress = b.readUTF();
        callBackPort = b.readInt();
        response = 1;
    }

    /** Reads the partner's response. */
    public void readReply(ISFieldHeader field, InputStream in) throws IOException, ISCParsingException {
        if (field.getType() != ISFieldHeader.ISFieldHeaderType.CAPABILITY_EXCHANGE_RESPONSE) {
            throw new ISCParsingException("Not a capability exchange response: " + field);
        }
        DataInputStream b = Fields.body(field, in);
        response = b.readInt();
        reason = b.readInt();
    }

    /** Writes this side's request. */
    public void writeRequest(OutputStream out) throws IOException {
        Fields.Body b = new Fields.Body();
        b.writeInt(requestedSessions);
        Fields.name(b, myAPPLID, 8);
        Fields.name(b, myAPPLIDHLQ, 8);
        Fields.name(b, cicsAPPLID, 8);
        Fields.name(b, cicsAPPLIDHLQ, 8);
        b.writeUTF(callBackIPAddress);
        b.writeInt(callBackPort);
        b.writeField(out, ISFieldHeader.ISFieldHeaderType.CAPABILITY_EXCHANGE_REQUEST);
    }

    /** Writes this side's response. */
    public void writeReply(OutputStream out) throws IOException {
        Fields.Body b = new Fields.Body();
        b.writeInt(response);
        b.writeInt(reason);
        b.writeField(out, ISFieldHeader.ISFieldHeaderType.CAPABILITY_EXCHANGE_RESPONSE);
    }

    public void setRequestedSessions(int sessions) {
        requestedSessions = sessions;
    }

    public int getCicsSessions() {
        return cicsSessions;
    }

    public void setMyAPPLID(String applid) {
        myAPPLID = applid;
    }

    public void setMyAPPLIDHLQ(String hlq) {
        myAPPLIDHLQ = hlq;
    }

    public void setCicsAPPLID(String applid) {
        cicsAPPLID = applid;
    }

    public void setCicsAPPLIDHLQ(String hlq) {
        cicsAPPLIDHLQ = hlq;
    }

    /** Where the writer of a request takes the partner's own request. */
    public void setCallBack(String ipAddress, int port) {
        callBackIPAddress = ipAddress;
        callBackPort = port;
    }

    /** This side's APPLID as the partner named it. */
    public String getMyActualAPPLID() {
        return myActualAPPLID;
    }

    public String getMyActualAPPLIDHLQ() {
        return myActualAPPLIDHLQ;
    }

    /** The partner's own APPLID. */
    public String getActualCicsAPPLID() {
        return actualCicsAPPLID;
    }

    public String getActualCicsAPPLIDHLQ() {
        return actualCicsAPPLIDHLQ;
    }

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getCallBackIPAddress() {
        return callBackIPAddress;
    }

    public int getCallBackPort() {
        return callBackPort;
    }

    @Override
    public String toString() {
        return "Capex[sessions " + requestedSessions + "/" + cicsSessions + ", " + myAPPLID + "." + myAPPLIDHLQ + " -> "
                + cicsAPPLID + "." + cicsAPPLIDHLQ + ", callback " + callBackIPAddress + ":" + callBackPort + ", response "
                + response + ", reason " + reason + "]";
    }
}

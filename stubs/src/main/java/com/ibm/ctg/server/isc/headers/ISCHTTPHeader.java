// Stub: stand-in for the outside library's X-ibm-cics-is header value (not the real library; a layout of its own).
package com.ibm.ctg.server.isc.headers;

import java.io.UnsupportedEncodingException;

import com.ibm.ctg.server.isc.exceptions.ISCParsingException;

/**
 * The value of the HTTP header X-ibm-cics-is, 42 characters: version (1), message type (4),
 * conversation id (8), conversation state (5), chain state (4), byte order B or L (1),
 * transaction (4, at 23), chain sequence (5), conversation sequence (5), CCSID (5).
 */
public class ISCHTTPHeader {
    private final int version;
    private String value;
    private int messageType = 7000;
    private String conversationId = "";
    private int convState = 8000;
    private int chainState = 3000;
    private boolean bigEndian = true;
    private String transaction = "";
    private int chainSeqNum = 1;
    private int convSeqNum = 1;
    private int ccsid;

    private ISCHTTPHeader(int version) {
        this.version = version;
    }

    /** A header of the version. */
    public static ISCHTTPHeader getHeader(int version) {
        return new ISCHTTPHeader(version);
    }

    /** Parses a header value. */
    public void readHeader(String text) throws ISCParsingException {
        try {
            if (text.length() < 42 || text.charAt(0) - '0' != version) {
                throw new ISCParsingException("Not a version " + version + " IS header: " + text);
            }
            messageType = Integer.parseInt(text.substring(1, 5));
            conversationId = text.substring(5, 13).trim();
            convState = Integer.parseInt(text.substring(13, 18));
            chainState = Integer.parseInt(text.substring(18, 22));
            bigEndian = text.charAt(22) == 'B';
            transaction = text.substring(23, 27).trim();
            chainSeqNum = Integer.parseInt(text.substring(27, 32));
            convSeqNum = Integer.parseInt(text.substring(32, 37));
            ccsid = Integer.parseInt(text.substring(37, 42));
            value = text;
        } catch (NumberFormatException e) {
            throw new ISCParsingException(e);
        }
    }

    /** The header value. */
    public String writeHeader() {
        return String.format("%d%04d%-8.8s%05d%04d%c%-4.4s%05d%05d%05d", version, messageType, conversationId, convState,
                chainState, bigEndian ? 'B' : 'L', transaction, chainSeqNum, convSeqNum, ccsid);
    }

    public int getMessageType() {
        return messageType;
    }

    /** The value as read, for trace. */
    public Object getCommand() {
        return value;
    }

    public char[] getConversationID() {
        return conversationId.toCharArray();
    }

    public void setConversationID(char[] id) throws UnsupportedEncodingException {
        conversationId = new String(id);
    }

    public int getConvState() {
        return convState;
    }

    public void setConvState(int convState) {
        this.convState = convState;
    }

    public int getChainState() {
        return chainState;
    }

    public void setChainState(int chainState) {
        this.chainState = chainState;
    }

    public int getChainSeqNum() {
        return chainSeqNum;
    }

    public void setChainSeqNum(int chainSeqNum) {
        this.chainSeqNum = chainSeqNum;
    }

    public int getConvSeqNum() {
        return convSeqNum;
    }

    public void setConvSeqNum(int convSeqNum) {
        this.convSeqNum = convSeqNum;
    }

    public void setCcsid(int ccsid) {
        this.ccsid = ccsid;
    }

    public void setBigEndian(boolean bigEndian) {
        this.bigEndian = bigEndian;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }
}

package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.server.isc.Connection;
import com.ibm.ctg.server.isc.exceptions.ConnectionException;
import com.ibm.ctg.server.isc.exceptions.SessionInterruptException;
import com.ibm.ctg.server.isc.headers.ISCHTTPHeader;
import com.ibm.ctg.util.Base64Encoder;
import com.ibm.ctg.util.Event;
import com.ibm.ctg.util.OriginData;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Buffers ISC payload bytes and sends each full buffer to CICS as one HTTP chunk, carrying chain
 * and conversation state in the ISC header. It waits for pacing from CICS every four chunks.
 */
public class InboundHTTPWriter extends OutputStream {
    public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/inbound/InboundHTTPWriter.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-ZA1 (c) Copyright IBM Corp. 2016, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * By default we use a buffer of about 240k
     */
    public static final int DEFAULT_CHUNKSIZE = 247920;

    /**
     * Minimum space required in the buffer before it is sent off to CICS.
     */
    private static final int MINIMUM_SPACE_REQUIRED = 40;

    /**
     * The maximum buffer size
     */
    private int chunkSize = 0;

    /**
     * Used to allow us to handle pacing
     */
    private Event pace = new Event();

    /**
     * The current write position within the buffer.
     */
    private int currentBufferPosition = 0;

    /**
     * The current buffer
     */
    private byte[] buffer = null;

    /**
     * Used to keep track of the chain within the flow of the conversation.
     */
    private int chain = 1000;

    /**
     * Used to keep track of the flow of the conversation.
     */
    private int convState = 8000;

    boolean sentAttach = false;

    /**
     * Used to keep track of the chain state
     */
    private int chainSeqNumber = 1;

    /**
     * Used to keep track of the conversation seq number
     */
    private int convSeqNumber = 1;

    private long timeoutStarttime = 0;

    private long overallTimeout = 0;

    /**
     * The ODR HTTP header
     */
    private static final String ORIGIN_DATA_HEADER = "X-ibm-cics-is-odr";

    /**
     * Used to track if the request has already failed without us having to send anything else.
     */
    private boolean earlyFail = false;

    /**
     * Used for talking to CICS
     */
    private InboundConnection conn;

    /**
     * The session that owns this helper
     */
    private InboundSession session;

    private boolean outBoundWriter = false;

    private CICSLogHelper logHelper;

    public InboundHTTPWriter(InboundSession session, InboundConnection myConn) {

	logHelper = CTGInboundAdapter.getLogHelper();
	logHelper.traceEntry(this, "InboundHTTPWriter()", session);

	this.conn = myConn;
	this.session = session;
	this.chunkSize = DEFAULT_CHUNKSIZE;
	this.buffer = new byte[this.chunkSize];

	logHelper.traceExit(this, "InboundHTTPWriter()", "");
    }

    public InboundHTTPWriter(InboundSession session, Connection conn, int chunkSize) {

	logHelper = CTGInboundAdapter.getLogHelper();
	logHelper.traceEntry(this, "InboundHTTPWriter()", session);

	this.conn = session.getConnection();
	this.session = session;
	this.chunkSize = chunkSize;
	this.buffer = new byte[chunkSize];

	logHelper.traceExit(this, "InboundHTTPWriter()", "");
    }

    @Override
    public void write(int b) throws IOException, SessionInterruptException {
	byte array[] = new byte[] { (byte) b };
	this.write(array, 0, 1);
    }

    @Override
    public void write(byte[] b) throws IOException, SessionInterruptException {

	this.write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException, SessionInterruptException {

	logHelper.traceEntry(this, "write", "Offset=" + off + ", Len=" + len);

	// When 40 bytes or fewer are free, the pending chunk is sent before new data is copied in, so
	// small writes do not start in an almost-full buffer.
	if ((this.chunkSize - this.currentBufferPosition) <= MINIMUM_SPACE_REQUIRED) {
	    flush();
	}

	while (len > 0) {

	    int copyAmount = Math.min(this.chunkSize - this.currentBufferPosition, len);

	    System.arraycopy(b, off, this.buffer, this.currentBufferPosition, copyAmount);

	    this.currentBufferPosition += copyAmount;

	    off += copyAmount;
	    len -= copyAmount;

	    // Only flush if we have more data to copy, otherwise the next
	    // call to this write will flush.
	    if (len > 0) {
		flush();
	    }
	}
    }

    public void reset() {
	this.currentBufferPosition = 0;
	this.convSeqNumber = 1;
	this.chainSeqNumber = 1;
	this.chain = 1000;
	this.convState = 8000;
	this.sentAttach = false;
	this.earlyFail = false;
    }

    @Override
    public void flush() throws IOException, SessionInterruptException {
	logHelper.traceEntry(this, "flush", "");

	try {

	    InboundHTTPRequest request = new InboundHTTPRequest();

	    if (outBoundWriter) {
		request.setAsRequestType();
	    }

	    request.addHeader(InboundHTTPRequest.ISC_HTTP_USER_AGENT_STRING, InboundHTTPRequest.ISC_HTTP_USER_AGENT);

	    // get cics header
	    ISCHTTPHeader isHeader = ISCHTTPHeader.getHeader(conn.getVersion());

	    try {

		// Get the conversation of the session
		InboundConversation conv = null;

		// The session state is checked under the session lock, so a chunk is never built for a
		// session that has already left its sending states.
		synchronized (session) {

		    if (session.getState() != InboundSession.InboundSessionState.SENDING_RESPONSE
			    && session.getState() != InboundSession.InboundSessionState.SENDING_REQUEST)
			throw new ConnectionException("Session has been deallocated");

		    conv = session.getConversation();
		}

		isHeader.setConversationID(conv.getConversationId());
		isHeader.setConvState(this.convState);
		isHeader.setChainState(this.chain);
		isHeader.setChainSeqNum(this.chainSeqNumber);
		isHeader.setConvSeqNum(this.convSeqNumber);
		isHeader.setCcsid(this.session.getCCSID());
		isHeader.setBigEndian(true); // Always sent to CICS as Big Endian

		// We create the ODR first time through only.
		if (!sentAttach) {

		    sentAttach = true;

		    // add ODR if present
		    OriginData originData = session.getOriginData();

		    if (originData != null) {
			logHelper.traceDebug(this, "adding OriginData to header " + originData);
			String encodedData = Base64Encoder.encode(originData.getOriginData());
			request.addHeader(ORIGIN_DATA_HEADER, encodedData);
		    }
		}

		// If this is not the first chunk and we are %4 chunks
		// through then we wait for a pace response to come in.
		if ((this.chainSeqNumber != 1) && (((this.chainSeqNumber - 1) % 4) == 0)) {
		    // Don't pace back to CICS until it has paced back to us

		    logHelper.traceDebug(this, "Waiting for Pacing chunk " + this.chainSeqNumber);
		    try {

			if (overallTimeout > 0) {
			    // The wait is limited to whatever remains of the overall timeout. For example,
			    // with a 30000 ms timeout set 28000 ms ago, it waits at most 2000 ms; if the
			    // remainder is zero or less, it fails without waiting.
			    int timeoutDelta = this.calculateRemainingTimeout();

			    if (timeoutDelta <= 0) {
				throw new SessionInterruptException(
					SessionInterruptException.SessionInterruptReason.REQUEST_TIMED_OUT);
			    }

			    boolean paceReceived = pace.waitForEvent(timeoutDelta);

			    if (!paceReceived) {
				throw new SessionInterruptException(
					SessionInterruptException.SessionInterruptReason.REQUEST_TIMED_OUT);
			    }
			} else {
			    pace.waitForEvent();
			}
		    } catch (InterruptedException ie) {
			throw new SessionInterruptException(
				SessionInterruptException.SessionInterruptReason.REQUEST_TIMED_OUT);
		    }

		    // If we received interruption marker then make sure we
		    // fail now.
		    if (this.earlyFail) {
			this.earlyFail = false;
			throw new SessionInterruptException(
				SessionInterruptException.SessionInterruptReason.EARLY_FAILURE_ON_OUTBOUND_REQUEST);
		    }

		    logHelper.traceDebug(this, "Pacing arrived");
		}

		request.addHeader(InboundHTTPRequest.ISC_HTTP_LENGTH_STRING, "" + this.currentBufferPosition);
		logHelper.traceDebug(this, "Content-Length is " + this.currentBufferPosition);

	    } catch (UnsupportedEncodingException e1) {
		logHelper.traceEx(this, e1);
		throw new ConnectionException(e1);
	    }

	    String iscHeaderData = isHeader.writeHeader();
	    logHelper.traceDebug(this, "Adding ISC HTTP header {" + InboundHTTPRequest.ISC_HTTP_XIBMCICS_VALUE + "} = {"
		    + iscHeaderData + "}");
	    request.addHeader(InboundHTTPRequest.ISC_HTTP_XIBMCICS_VALUE, iscHeaderData);

	    byte[] headerBytes;
	    try {
		headerBytes = request.getHeaderBytes();

		synchronized (session) {

		    // An outbound writer sends a single request through a new sender on the connection and
		    // then returns to normal mode, without resetting the writer's state.
		    if (outBoundWriter) {
			InboundSender toCICS = new InboundSender(session.getConnection().getToCICS());
			toCICS.write(headerBytes, this.buffer, 0, this.currentBufferPosition);
			outBoundWriter = false;
		    } else {

			logHelper.traceHex(this, headerBytes, "ISC-HEADER");
			logHelper.traceHex(this, Arrays.copyOfRange(buffer, 0, this.currentBufferPosition),
				"ISC-PAYLOAD");
			session.getSender().write(headerBytes, this.buffer, 0, this.currentBufferPosition);

			// The ISC buffer represents the data sent to CICS
			// under the header just sent
			// The buffer is emptied below, so that the next write
			// operation starts pre writing to this buffer.

			session.setWorkHasBeenSent();
		    }
		}

	    } catch (IOException e) {
		logHelper.traceEx(this, e);
		throw new ConnectionException(e);
	    }

	    // If we just sent the first chunk; as in requestComplete, a
	    // state set to end is kept for the rest of the chain
	    if (this.chain == 1000) {
		this.chain = 2000;
		if (this.convState == 8000) {
		    this.convState = 9000;
		}
	    }

	} catch (ConnectionException e) {
	    logHelper.traceEx(this, e);
	    throw new IOException(e.getMessage());
	}

	// The sequence number advances and the buffer empties on both paths.
	this.chainSeqNumber++; // Move to the next one
	this.currentBufferPosition = 0;

	logHelper.traceExit(this, "flush", "");
    }

    @Override
    public void close() {
    }

    public int getChunkSize() {
	return this.chunkSize;
    }

    public void setEndOfConversation() {
	this.convState = 10000;
    }

    public void setIntermediateConversation() {
	this.convState = 9000;
    }

    public void requestComplete() throws IOException, SessionInterruptException {
	logHelper.traceEntry(this, "requestComplete", "");

	// The remaining buffered data, possibly empty, is sent marked as chain end. After that, the
	// chain restarts at the first chunk under the next conversation sequence number.
	this.chain = 3000;

	// Finish the chain
	flush();

	this.chain = 1000;

	// A conversation that was still in its first state moves to continuing once a full request has
	// been sent; a state set to end is kept.
	if (this.convState == 8000) {
	    this.convState = 9000;
	}

	this.chainSeqNumber = 1;
	this.convSeqNumber++;
    }

    public InboundSession getSession() {
	return this.session;
    }

    public InboundConnection getConnection() {
	return this.conn;
    }

    public int getConvState() {
	return this.convState;
    }

    /**
     * The current conversation has been allowed to send a chunk of data to CICS.
     */
    public void pace() {
	logHelper.traceEntry(this, "Pace", "");

	this.pace.signalEvent();

	logHelper.traceExit(this, "Pace", "");
    }

    /**
     * Sends a header-only pace message with Content-Length 0, continuing conversation state and
     * chain state 4000, using no buffered data.
     */
    public void sendPace() throws ConnectionException {

	logHelper.traceEntry(this, "sendPace", "");

	InboundHTTPRequest request = new InboundHTTPRequest();
	request.addHeader(InboundHTTPRequest.ISC_HTTP_USER_AGENT_STRING, InboundHTTPRequest.ISC_HTTP_USER_AGENT);

	// get cics header
	ISCHTTPHeader isHeader = ISCHTTPHeader.getHeader(conn.getVersion());

	try {

	    // Get the conversation of the session
	    InboundConversation conv = session.getConversation();

	    isHeader.setConversationID(conv.getConversationId());
	    isHeader.setConvState(9000);
	    isHeader.setChainState(4000);
	    request.addHeader(InboundHTTPRequest.ISC_HTTP_LENGTH_STRING, "0");
	    logHelper.traceDebug(this, "Content-Length is {0}");

	} catch (UnsupportedEncodingException e1) {
	    logHelper.traceEx(this, e1);
	    throw new ConnectionException(e1);
	}

	String iscHeaderData = isHeader.writeHeader();
	logHelper.traceDebug(this, "Adding ISC HTTP header {" + InboundHTTPRequest.ISC_HTTP_XIBMCICS_VALUE + "} = {"
		+ iscHeaderData + "}");
	request.addHeader(InboundHTTPRequest.ISC_HTTP_XIBMCICS_VALUE, iscHeaderData);

	byte[] headerBytes;
	try {
	    headerBytes = request.getHeaderBytes();

	    session.getSender().write(headerBytes, true);
	} catch (IOException e) {
	    logHelper.traceEx(this, e);
	    throw new ConnectionException(e);
	}

	logHelper.traceExit(this, "sendPace", "");
    }

    public int calculateRemainingTimeout() {
	long currentTime = System.currentTimeMillis();

	// The result is milliseconds left, and it is negative once the deadline has passed. A very
	// large remainder does not fit in int when cast.
	return (int) ((timeoutStarttime + overallTimeout) - currentTime);
    }

    public long getOverallTimeout() {
	return overallTimeout;
    }

    /**
     * The timeout is measured from the moment it is set, not from the start of the send.
     */
    public void setOverallTimeout(long overallTimeout) {
	this.timeoutStarttime = System.currentTimeMillis();
	this.overallTimeout = overallTimeout;

	logHelper.traceDebug(this, "Overall timeout={" + this.overallTimeout + "}, start time={" + timeoutStarttime
		+ "}");
    }

    public void disableOverallTimeout() {
	this.overallTimeout = 0;
    }

    /**
     * A method that can be called to cause the currently executing send to fail early.
     */
    public void interruptSend() {
	logHelper.traceEntry(this, "interruptSend()", "");

	// The flag is set before the event is signalled, so a flush waiting for pacing sees it as soon
	// as it wakes.
	this.earlyFail = true;
	this.pace.signalEvent();

	logHelper.traceExit(this, "interruptSend()", "");
    }

    public void setOutBoundType() {
	outBoundWriter = true;
    }

}

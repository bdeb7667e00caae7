package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.server.isc.HTTPRequest;
import com.ibm.ctg.server.isc.exceptions.ISCParsingException;
import com.ibm.ctg.util.OSVersion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Builds and parses the HTTP framing around ISC data: the start line, the header map, and a
 * payload of length Content-Length.
 */
public class InboundHTTPRequest {

    public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/inbound/InboundHTTPRequest.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-ZA1 (c) Copyright IBM Corp. 2016, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private HTTP_TYPE type = HTTP_TYPE.HTTP_RESPONSE;

    /**
     * The HTTP operation for this connection.
     */
    public static final String ISC_HTTP_POST = "POST";

    private static final String HTTP_RESPONSE_TEXT_OK = "OK";
    private static final int HTTP_RESPONSE_OK = 200;

    /**
     * The HTTP ISC Protocol
     */
    public static final String ISC_HTTP_PROTOCOL = "HTTP/1.1";

    /**
     * The separator between HTTP tokens
     */
    public static final String ISC_HTTP_SPACE = " ";

    /**
     * The HTTP line terminator
     */
    public static final String ISC_HTTP_NEWLINE = "\r\n";

    /**
     * The separator between an HTTP header name and its value
     */
    public static final String ISC_HTTP_COLON_SPACE = ": ";

    /**
     * The HTTP ISC Content-Type HTTP field
     */
    public static final String ISC_HTTP_CONTENT_TYPE = "Content-Type";

    /**
     * The HTTP ISC Content-Type value
     */
    public static final String ISC_HTTP_CONTENT_TYPE_VALUE = "application/vnd.ibm.cics.isc";

    /**
     * The HTTP ISC header field name
     */
    public static final String ISC_HTTP_XIBMCICS_VALUE = "X-ibm-cics-is";

    /**
     * The HTTP Connection field
     */
    public static final String ISC_HTTP_CONNECTION_COMMAND = "Connection";

    /**
     * The HTTP keep alive setting.
     */
    public static final String ISC_HTTP_CONNECTION_KEEPALIVE = "Keep-Alive";

    /**
     * The HTTP close setting.
     */
    public static final String ISC_HTTP_CONNECTION_CLOSE = "close";

    /**
     * The HTTP ISC Skeleton HTTP information.
     */
    public static final String ISC_HTTP_SKELETON = ISC_HTTP_PROTOCOL + " " + HTTP_RESPONSE_OK + " "
	    + HTTP_RESPONSE_TEXT_OK + ISC_HTTP_NEWLINE + ISC_HTTP_CONTENT_TYPE + ISC_HTTP_COLON_SPACE
	    + ISC_HTTP_CONTENT_TYPE_VALUE + ISC_HTTP_NEWLINE + ISC_HTTP_CONNECTION_COMMAND
	    + ISC_HTTP_COLON_SPACE + ISC_HTTP_CONNECTION_KEEPALIVE + ISC_HTTP_NEWLINE;

    public static final String ISC_HTTP_LENGTH_STRING = "Content-Length";

    public static byte[] ISC_HTTP_SKEL_BYTES = null;
    public static byte[] ISC_HTTP_SPACE_BYTES = null;
    public static byte[] ISC_HTTP_NEWLINE_BYTES = null;
    public static byte[] ISC_HTTP_COLON_SPACE_BYTES = null;

    /**
     * The encoding for ISC data on HTTP
     */
    public static final String ISC_HTTP_ENCODING = "UTF-8";

    public static final String ISC_HTTP_USER_AGENT_STRING = "User-Agent";

    public static String ISC_HTTP_USER_AGENT = "";

    public enum HTTP_TYPE {
	HTTP_REQUEST, HTTP_RESPONSE;
    }

    protected byte[] data = new byte[0];

    /**
     * Holds the name/value pairs of the HTTP header.
     */
    protected HashMap<String, String> headers = null;

    static {

	try {
	    ISC_HTTP_SKEL_BYTES = ISC_HTTP_SKELETON.getBytes(ISC_HTTP_ENCODING);
	    ISC_HTTP_SPACE_BYTES = ISC_HTTP_SPACE.getBytes(ISC_HTTP_ENCODING);
	    ISC_HTTP_NEWLINE_BYTES = ISC_HTTP_NEWLINE.getBytes(ISC_HTTP_ENCODING);
	    ISC_HTTP_COLON_SPACE_BYTES = ISC_HTTP_COLON_SPACE.getBytes(ISC_HTTP_ENCODING);
	} catch (UnsupportedEncodingException e) {
	    CTGInboundAdapter.getLogHelper().traceEx(InboundHTTPRequest.class, e);
	}

	ISC_HTTP_USER_AGENT = "IBM_CICS_Transaction_Gateway/";

	ISC_HTTP_USER_AGENT = ISC_HTTP_USER_AGENT + "10.1.0.0";
	// The User-Agent value is the product name, then a fixed version, then the operating system
	// name in parentheses.
	ISC_HTTP_USER_AGENT = ISC_HTTP_USER_AGENT + "(" + OSVersion.OPERATING_SYSTEM.getName() + ")";
    }

    private CICSLogHelper logHelper;

    public InboundHTTPRequest() {

	logHelper = CTGInboundAdapter.getLogHelper();

	headers = new HashMap<String, String>();
    }

    /**
     * Adds a HTTP heading [key/value pair] to the headers being sent to the gateway.
     *
     * @param name
     *            key
     * @param value
     *            field for the HTTP heading.
     */
    public void addHeader(String name, String value) {
	headers.put(name, value);
    }

    public String getHeaderValue(String name) {
	return headers.get(name);
    }

    public Set<String> getAllHeaderNames() {
	return headers.keySet();
    }

    /**
     *
     * Reads a HTTP request off the input stream and parses it out
     *
     * @param cicsData
     *            The stream on which the HTTP request can be read
     *
     * @throws ISCParsingException
     * @throws IOException
     */
    public void readRequest(InputStream cicsData) throws ISCParsingException, IOException {

	logHelper.traceEntry(this, "readRequest()", cicsData);

	String strOperation = readWord(cicsData, false);

	logHelper.traceDebug(this, "Operations = " + strOperation);

	if (!strOperation.equals(ISC_HTTP_POST))
	    throw new ISCParsingException("Incoming request did not contain correct eyecatcher protocol");

	// The request target between the method and the protocol is read and discarded.
	readWord(cicsData, false);

	String strProtocol = readWord(cicsData, false);

	if (!strProtocol.equals(ISC_HTTP_PROTOCOL))
	    throw new ISCParsingException("Incoming request did not contain correct eyecatcher protocol");

	// ----------------------------------------------------------
	// loop around, pulling header value pairs
	// break out if we get a blank line in the file
	// add all to the internal table
	// ----------------------------------------------------------

	headers.clear();

	// Each header line is read as a name token and then the rest of the line as its value. The
	// loop stops at the first empty line, which ends the HTTP header block.
	String name = readWord(cicsData, false);
	while (name != null && name.length() != 0) {
	    int colonIndex = name.indexOf(':');
	    // Removes the trailing colon from the name token. A name with no colon, or one that starts
	    // with a colon, is stored as read.
	    if (colonIndex > 0) {
		name = name.substring(0, colonIndex);
	    }
	    logHelper.traceDebug(this, "name after trimming :" + name);

	    String value = readWord(cicsData, true);
	    logHelper.traceDebug(this, "value :" + value);
	    // A repeated header name replaces the earlier value, so only the last one is kept.
	    addHeader(name, value);

	    name = readWord(cicsData, false);
	}

	// ----------------------------------------------------------
	// get the length from the header
	// ----------------------------------------------------------

	String strDataLength = getHeaderValue(ISC_HTTP_LENGTH_STRING);

	if (strDataLength == null)
	    throw new ISCParsingException("No Content-Length header on incoming message");

	// A non-numeric Content-Length throws NumberFormatException, which is not an
	// ISCParsingException.
	int dataLength = Integer.parseInt(strDataLength);

	// ----------------------------------------------------------
	// get the data off the stream
	// ----------------------------------------------------------

	if (dataLength > 0) {
	    data = readPayload(cicsData, dataLength);
	}

	logHelper.traceExit(this, "readRequest", "");
    }

    /**
     * Reads a HTTP reply off the input stream and parses it out
     *
     * @param cicsData
     *            The stream on which the HTTP reply can be read
     *
     * @throws ISCParsingException
     * @throws IOException
     */
    public void readReply(InputStream cicsData) throws ISCParsingException, IOException {

	logHelper.traceEntry(this, "readReply()", cicsData);

	String strProtocol = readWord(cicsData, false);
	logHelper.traceDebug(this, "Protocol = " + strProtocol);

	if (!strProtocol.equals(ISC_HTTP_PROTOCOL))
	    throw new ISCParsingException("Incoming request did not contain correct eyecatcher protocol");

	// ----------------------------------------------------------
	// hack the next two values apart - will be of the form
	// 200 OK
	// Or
	// 405 Method not allowed
	// ----------------------------------------------------------
	String response = readWord(cicsData, false);
	// The reason text is read to the end of the line, so the line must be exactly "200 OK" to be
	// accepted.
	String responseText = readWord(cicsData, true);
	logHelper.traceDebug(this, "response = {" + response + "} text = {" + responseText + "}");

	// A non-numeric status code throws NumberFormatException instead of ISCParsingException.
	int intResponse = Integer.parseInt(response);

	if (intResponse != HTTP_RESPONSE_OK)
	    throw new ISCParsingException("Error code from HTTP was " + response + "(" + responseText + ")");

	if (!HTTP_RESPONSE_TEXT_OK.equals(responseText))
	    throw new ISCParsingException("Error code from HTTP was " + response + "(" + responseText + ")");

	// ----------------------------------------------------------
	// loop around, pulling header value pairs
	// break out if we get a blank line in the file
	// add all to the internal table
	// ----------------------------------------------------------
	headers.clear();

	String name = readWord(cicsData, false);
	while (name != null && name.length() != 0) {

	    int colonIndex = name.indexOf(':');
	    if (colonIndex > 0) {
		name = name.substring(0, colonIndex);
	    }

	    String value = readWord(cicsData, true);

	    addHeader(name, value);

	    name = readWord(cicsData, false);
	}

	// ----------------------------------------------------------
	// get the length from the header
	// ----------------------------------------------------------
	String strDataLength = getHeaderValue(ISC_HTTP_LENGTH_STRING);

	if (strDataLength == null)
	    throw new ISCParsingException("No Content-Length header on incoming message");

	int dataLength = Integer.parseInt(strDataLength);

	// ----------------------------------------------------------
	// get the data off the stream
	// ----------------------------------------------------------
	if (dataLength > 0) {
	    data = readPayload(cicsData, dataLength);
	}

	logHelper.traceExit(this, "readReply", "");
    }

    private static byte[] readPayload(InputStream stream, int length) throws IOException {
	// Reads in pieces of at most 8192 bytes so the scratch buffer stays small however large the
	// declared length is; a 20000-byte payload is read with a chunk of 8192, and a 100-byte
	// payload with a chunk of 100.
	int chunkLength = Math.min(length, 8192);
	ByteArrayOutputStream payload = new ByteArrayOutputStream(chunkLength);
	byte[] chunk = new byte[chunkLength];
	int remaining = length;
	while (remaining > 0) {
	    // A single read may return fewer bytes than asked for, so the loop runs until exactly the
	    // declared length has been copied; it never reads past it into the next message.
	    int dataRead = stream.read(chunk, 0, Math.min(chunk.length, remaining));
	    // A stream that ends before the declared length arrives is an error, not a short payload,
	    // so a truncated message is never passed on as complete.
	    if (dataRead == -1) {
		throw new IOException("End of stream"); // End of stream
	    }
	    payload.write(chunk, 0, dataRead);
	    remaining -= dataRead;
	}
	return payload.toByteArray();
    }

    /**
     * Returns the bytes up to the first carriage return, or up to the first space when allowSpace
     * is false. Each byte is taken as one character, so multi-byte UTF-8 text is not decoded here.
     * An empty result means the line was blank, which ends the header loops.
     */
    protected String readWord(InputStream stream, boolean allowSpace) throws IOException {

	// Stuff a word from HTTP into a StringBuffer and return it as a String
	StringBuffer output = new StringBuffer(100);

	int newbyte;
	boolean continueParsing = true;

	while (continueParsing) {
	    newbyte = 0;
	    newbyte = stream.read();

	    // Find out if we've reached the end of the stream and end.
	    if (newbyte == -1) {
		logHelper.traceDebug(this, "End of stream!");
		throw new IOException("End of stream");
	    }

	    // write the character to a StringBuffer
	    if (newbyte != 0x0D && (newbyte != 0x20 || allowSpace)) {
		output.append((char) newbyte);
	    } else {
		// Go get the next piece
		continueParsing = false;

		// Eat the line feed following the carriage return.
		if (newbyte == 0x0D) {
		    // The byte after a carriage return is dropped without being checked, on the assumption
		    // that it is the line feed of a CRLF pair. After a space no byte is dropped.
		    newbyte = stream.read();
		}
	    }
	}
	return output.toString();
    }

    public byte[] getHeaderBytes() throws IOException {
	logHelper.traceEntry(this, "getHeaderBytes()", "");

	boolean isHeadersInMessage = false;

	// ------------------------------------
	// Build the result
	// ------------------------------------

	ByteArrayOutputStream headerByteStream = new ByteArrayOutputStream();

	// Request-type messages start with the status/skeleton line of HTTPRequest, and responses with
	// this class's own response skeleton, "HTTP/1.1 200 OK" plus the Content-Type and Connection
	// lines.
	if (type != HTTP_TYPE.HTTP_RESPONSE) {
	    headerByteStream.write(HTTPRequest.ISC_HTTP_SKEL_BYTES);
	} else {
	    headerByteStream.write(ISC_HTTP_SKEL_BYTES);
	}

	// ------------------------------------
	// Merge in all of the remaining headers
	// ------------------------------------
	Set<String> names = headers.keySet();
	Iterator<String> nameIt = names.iterator();

	while (nameIt.hasNext()) {

	    isHeadersInMessage = true;

	    String name = nameIt.next();
	    String value = headers.get(name);

	    headerByteStream.write(name.getBytes(ISC_HTTP_ENCODING));
	    headerByteStream.write(ISC_HTTP_COLON_SPACE_BYTES);
	    headerByteStream.write(value.getBytes(ISC_HTTP_ENCODING));
	    headerByteStream.write(ISC_HTTP_NEWLINE_BYTES);
	}

	// ------------------------------------------------------
	// If we don't have headers then make sure we add one more
	// new line
	// ------------------------------------------------------
	if (!isHeadersInMessage) {
	    headerByteStream.write(ISC_HTTP_NEWLINE_BYTES);
	}

	// ------------------------------------------------------
	// Add the new line, the ISC payload will follow
	// ------------------------------------------------------
	headerByteStream.write(ISC_HTTP_NEWLINE_BYTES);

	logHelper.traceExit(this, "getHeaderBytes()", "");
	return headerByteStream.toByteArray();

    }

    /**
     * Computes the header size from the same parts getHeaderBytes writes, counting characters of
     * names and values.
     */
    public int getReplyLength() {

	logHelper.traceEntry(this, "getRequestLength()", "");

	int size = 0;
	boolean isHeadersInMessage = false;

	// ------------------------------------
	// Build the result
	// ------------------------------------
	size += ISC_HTTP_SKEL_BYTES.length;

	// ------------------------------------
	// Merge in all of the remaining headers
	// ------------------------------------
	Set<String> names = headers.keySet();
	Iterator<String> nameIt = names.iterator();

	while (nameIt.hasNext()) {

	    isHeadersInMessage = true;
	    String name = nameIt.next();
	    String value = headers.get(name);

	    size += name.length();
	    size += ISC_HTTP_COLON_SPACE_BYTES.length;
	    size += value.length();
	    size += ISC_HTTP_NEWLINE_BYTES.length;
	}

	// ------------------------------------------------------
	// If we don't have headers then make sure we add one more
	// new line
	// ------------------------------------------------------
	if (!isHeadersInMessage) {
	    size += ISC_HTTP_NEWLINE_BYTES.length;
	}

	// ------------------------------------------------------
	// Add the new line, the ISC payload will follow
	// ------------------------------------------------------
	size += ISC_HTTP_NEWLINE_BYTES.length;

	logHelper.traceExit(this, "getReplyLength()", Integer.toString(size));

	return size;
    }

    public byte[] getPayloadData() {
	return data;
    }

    public void setAsRequestType() {
	type = HTTP_TYPE.HTTP_REQUEST;
    }

    public String getTransaction() {
	String transaction = null;
	// The transaction is taken as characters 24 to 27 of the ISC header value; a value shorter
	// than 28 characters throws StringIndexOutOfBoundsException.
	String headerValue = getHeaderValue(ISC_HTTP_XIBMCICS_VALUE);
	if (headerValue != null) {
	    transaction = headerValue.substring(24, 28);
	    System.out.println("transaction received " + transaction);
	}
	return transaction;
    }

}

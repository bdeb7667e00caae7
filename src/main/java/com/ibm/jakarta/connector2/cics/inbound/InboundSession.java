package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.client.Channel;
import com.ibm.ctg.server.isc.ReceiverInputStream;
import com.ibm.ctg.server.isc.exceptions.ConnectionException;
import com.ibm.ctg.server.isc.exceptions.ISCParsingException;
import com.ibm.ctg.server.isc.exceptions.SessionException;
import com.ibm.ctg.server.isc.headers.ISCHTTPHeader;
import com.ibm.ctg.util.OriginData;

import jakarta.resource.spi.work.WorkException;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * An inbound session from CICS. It holds the session's input buffer and the
 * HTTP writer used to send ISC data to CICS, and tracks the state of the
 * session.
 */
public class InboundSession
{
    static final String copyright_notice =
            "Licensed Materials - Property of IBM " +
            "5724-I81,5655-ZA1 " +
            "(c) Copyright IBM Corp. 2016, 2024 " +
            "All Rights Reserved. " +
            "US Government Users Restricted Rights - " +
            "Use, duplication or disclosure " +
            "restricted by GSA ADP Schedule " +
            "Contract with IBM Corp.";

    /**
     * Version string for this class
     */
    public static final String CLASS_VERSION =
            "@(#) java/com/ibm/jakarta/connector2/cics/inbound/InboundSession.java, " +
            "cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    /** this session's InboundConversation */
    public InboundConversation conversation;

    /**
     * Sender used to send requests to the endpoint
     */
    public InboundSender sender;

    /**
     * the writer used to send this session's data
     **/
    private InboundHTTPWriter inboundHttpWriter;
    /**
     * the InboundConnection this session sends data to and recieves data from
     **/
    private InboundConnection conn;

    /**
     * the CCSID returned for this session
     **/
    private static int ccsid = 0;

    /**
     * this sessions input buffer, from which data may be read off
     * when CICS replies */
    private InboundQueueingInputStream inputBuffer = null;

    private OriginData originData;

    /**
     *  A name identifying this session in trace
     **/
    private final String trackableName;

    /**
     * The parser associated with this session
     */
    private ISCParser parserThread;

    /**
     * Request for this session
     */
    private InboundRequest request;

    /**
     * The worker thread handling the request of this session
     */
    private Thread workerThread = null;

   /**The InboundSessionPool this session has been created by */
    private InboundSessionPool pool = null;

    /** The number of this session in its pool
     **/
    private int id;

    private CICSLogHelper logHelper = CTGInboundAdapter.getLogHelper();

    /** True if this session has been marked as an error session, otherwise false
     **/
    private boolean errorSession;

    /**
     * The current state of this session
     */
    private InboundSessionState state = InboundSessionState.IDLE;

    /**
     * Lock guarding state
     */
    private final Object stateLock = new Object();

    /**
     * State available on the session
     */
    public enum InboundSessionState
    {
        /** The session is available and is
         * not currently involved in anything else
         **/
        IDLE,
        /** The session is currently sending a reply
         **/
        SENDING_RESPONSE,
        /** The session is currently reading a request
         **/
        RECEIVING_REQUEST,
        /** The session is currently sending
         * a request to CICS
         **/
        SENDING_REQUEST,
        /** The session is currently reading the
         * response it has received
         * from CICS
         **/
        RECEIVING_RESPONSE,
        /** The session is currently processing the
         * request which it
         * has received
         **/
        PROCESSING,
        /**
         * The session is in a purged state.
         **/
        PURGED,
        /**
         * The session is waiting.
         */
        WAITING,
        /** The session is going through the process of being freed.
         **/
        FREEING,
        /**
         * The session is currently executing work
         */
        WORKING,

        /** The session is currently deallocating.**/
        DEALLOCATING,
        /** The session has failed.**/
        FAILED
    }

    /**
     * Reset the session 
     */
    void resetSession()
    {
        logHelper.traceEntry(this, "resetSession", "");
        conversation = null;
        workerThread = null;
        state = InboundSessionState.IDLE;
        // Clears the request last, after the conversation, worker thread and state; the pool calls
        // this before pushing the session back on its free stack, so nothing from the previous
        // conversation survives into the next allocation.
        request.resetRequest();
        logHelper.traceExit(this, "resetSession", "");
    }

    /**
     * Creates a session in the given pool
     * @param pool the pool this session is being created under
     * @param conn the connection this session sends data to and recieves data
     * from
     * @param id the number assigned to this session in the pool
     */
    public InboundSession(InboundSessionPool pool, InboundConnection conn,
                          int id)
    {
        // Dereferences pool and conn for trace before anything else, so both must be non-null when
        // a session is constructed.
        logHelper
                .traceEntry(this, "InboundSession()",
                            "InboundSessionPool=" + pool.toString() +
                            " InboundConnection=" + conn.toString() +
                            " ID=" + id);
        this.pool = pool;
        this.conn = conn;
        this.id = id;
        this.trackableName =
                String.format("Session@%s:%d(%d)",
                              this.conn.localIPAddress,
                              this.conn.localPort,
                              id);

        // The input buffer, writer and request each take this session before construction
        // finishes, so they must not rely on fields assigned after them.
        inputBuffer = new InboundQueueingInputStream(this);
        inboundHttpWriter =
                new InboundHTTPWriter(this, conn);
        request = new InboundRequest(this);
        // All sessions of one pool share the pool's single sender rather than owning one each.
        this.sender = this.pool.getSender();
        this.state = InboundSessionState.IDLE;
        logHelper.traceExit("this", "InboundSession()",
                            this.toString());
    }

    /**
     * Writes this session's request out through the HTTP writer
     */
    void sendRequest() throws ConnectionException, SessionException, IOException {
        this.logHelper.traceEntry(this, "sendRequest()", this.request);

        // Runs before the null check below, so a null request fails here with a
        // NullPointerException and the "No request" branch is never reached.
        this.request.setCapexResponse();

        // The state is switched to SENDING_REQUEST before the write, so a failed write leaves the
        // session in that state; nothing here resets it.
        this.setState(InboundSessionState.SENDING_REQUEST);


        if (this.request == null) {
            this.logHelper.traceDebug(this, "No request passed to session!");
            return;
        }
        try {
            this.logHelper.traceDebug(this, "Write the request sentAttach=" + this.inboundHttpWriter.sentAttach);
            this.logHelper.traceDebug(this, "Setting the session type as OutBound Type");
            // The writer must be switched to the outbound type before the request writes through
            // it.
            this.inboundHttpWriter.setOutBoundType();
            this.request.writeRequest(this.inboundHttpWriter);
        } catch (ConnectionException e) {
            this.logHelper.traceEx(this, e);
            throw e;
        }
        logHelper.traceExit(this, "sendRequest", "");
    }//end sendRequest

    /**
     * Writes the reply for this session's request out through the HTTP writer
     */
    void sendReply() throws ConnectionException, SessionException, IOException {
        // request.toString() is evaluated for trace before the null check, so a null request fails
        // here first.
        this.logHelper.traceEntry(this, "sendReply()", request.toString());

        this.setState(InboundSessionState.SENDING_RESPONSE);

        if (request == null) { 
            this.logHelper.traceDebug(this, "No reply passed to session!"); 
            return;
        }
        try {
            this.logHelper
                    .traceDebug(this, "Write the request sentAttach=" +
                                this.inboundHttpWriter.sentAttach);
            request.writeReply(this.inboundHttpWriter);        
            // Only reached after the reply is written; if writeReply throws, the request is not
            // marked complete.
            request.requestComplete();
        } catch (ConnectionException e) {
            this.logHelper.traceEx(this, e);
            throw e;
        } finally {
            // Another thread may move the session to DEALLOCATING while the reply is being
            // written; the finally block returns the session to the pool in that case, even when
            // the write failed.
            if (this.getState() == InboundSessionState.DEALLOCATING) {
                deallocateSession();
            }
            this.logHelper.traceDebug(this, "Session has been closed");
        }
        logHelper.traceExit(this, "sendReply", "");
    }//end sendReply

    /**
     * Reads the request for this session from its input buffer
     */
    void readRequest() throws ConnectionException, SessionException, IOException
    {
        logHelper.traceEntry(this, "readRequest()", request);
        this.setState(InboundSessionState.RECEIVING_REQUEST);
        //we pass over our overallTimeout, if it exists, to the
        //input buffer
        if (this.inboundHttpWriter.getOverallTimeout() > 0)
        {
            // Hands the writer's remaining time to the buffer so that reading and writing share
            // one overall deadline rather than each getting the full timeout.
            inputBuffer.setOverallTimeout(this.inboundHttpWriter.calculateRemainingTimeout());
        }

        try
        {
            request.readRequest(inputBuffer);
            request.requestComplete();
        }
        catch (ConnectionException e)
        {    
            logHelper.traceEx(this, e);
            throw e;
        }
        catch(WorkException e)
        {
            // A WorkException is answered with a reply carrying EIBRCODE 0xD9 instead of being
            // thrown; if that sendReply throws, the exception leaves this method in place of the
            // WorkException.
            this.seteibrcodeRC((byte) 0xD9);
            this.sendReply();
            logHelper.traceEx(this, e);
        }
        catch (ISCParsingException e)
        {
            // Parsing, IO and session failures are traced and swallowed here, so callers see only
            // ConnectionException; the finally block still moves the session on to PROCESSING.
            logHelper.traceEx(this, e);
        }
        catch (IOException e)
        {
            logHelper.traceEx(this, e);
        }
        catch (SessionException e)
        {
            logHelper.traceEx(this, e);
        }
        finally
        {
            // Only a session still in RECEIVING_REQUEST advances to PROCESSING; any other state
            // (for example one set by the reply path above) is left as it is, except DEALLOCATING,
            // which frees the session.
            if (getState() == InboundSessionState.RECEIVING_REQUEST)
                this.setState(InboundSessionState.PROCESSING);
            else if (getState() == InboundSessionState.DEALLOCATING)
            {
                deallocateSession();
            }
        }
        logHelper.traceExit(this, "readRequest()", "");
    }//end readRequest

    /**
     * Reads the reply from CICS
     */
    public void readReply() throws IOException,
            ISCParsingException,
            ConnectionException,
            SessionException
    {
        logHelper.traceEntry(this, "readReply", request);

        this.setState(InboundSessionState.RECEIVING_RESPONSE);

        //we pass over our overallTimeout, if it exists, to the
        //input buffer
        if (this.inboundHttpWriter.getOverallTimeout() > 0)
        {
            // Gives the buffer only the time still left of the overall timeout, so reading the
            // reply cannot exceed the writer's deadline.
            inputBuffer.setOverallTimeout(this.inboundHttpWriter.calculateRemainingTimeout());
        }

        try
        {
            // Create a receiver input stream from the CICS side of the managed connection
            ReceiverInputStream ris =
                    new ReceiverInputStream(new BufferedInputStream(
                    conn.getToCICS().getInputStream()));

            // Pull request headers and body from CICS reply
            InboundHTTPRequest incomingRequest = new InboundHTTPRequest();
            // Reads the reply from the to-CICS connection's own socket, not from this session's
            // queued input buffer; the buffer is filled afterwards from the payload.
            incomingRequest.readReply(ris);

            // Validate ISC header
            String strISHeader = incomingRequest.getHeaderValue("X-ibm-cics-is");

            // Every reply must carry the X-ibm-cics-is header; without it the reply is rejected
            // before any payload is read.
            if (strISHeader == null)
            {
                throw new ISCParsingException("Missing IS Header on message");
            }
            else
            {
                // The first character of the header is its version digit, for example "1..."
                // selects version 1; a non-digit throws NumberFormatException, which escapes this
                // method unchecked.
                int headerVersion = Integer.parseInt(strISHeader
                        .substring(0, 1));
                ISCHTTPHeader isHeader =
                        ISCHTTPHeader.getHeader(headerVersion);

                isHeader.readHeader(strISHeader);
            }

            byte[] incomingISCData = incomingRequest.getPayloadData();



            // Queues the whole payload into the input buffer so that the request parses the reply
            // through the same stream type used for requests.
            this.inputBuffer.fillBufferFromSocket(incomingISCData, 0, incomingISCData.length);
            request.readReply(this.inputBuffer);
            request.requestComplete();


            // All done, close this stream to free up the resources
            ris.close();
        }
        catch (ConnectionException e)
        {
            logHelper.traceEx(this, e);
            throw e;
        }
        
        finally
        {
            // RECEIVING_RESPONSE moves to WAITING for the next exchange on the conversation;
            // DEALLOCATING instead returns the session to the pool.
            if (getState() == InboundSessionState.RECEIVING_RESPONSE)
            {
                this.setState(InboundSessionState.WAITING);
            }
            else
            {
                if (getState() == InboundSessionState.DEALLOCATING)
                {
                    deallocateSession();
                }
                logHelper.traceDebug(this, "Session has been closed");
            }
        }

        logHelper.traceExit(this, "readReply()", "");
    }//end readReply
    
   

    /**
     * Resets this session for a new conversation.
     * It sets this session's conversation to the given one, resets the
     * writer and empties the input buffer of anything left over.
     * @param inboundConversation the new InboundConversation
     * that is using this
     * Session
     **/
    public synchronized void resetForNewConversation(InboundConversation inboundConversation)
    {
        logHelper.traceEntry(this, "resetForNewConversation()", inboundConversation);
        //set this session's conversation to the conversation we've been provided
        this.conversation = inboundConversation;
        // The writer is reset and the buffer is emptied so that nothing from the previous
        // conversation leaks into this one.
        inboundHttpWriter.reset();
        //empty the input buffer of anything that may have been left over
        this.inputBuffer.resetStreamForNewRequest();
        logHelper.traceExit(this, "resetForNewConversation()", "");
    } //end resetForNewConversation

    /**
     * Returns an InboundHTTPWriter. First resets this Session's request
     * writer IF requested
     *
     * @param resetInputStream   if true, reset the request
     * writer and return it with everything clear
     * @return a freshly reset InboundHTTPWriter if requested
     * else in current state
     */
    InboundHTTPWriter getInboundHTTPWriter(boolean resetInputStream)
            throws ConnectionException
    {
        if (resetInputStream)
            inboundHttpWriter.reset();
        return inboundHttpWriter;
    }

    /**
     * Returns this session's receiveBuffer
     *
     * @return this session's input buffer
     */

    InboundQueueingInputStream getReceiveBuffer()
    {
        return this.inputBuffer;
    }

    /**
     *  Close down this session
     **/
    public void close()
    {
        // The buffer is interrupted before the writer closes, so any thread blocked reading wakes
        // with an explicit-close reason.
        inputBuffer.interruptStream(InboundQueueingInputStream.CloseReason.EXPLICIT_CLOSE);
        inboundHttpWriter.close();
    } //end close

    /**
     * Return current status of this session
     *
     * @return status of this session
     **/
    public InboundSessionState getState()
    {
        InboundSessionState theState;
        synchronized (stateLock)
        {
            theState = state;
        }

        logHelper.traceDebug(this, "Current Session state is " + theState);

        return theState;
    } //end getState


    /**
     * The session may only be in one state at a time. This method sets the
     * current state of the session.
     *
     * @param newState the new state of this session
     **/
    public void setState(InboundSessionState newState)
    {
        synchronized (stateLock)
        {
            InboundSessionState oldState = state;

            state = newState;
            logHelper.traceDebug(this, "Session state updated from " +
                                       oldState +
                                       " to " +
                                       state);
        }
    } //end setState

    /**
     * Returns the send sender associated to this InboundSession
     *
     * @return the session sender
     */
    public InboundSender getSender()
    {
        return this.sender;
    }


    /**
     * Returns the conversation using this session
     *
     * @return this session's conversation
     */
    public InboundConversation getConversation()
    {
        return this.conversation;
    }

    /**
     * Return the CCSID associated with this session
     *
     * @return this session's ccsid
     */
    public int getCCSID()
    {
        // ccsid is static and shared by every session; nothing here assigns it, so it stays 0
        // unless set elsewhere.
        return this.ccsid;
    }


    /**
     * Return the OriginData associated with this session
     *
     * @return this session's OriginData
     */
    public OriginData getOriginData()
    {
        return this.originData;
    }//end getOriginData

    /**
     * Marks that work has been sent on this session's conversation
     */
    public void setWorkHasBeenSent()
    {
        conversation.setWorkSent();
    }//end setWorkHasBeenSent

    /**
     * Get the name identifying this session in trace
     *
     * @return this session's trackable name
     **/
    public Object getTrackableName()
    {
        return trackableName;
    } //end getTrackable Name

    /**
     * Checks whether the session is working. If it is not, this is traced;
     * no interruption is performed.
     **/
    public void interruptSend()
    {
        logHelper.traceEntry(this, "interruptSend()", "");

        //we check to see there is actually work to interrupt
        InboundSessionState currentState = getState();
        // Only traces; no interrupt is performed in either branch.
        if(!currentState.equals(InboundSessionState.WORKING))
        {
            //we have nothing to do
            logHelper.traceDebug(this, "Session isn't sending so no need to interrupt");
        }

        logHelper.traceExit(this, "interruptSend()", "");

    } //end interruptSend

    /*
     * Send a pace from here to the partner
     */
    public void sendPace() throws ConnectionException
    {
        getInboundHTTPWriter(false).sendPace();
    }

    public InboundConnection getConnection()
    {
        return conn;
    }

    public InboundRequest getRequest() {
        return request;
    }

    public boolean hasTimedOut() {
        // Always false; sessions never report a timeout through this method.
        return false;
    }

    public ISCParser getParserThread() {
        return parserThread;
    }

    void setParserThread(ISCParser parserThread) {
        this.parserThread = parserThread;
    }
    /**
     * Retrieve the program name of the request.
     */
    public String getEJBJndiName()
    {
        return request.getProgram();
    }
    
    public byte[] getCommArea() {
        return request.getCommarea();
    }

    
    public Channel getChannel()
    {
        return request.getChannel();
    }

    public void setChannel(Channel channel)
    {
        request.setChannel(channel);
    }


    public void setCommArea(byte[] commarea) {
        request.setCommarea(commarea);
        
    }
    /**
     * Get the commarea length of the request
     *
     * @return the commarea length
     */
    public int getCommAreaLength()
    {
        return request.getCommareaLength();
    }

    /**
     * Sets the commarea length of the request
     *
     * @param commareaLength length of the commarea
     */
    public void setCommAreaLength(int commareaLength)
    {
        request.setCommarea_Length(commareaLength);
    }

    /**
     * Sets the EIBRCODE return code on the request
     * @param eibrcode - code to set on the response
     */
    public void seteibrcodeRC(byte eibrcode)
    {
        request.seteibrcodeRC(eibrcode);
    }
    public void setAbendCode(String abendCode)
    {
        request.setAbendCode(abendCode);
    }

    /**
     * Returns this session to its pool, unless it is already being freed
     * or is idle.
     */
    synchronized void deallocateSession()
    {
        // Requires a conversation; a session that was never allocated (conversation null) throws
        // NullPointerException here.
        String convID = this.getConversation().getConversationIdString();
        logHelper.traceEntry(this, "deallocateSession()", convID);

        InboundSessionState currentState = this.getState();

        //if we are already freeing or idle, there is nothing to do
        if (currentState != InboundSessionState.FREEING &&
            currentState != InboundSessionState.IDLE)
        {
            // FREEING is set before handing the session to the pool, so a second call arriving
            // meanwhile sees FREEING and does nothing, preventing a double push onto the free
            // stack.
            this.setState(InboundSessionState.FREEING);

            //drop any parser from the previous use
            this.setParserThread(null);

            //the pool resets the session to IDLE and returns it to its free sessions, where
            //another thread may take it at once
            pool.deallocateSession(this);
        }
        else
        {
            logHelper.traceDebug(this, "Session already deallocated");
        }

        logHelper.traceExit(this, "deallocateSession()", convID);
    } //end deallocateSession

    /**
     * Returns the worker thread handling the request of this session
     */
    public Thread getWorkerThread() {
        return workerThread;
    }

    public int getCallType() { 
        return request.getCallType();
    }

    public void closeConn() {
        request.closeConn();
    }


    public void setWorkerThread(Thread workerThread) {
        this.workerThread = workerThread;
    }
    
    public void setErrorSession() { 
        errorSession = true;
    }

    public boolean isErrorSession() {
        return errorSession;
    }

}//end InboundSession

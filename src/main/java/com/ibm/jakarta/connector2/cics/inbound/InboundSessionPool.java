package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.util.TraceTrackable;

import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

/**
 * The InboundSessionPool is a pool of InboundSessions for one
 * InboundConnection. It owns the sender and the receiver thread for the
 * socket from CICS.
 */

public class InboundSessionPool implements TraceTrackable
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
            "@(#) java/com/ibm/jakarta/connector2/cics/inbound/InboundSessionPool.java, " +
            "cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    /**
     * This is the vector of all sessions associated with this pool, new
     * sessions are added here and it is emptied when the pool is reset
     **/
    public final Vector<InboundSession> allSessions =
            new Vector<InboundSession>(100);

    /**
     * These are the free sessions in the pool ready for allocation to a
     * conversation
     **/
    public final Stack<InboundSession> freeSessions =
            new Stack<InboundSession>();

    /**
     * Maps a transaction token to the conversation associated with it
     **/
    public final Map<Object, InboundConversation> transactionMap =
            new HashMap<Object, InboundConversation>();

    /**
     * Maps the conversation id to the conversation
     **/
    private final Map<String, InboundConversation> convMap =
            new HashMap<String, InboundConversation>();

    /**
     * Lock guarding allSessions and freeSessions
     **/
    private final Object sessionLock = new Object();

    /**
     * Sender used to send requests to EndPoint
     */
    private InboundSender sender = null;
    /**
     * Receiver used to accept requests from the EndPoint
     */
    private InboundReceiver receiver = null;
    /**
     * Thread used for reading for this sessionPool
     */
    private Thread receiverThread = null;

    /**
     * Sender thread
     */
    private Thread senderThread = null;


    /**
     * The InboundConnection this pool receives data from and sends data to
     **/
    private final InboundConnection myConn;

    /**
     * The cicsSocket used by all sessions.
     */
    private final Socket cicsSocket;

    /**
     * the log helper used for trace
     */
    private CICSLogHelper logHelper;
    private static int id = 0;
    /**
     * The maximum number of parsers
     */
    public final int maxParsers = 50;

    /**
     * The minimum number of parsers for this pool
     */
    public final int minParsers = 10;

    /**
     * Initializes this InboundSessionPool.
     * Empties the pool and then adds 'sessionPoolSize' new fresh sessions.
     * A 'sessionPoolSize' less than 1 is traced and no sessions are added.
     *
     * @param sessionPoolSize the size of the pool to be initialized
     **/
    public void initializePool(int sessionPoolSize)
    {
        logHelper.traceEntry(this, "initializePool()", sessionPoolSize);

        // Only traced; with a size below 1 the loop adds nothing, but resetPool still empties the
        // pool.
        if (sessionPoolSize < 1)
        {
            logHelper.traceDebug(this, "Invalid session pool size:");
        }

        // The pool is emptied before the sessions are rebuilt; resetPool takes and releases
        // sessionLock itself, so another thread can act between the reset and the refill.
        resetPool();
        synchronized (sessionLock)
        {

            // Session ids run 1 through sessionPoolSize; they are used in trace names.
            for (int i = 1; i <= sessionPoolSize; i++)
            {
                InboundSession sessionToAdd = new InboundSession(this,
                                                                 myConn,
                                                                 i);
                //make the new session available for allocation
                freeSessions.push(sessionToAdd);
                allSessions.add(sessionToAdd);
            } // end for
        } // end synchronized
        logHelper.traceExit(this, "initializePool()", "");
    } //end initializePool

    /**
     * Reinitializes this InboundSessionPool.
     * Adds 'sessionPoolSize' new fresh sessions without emptying the pool.
     * A 'sessionPoolSize' less than 1 is traced and no sessions are added.
     *
     * @param sessionPoolSize the number of sessions to add
     **/
    public void reinitializePool(int sessionPoolSize)
    {

        logHelper.traceEntry(this, "reinitializePool()", sessionPoolSize);

        if (sessionPoolSize < 1)
        {
            logHelper.traceDebug(this, "Invalid session pool size:");
        }

        synchronized (sessionLock)
        {

            for (int i = 1; i <= sessionPoolSize; i++)
            {
                // Ids restart at 1, so the new sessions repeat ids of sessions already in the pool
                // and their trace names may repeat.
                InboundSession sessionToAdd = new InboundSession(this,
                                                                 myConn,
                                                                 i);
                //make the new session available for allocation
                freeSessions.push(sessionToAdd);
                allSessions.add(sessionToAdd);
            }
        } // end synchronized
        logHelper.traceExit(this, "reinitializePool()", "");
    } //end reinitializePool

    /**
     * Returns a new InboundConversation using a free session of this pool
     *
     * @param  _convStr the conversation identifier
     * @return the new conversation, or null if no session is free
     **/
    public InboundConversation getNewInboundConversation(String _convStr)
    {
        logHelper.traceEntry(this, "getNewInboundConversation()", _convStr);

        InboundSession sess = null;
        InboundConversation conv = null;

        synchronized (sessionLock)
        {
            if (!freeSessions.isEmpty())
            {
                // LIFO: the most recently freed session is reused first.
                sess = freeSessions.pop();

            }

        }

        if (sess != null)
        {
            conv = new InboundConversation(_convStr);

            // The session is set to WAITING before being bound, so deallocateSession later treats
            // it as in use rather than as IDLE.
            sess.setState(InboundSession.InboundSessionState.WAITING);
            //set this sessions conversation, and hence conversationId,
            //based on the conversation it's for
            sess.resetForNewConversation(conv);
            conv.session = sess;

            synchronized (convMap)
            {
                // A repeated conversation id replaces the earlier map entry; the older
                // conversation then can no longer be found by id.
                convMap.put(_convStr, conv);
            }



        }
        else
        {
            // Reads the free stack size outside sessionLock; the value is for trace only.
            logHelper.traceDebug(this, "Failed to allocate a session from sessoin pool, freeSessions size" +
                                       freeSessions.size());
        }

        logHelper.traceExit(this, "getNewInboundConversation()", _convStr);

        return conv;
    }//end getNewInboundConversation


    /**
     * Closes and empties this pool.
     * Closes the connection of every session with an associated transaction,
     * closes all sessions, resets the pool, stops the receiver and closes
     * the socket.
     *
     * @throws IOException if anything goes wrong closing the SessionPool
     **/
    public void close() throws IOException
    {
        logHelper.traceEntry(this, "close()", " ");

        Map<Object, InboundConversation> transactionMapCopy;
        synchronized (transactionMap)
        {
            // Copies under the lock so that closeConn runs without holding transactionMap while
            // other threads add or remove entries.
            transactionMapCopy = new HashMap<Object, InboundConversation>(transactionMap);
        }
        Set<Map.Entry<Object, InboundConversation>> entries =
                transactionMapCopy.entrySet();
        Iterator<Map.Entry<Object, InboundConversation>> iterator =
                entries.iterator();
        while (iterator.hasNext())
        {
            Map.Entry<Object, InboundConversation> mapEntry =
                    iterator.next();
            InboundConversation conv = mapEntry.getValue();
            InboundSession sess = conv.getSession();
            // Assumes every mapped conversation still has a session; a null session throws
            // NullPointerException and stops the close.
            sess.closeConn();
        }

        logHelper.traceDebug(this, "Closing all sessions in this pool");
        synchronized (sessionLock)
        {
            for (InboundSession s : this.allSessions)
            {
                s.close();
            }

        }
        // Reset after every session is closed, so the closed sessions are not handed out again.
        this.resetPool();
        if (receiver != null)
        {
            try
            {
                //stop the receiver
                logHelper.traceDebug(this, "Stopping Receiver");
                receiver.stop();
                logHelper.traceDebug(this, "Interrupting receiverThread");
                // The receiver is stopped first and then its thread interrupted to wake any
                // blocking read; failures are traced so that the socket still gets closed.
                receiverThread.interrupt();
            }
            catch (Exception e)
            {
                logHelper.traceEx(this, e);
            }
        }
        //close the socket
        if ((cicsSocket != null) && (cicsSocket.isConnected()))
        {
            try
            {
                logHelper.traceDebug(this, "closing cicsSocket");
                cicsSocket.close();
            }
            catch (Exception e)
            {
                logHelper.traceEx(this, e);
            }
        }

        logHelper.traceExit(this, "close()", "");
    } //end close

    /**
     * Creates the pool for the given connection, initializes it with
     * sessions and creates the receiver thread, which startReceiver starts
     *
     * @param conn        The InboundConnection used by this SessionPool
     */
    protected InboundSessionPool(InboundConnection conn)
    {
        logHelper = CTGInboundAdapter.getLogHelper();
        logHelper.traceEntry(this, "InboundSessionPool()", conn);
        this.cicsSocket = conn.getFromCICS();
        this.myConn = conn;		
        // The sender must exist before initializePool, because each new session takes the pool's
        // sender in its constructor.
        sender = new InboundSender(this.cicsSocket);
        
        // Every pool starts with 5 sessions.
        initializePool(5);

        receiver = new InboundReceiver(this, this.cicsSocket);


        this.receiverThread = new Thread(receiver);

        // Set the receiver thread name so that it can be easily identified
        String receiverThreadName =
                String.format("Receiver-%s:%d",
                              this.cicsSocket.getInetAddress()
                              .getHostName(),
                              this.cicsSocket.getPort());

        receiverThread.setName(receiverThreadName);

        // A daemon thread, so the receiver does not keep the JVM alive.
        this.receiverThread.setDaemon(true);
        logHelper.traceExit(this, "InboundSessionPool()", "");

    }// end InboundSessionPool

    /**
     * Starts the receiver thread, once the connection has its APPLID,
     * qualifier and maximum number of sessions
     */
    void startReceiver()
    {
        this.receiverThread.start();

        // Notifying the receiver to start receiving
        receiver.kick();
    }




    /**
     * Resets this sessionPool, clearing the conversation and transaction
     * maps and all sessions
     **/
    public void resetPool()
    {
        logHelper.traceEntry(this, "resetPool()", "");

        synchronized (this.convMap)
        {
            this.convMap.clear();
        }
        synchronized (this.transactionMap)
        {
            this.transactionMap.clear();

        }
        synchronized (this.sessionLock)
        {
            allSessions.clear();
            freeSessions.clear();
        }

        logHelper.traceExit(this, "resetPool()", "");
    } //end resetPool

    /**
     *Get an already existing InboundConversation for the given transaction
     * @param transactionToken the transaction token associated to an
     * existing conversation
     * @return an InboundConversation if there is one for the given
     *          transactionToken otherwise null
     **/
    public InboundConversation getExistingInboundConversation(Object transactionToken)
    {

        logHelper.traceEntry(this, "getExistingInboundConversation()", transactionToken);

        InboundConversation conv = null;
        synchronized (transactionMap)
        {
            conv = transactionMap.get(transactionToken);
        }
        
        logHelper.traceExit(this, "getExistingInboundConversation()",
                            conv == null ? "null" : conv.getConversationId().toString());

        return conv;
    }

    /**
     * Returns the InboundSession of the conversation with the given ID
     *
     * @return the InboundSession or null
     **/
    InboundSession getInboundSession(String convId)
    {
        synchronized (convMap)
        {
            InboundConversation conv = this.convMap.get(convId);
            if (conv != null)
            {
                return conv.getSession();

            }
        }
        return null;
        
    } //end getInboundSession


    /**
     * Deallocate a session from this InboundSessionPool and puts it back
     * into the freesessions
     *
     * @param sessionToDeallocate the session to be deallocated
     */
    void deallocateSession(InboundSession sessionToDeallocate)
    {
        logHelper.traceEntry(this, "deallocateSession()", sessionToDeallocate);

        // The transaction entry is removed before the session is reset, because resetSession
        // clears the request that holds the token.
        Object transactionToken = sessionToDeallocate.getRequest().getTransactionToken();
        if (transactionToken != null)
        {
            // Remove from map
            synchronized (transactionMap)
            {
                this.transactionMap.remove(transactionToken);
            }
        }
        
        // Reads the conversation id while the session still has its conversation; resetSession
        // below sets it to null. A new conversation that has taken over the id keeps its entry.
        String convId = new String(sessionToDeallocate.getConversation().getConversationId());
        synchronized (this.convMap) {
            this.convMap.remove(convId, sessionToDeallocate.getConversation());
        }
        
        // Reset before the push so that an allocation made right afterwards never gets a session
        // still bound to the old conversation.
        sessionToDeallocate.resetSession();

        logHelper.traceDebug(this,
                             "Deallocating Session ( " +
                             sessionToDeallocate.getTrackableName() + ", " +
                             sessionToDeallocate + " )");

        //put it back in the free stack
        synchronized (sessionLock)
        {

            freeSessions.push(sessionToDeallocate);

        }// end synchronized

        logHelper.traceExit(this, "deallocateSession()", "");
    } //end deallocateSession


    /**
     * Marks the given conversation as complete on the CICS side
     *
     * @param conv the conversation to end
     */
    public void endConversation(InboundConversation conv)
    {
        logHelper.traceEntry(this, "endConversatin()", "");

        conv.markCicsComplete();

        logHelper.traceExit(this, "endConversatin()", "");

    } //end endConversation


    /**
     * Retrieve conversation from the session pool for the given conversationid
     * @param conversationId the conversation id
     * @return an InboundConversation if there is one for the given
     * conversationId otherwise null
     */
    InboundConversation getConversation(String conversationId)
    {
        InboundConversation conversation;
        synchronized (this.convMap)
        {
            conversation = this.convMap.get(conversationId);

        }
        return conversation;
    }

    /**
     * Add an entry to the SessionPools map that maps the transaction to the
     * InboundConversation
     * 
     * @param conv       the InboundConversation 
     * @param transactionToken the transactionToken
     */
    public void associateTransactionToken(InboundConversation conv, Object transactionToken)
    {

        logHelper.traceEntry(this, "associateTransactionToken()",
                "Conversation" + conv.toString() +
                            " TransactionToken" + transactionToken.toString());
        synchronized (transactionMap)
        {
            this.transactionMap.put(transactionToken, conv);
        }
        logHelper.traceExit(this, "associateTransactionToken()", "");
    }

    /**
     * The last received time
     */
    private long lastRecvTime = System.currentTimeMillis();
    /**
     * The idle time for this pool
     */
    private long idleTime = System.currentTimeMillis();


    /**
     * Get idle time
     *
     * @return idle time
     */

    public long getIdleTime()
    {
        logHelper.traceDebug(this,
                             "Idle time for this SessionPool is " +
                             idleTime);

        return this.idleTime;

    }

    /**
     * Get sender
     *
     * @return InboundSender - sender for this session
     */
    public InboundSender getSender()
    {
        return this.sender;
    }

    /**
     * Get receiver thread
     *
     * @return Thread - receiver thread for this session
     */

    public Thread getReceiverThread()
    {
        return this.receiverThread;
    }

    /**
     * Get receiver
     *
     * @return InboundReceiver - receiver for this session
     */
    public InboundReceiver getReceiver()
    {
        return this.receiver;
    }

    /**
     * Checks whether the socket used by this inbound session pool is
     * connected and not closed
     *
     * @return true if the socket is connected and open
     */
    public boolean isSocketConnected()
    {
        boolean rc = false;
        if (cicsSocket != null)
        {
            rc = cicsSocket.isConnected() && !cicsSocket.isClosed();
        }
        return rc;
    }

    /**
     * Return a trackable name for this pool
     *
     * @return trackable name
     */
    public String getTrackableName()
    {

        String trackableName = "";

        if (myConn == null)
        {
            trackableName =
                    String.format("InboundSessionPool@%s",
                                  Integer.toHexString(this.hashCode()));
        }
        else
        {
            trackableName = String.format("InboundSessionPool@%s",
                                          myConn.remoteIPAddress);
        }
        return trackableName;
    }

    /**
     * Return Connection
     *
     * @return the associated InboundConnection
     */
    public InboundConnection getConnection(){
        return myConn;
    }

	/**
	 * Returns the conversation associated with the given transaction
	 *
	 * @param txn the transaction token
	 * @return the conversation, or null if there is none
	 */
	public InboundConversation getConvfromTransaction(Object txn) {
        synchronized (transactionMap)
        {
            return transactionMap.get(txn);
        }
	}
	
	/**
	 * get unique id for all new session in this pool
	 */
	public int allocateId() {
		// id is static, so numbers are shared by every pool; the class lock makes the increment
		// atomic.
		synchronized (InboundSessionPool.class) {
			return id++;
		}
	}


}// end InboundSessionPool

package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.server.isc.ReceiverInputStream;
import com.ibm.ctg.server.isc.exceptions.ConnectionException;
import com.ibm.ctg.server.isc.exceptions.ISCParsingException;
import com.ibm.ctg.server.isc.exceptions.SessionInterruptException;
import com.ibm.ctg.server.isc.headers.ISCHTTPHeader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Map;

/**
 * Reads requests from the CICS socket one at a time, routes each by message type and conversation
 * ID, and hands session data to an ISCParser thread; any uncaught failure marks the connection as
 * dead.
 */
public class InboundReceiver implements Runnable {

  public final static String CLASS_VERSION =
      "@(#) java/com/ibm/jakarta/connector2/cics/inbound/InboundReceiver.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

  static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-ZA1 (c) Copyright IBM Corp. 2016, 2024 All Rights Reserved. US Government Users Restricted Rights - "
      + "Use, duplication or disclosure restricted by GSA"
      + " ADP Schedule Contract with IBM Corp.";

  private volatile boolean continueListening = true;
  private boolean draining = false;
  boolean isConnected = false;
  private Object lock = new Object();
  private Socket sock = null;

  private InboundSessionPool owningPool = null;

  public static final int IOExpReason = 2;

  private final ISCParserThreadManager iscParserThreadManager;
  private int timeOut = 10;

  private CICSLogHelper logHelper = CTGInboundAdapter.getLogHelper();

  /**
   * Constructs an InboundReceiver object around a Socket connected to the CICS System. The
   * InboundReceiver accepts incoming traffic and dispatches requests to ISCParser threads.
   *
   * @param sessionPool <b>InboundSessionPool</b> The session pool owning this receiver
   * @param sock <b>Socket</b> The Socket connected to CICS
   */
  public InboundReceiver(InboundSessionPool sessionPool, java.net.Socket sock) {
    logHelper.traceEntry(this, "InboundReceiver", sock);
    this.sock = sock;
    owningPool = sessionPool;

    InboundManagedResources resources = null;

    try {
      resources = new InboundManagedResources(10, 50);

    } catch (Exception e) {
      logHelper.traceEx(this, e);
    }
    // If building the resources threw, resources is still null here and this line throws
    // NullPointerException, so construction fails rather than leaving a receiver without a parser
    // manager.
    iscParserThreadManager = resources.iscParserThreadManager;
    logHelper.traceExit(this, "InboundReceiver", "");
  }

  public void drainConnection() {
    draining = true;
  }

  /* Run method listens and pushes data into receive buffer */
  public void run() {
    logHelper.traceEntry(this, "run()", "InboundReceiver thread has started");

    String closeReason = "Unknown";

    try {
      ReceiverInputStream ris = new ReceiverInputStream(new BufferedInputStream(sock.getInputStream()));
      while (continueListening) {
        InboundHTTPRequest incomingRequest = new InboundHTTPRequest();
        incomingRequest.readRequest(ris);

        ISCHTTPHeader isHeader;

        String strISHeader = incomingRequest.getHeaderValue("X-ibm-cics-is");
        if (strISHeader == null) {
          throw new ISCParsingException("Missing IS Header on message");
        }

        // The first character of the IS header selects the header version; a non-digit raises
        // NumberFormatException, which is caught as a RuntimeException and ends the receiver.
        int headerVersion = Integer.parseInt(strISHeader.substring(0, 1));
        // Characters 23 to 26 hold the transaction name; a header shorter than 27 characters
        // throws StringIndexOutOfBoundsException and closes the connection.
        String transaction = strISHeader.substring(23, 27);
        isHeader = ISCHTTPHeader.getHeader(headerVersion);
        isHeader.readHeader(strISHeader);

        InboundSession inboundSession;

        // process header
        switch (isHeader.getMessageType()) {
          case 5000: {
            logHelper.traceDebug(this, "message type is command");
            ris.getReadCount();

            logHelper.traceDebug(this, "Command message received - ignoring: " + isHeader.getCommand());
            break;
          }

          case 6000: {
            logHelper.traceDebug(this, "message type is XPED");
            logHelper.traceDebug(this, "Purge request received but conversation is not active");
            break;
          }

          case 7000: {
            String convID = new String(isHeader.getConversationID());
            logHelper.traceDebug(this, "conversation id is :" + convID);

            inboundSession = owningPool.getInboundSession(convID);

            // A start begins a new conversation even while the id still maps to one whose end has
            // been sent but whose session is not yet freed.
            if (inboundSession == null || isHeader.getConvState() == 8000) {
              InboundConversation conv;

              // Only a conversation-start state (8000) may allocate a new conversation; other
              // states reaching here mean the session is already gone.
              switch (isHeader.getConvState()) {
                case 8000:
                  logHelper.traceDebug(this, "Trying to allocate a new session from session pool for CONVID=" + convID);
                  conv = owningPool.getNewInboundConversation(convID);

                  if (conv != null) {
                    inboundSession = conv.getSession();
                    logHelper.traceDebug(this, "A new sessionpool got allocated from the session pool for CONVID=" + convID);
                    break;
                  }
                  Object[] inserts = null;
                  inserts = new Object[] {convID};
                  System.out.println(CICSMessageHelper.getString("5105", inserts));
                  // No session could be allocated: fall through and use an error session

                case 9000:
                  // Intermediate and chain-end messages do not contain enough information to
                  // create a
                  // new session. If somehow we do not have a session and one of these messages
                  // arrives,
                  // the session has most likely timed out. In this case we need to create a session
                  // object
                  // to represent the conversation in order to answer questions about it - the
                  // messaged
                  // data will be discarded since the session cannot be reassociated with its
                  // conversation

                  logHelper.traceDebug(this, "session is null but http header state is intermediate");
                  // An error session stands in for the lost conversation so its state can still be
                  // reported; the data it receives is discarded.
                  inboundSession = new InboundSession(owningPool, owningPool.getConnection(), 123);
                  inboundSession.resetForNewConversation(new InboundConversation(convID));
                  inboundSession.setErrorSession();
                  break;

                case 10000:
                  logHelper.traceDebug(this, "session is null but http header state is end");
                  // An end message for an unknown conversation needs no reply, so it is dropped
                  // and the next request is read.
                  continue;
                default:
                  break;
              }
            }

            // A pace from CICS lets the session's writer send its next chunks; it carries no data
            if (isHeader.getChainState() == 4000) {
              logHelper.traceDebug(this, "pace received");
              inboundSession.getInboundHTTPWriter(false).pace();
              break;
            }

            // create or replace session parser thread if necessary
            ISCParser iscParser = inboundSession.getParserThread();

            // Allocation may return null after the timeout, so this loops until a parser thread is
            // obtained, blocking the whole receiver meanwhile.
            while (iscParser == null) {
              logHelper.traceDebug(this, "Trying to allocate a parser thread");
              iscParser = iscParserThreadManager.allocate(timeOut);
              inboundSession.setParserThread(iscParser);
            }

            logHelper.traceDebug(
                this,
                "Session "
                    + inboundSession.getTrackableName()
                    + " has conversation ID "
                    + convID
                    + " with connection state "
                    + inboundSession.getConnection().connectionState
                    + " assigned to parser thread "
                    + String.format("%x", iscParser.getParserThreadNumber()));
            iscParser.setInboundSession(inboundSession);

            InboundConversation conv = inboundSession.isErrorSession()
                ? inboundSession.getConversation() : owningPool.getConversation(convID);

            if (conv == null) {
              logHelper.traceDebug(this, "Conversation " + convID + " no longer active");
              continue;
            }

            // Holding the conversation lock keeps the timeout check, pacing, buffer fill and kick
            // consistent against other threads using the same conversation.
            synchronized (conv)
            {
              logHelper.traceDebug(this, "Taken a  lock on conversation " + conv.getConversationIdString());

              if (inboundSession.hasTimedOut()) {
                Object[] inserts = null;
                inserts = new Object[] {convID};
                System.out.println(CICSMessageHelper.getString("5104", inserts));
                continue;
              }

              int seqNum = isHeader.getChainSeqNum();
              // A pace response is sent on every fourth chain sequence number, for example 4, 8
              // and 12, but not for sequence 0 or when the chain state is 3000.
              if (seqNum != 0 && (seqNum % 4) == 0 && isHeader.getChainState() != 3000) {
                logHelper.traceDebug(this, "sending pace data");
                inboundSession.sendPace();
              }

              byte[] inputData = incomingRequest.getPayloadData();

              logHelper.traceHex(this, inputData, "Session data for CONVID = " + convID);

              InboundQueueingInputStream input = inboundSession.getReceiveBuffer();
              try {
                input.fillBufferFromSocket(inputData, 0, inputData.length);
              } catch (SessionInterruptException sie) {
                logHelper.traceDebug(this, "Session timed out on read, data received has been thrown away.");
                Object[] inserts = null;
                inserts = new Object[] {convID};
                System.out.println(CICSMessageHelper.getString("5104", inserts));
                logHelper.traceEx(this, sie);

                /*
                 * Received data is lost
                 */
              }

              // Mark requests for the CISX transaction
              if (transaction.contentEquals("CISX")) {
                inboundSession.getRequest().setISCISX(1);
              }

              // The parser is woken only for the first message of a chain (sequence 0 or 1); later
              // messages are just appended to the receive buffer it is already reading.
              if (isHeader.getChainSeqNum() == 0 || isHeader.getChainSeqNum() == 1) {
                logHelper.traceDebug(this, "ISC parser thread being kicked");
                iscParser.kick();
              }

            }
            break;
          }

          default: {
            throw new ConnectionException("Unexpected message type on socket: " + isHeader.getMessageType());
          }
        }

        // After each message the loop blocks until kick() sets isConnected, so no further request
        // is read before the connection is marked connected.
        synchronized (lock) {
          while (!isConnected) {
            lock.wait();
          }
        }
      } // while continue listening

    } catch (ConnectionException e) {
      closeReason = e.getClass() + ":" + e.getMessage();
      if (!draining) {
        logHelper.traceEx(this, e);
      }
      return;
    } catch (IOException e) {
      // Sessions are closed on an IOException before the connection is marked in error, so
      // conversations waiting on the socket are released.
      connectionDrain(IOExpReason);
      closeReason = e.getClass() + ":" + e.getMessage();
      if (!draining) {
        logHelper.traceEx(this, e);
      }
      return;
    } catch (InterruptedException e) {
      closeReason = e.getClass() + ":" + e.getMessage();
      logHelper.traceEx(this, e);
      return;
    } catch (ISCParsingException e) {
      closeReason = e.getClass() + ":" + e.getMessage();
      logHelper.traceEx(this, e);
      return;
    } catch (RuntimeException e) {
      closeReason = e.getClass() + ":" + e.getMessage();
      logHelper.traceEx(this, e);
      return;
    } catch (Error e) {
      closeReason = e.getClass() + ":" + e.getMessage();
      logHelper.traceEx(this, e);
      throw e;
    } finally {
      // The connection is marked dead only if stop() was not called; a stopped receiver leaves the
      // connection to the caller, and closes its parser threads either way.
      try {
        if (continueListening) {
          // Mark the connection as dead
          owningPool.getConnection().connectionError(closeReason);
        }
        iscParserThreadManager.close();

      } catch (IOException e) {
        logHelper.traceEx(this, e);
      } catch (Exception e) {
        logHelper.traceEx(this, e);
      }
      logHelper.traceExit(this, "run()", "Connection to CICS has terminated");
    }
  }

  /**
   * The stop method causes the listener to exit before reading the next message
   */
  public void stop() {
    logHelper.traceEntry(this, "stop", "");
    continueListening = false;
    logHelper.traceExit(this, "stop", "");
  }

  public void connectionDrain(int reason) {

    switch (reason) {
      case IOExpReason:
        System.out.println("IOexception in Receiver");

        break;
      default:
        System.out.println("Default termination");
    }

    // Closes the connection of every session in the pool's transaction map, whatever reason is
    // given.
    for (Map.Entry<Object, InboundConversation> entry : owningPool.transactionMap.entrySet()) {
      InboundSession sess = entry.getValue().getSession();
      sess.closeConn();
    }
  }

  /**
   * Releases the wait in run(); without a call here the receiver stops after its first message.
   */
  public void kick() {
    logHelper.traceEntry(this, "kick()", "");
    synchronized (lock) {
      isConnected = true;
      lock.notify();
    }
    logHelper.traceExit(this, "kick()", "");
  }

}

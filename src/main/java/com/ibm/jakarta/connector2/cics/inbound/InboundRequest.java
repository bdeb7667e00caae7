/*
 * Handles one inbound DPL exchange arriving on an inbound session, from parsing the partner's byte
 * stream to writing the matching reply. readRequest reads a field header and hands off to one of
 * several paths: capability exchange, XID recovery data or lists, DPL program requests, syncpoint
 * commands, conversation errors, or the CISX recovery path. Those paths record what happened in
 * shared fields such as callType, xid_Token, is43Header, is12 and CAPEX_RESPONSE, then call
 * session.sendReply. writeReply later picks the reply header from that same state. DPL requests
 * are handed to the connector work manager through scheduleWork. resetRequest clears the
 * per-request state so the object can serve the next request on the session, and capability
 * exchange coordinates with other requests through the connection's monitor.
 */
package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.client.Channel;
import com.ibm.ctg.client.ChannelContainer;
import com.ibm.ctg.client.Container;
import com.ibm.ctg.client.T;
import com.ibm.ctg.client.exceptions.ContainerException;
import com.ibm.ctg.server.isc.exceptions.ConnectionException;
import com.ibm.ctg.server.isc.exceptions.ISCParsingException;
import com.ibm.ctg.server.isc.exceptions.SessionException;
import com.ibm.ctg.server.isc.exceptions.SessionInterruptException;
import com.ibm.ctg.server.isc.headers.CapexInboundExchangeHeader;
import com.ibm.ctg.server.isc.headers.IS11XidHeader;
import com.ibm.ctg.server.isc.headers.IS44Header;
import com.ibm.ctg.server.isc.headers.IS45Header;
import com.ibm.ctg.server.isc.headers.IS7Header;
import com.ibm.ctg.server.isc.headers.ISFieldHeader;
import com.ibm.ctg.server.isc.headers.InboundIS12XIDRecoveryHeader;
import com.ibm.ctg.server.isc.headers.InboundIS43Header;
import com.ibm.ctg.server.isc.headers.InboundIS6PSHeader;
import com.ibm.ctg.util.CCSIDMappings;
import com.ibm.ctg.util.CTGBidi;
import com.ibm.ctg.util.CTGXid;

import jakarta.resource.spi.work.ExecutionContext;
import jakarta.resource.spi.work.WorkException;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Collection;
import java.util.Date;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

/** 
 * This class is used for DPL inbound requests handling
 * - It receives the trigger from the inboundConnection
 * - Parse the request from CICS in readRequest method and sets necessary
 *  variables
 * - Send the response to CICS in writeReply method and sets necessary
 *  bookkeeping information to be sent on outbound path.
 * - It invokes scheduleWork on the inbound work manager. 
 * 
*/
public class InboundRequest  {

  /** A tag to identify class versions when inspecting trace output */
  public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/inbound/InboundRequest.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235"; //$NON-NLS-1$
  static final String copyright_notice = "Licensed Materials - Property of Example Corp 5724-I81,5655-ZA1 (c) Copyright Example Corp. 2016, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

  /**
   * Starts as commarea. handleDPL switches it to channel when the parsed IS43 header reports a
   * channel, and resetRequest restores the default. validateRequest and writeReply both branch on
   * it.
   */
  private int dplType = ISC_DPL_TYPE_COMMAREA;	
  /**
   * Set from an IS11 header in XID recovery data, or from the IS12 header on the CISX path. While
   * it is non-null, writeReply keeps the conversation open and does not deallocate the session,
   * and scheduleWork puts it in the ExecutionContext so the work runs under that XID.
   */
  private CTGXid xid_Token = null;  
  /**
   * Compared with the return codes of InboundXAReq calls. Its value 0 is the same as
   * XAResource.XA_OK.
   */
  private int XA_OK = 0;

  /**
   * When 1, readRequest and handleDPL take the CISX recovery path instead of normal dispatch.
   * setISCISX sets it and resetRequest clears it.
   */
  public int isCISX = 0;
  /**
   * Holds the same object as xid_Token and is registered with the session pool against the
   * conversation, so the pool can find the conversation by transaction.
   */
  Object transactionToken = null;
 
  private InboundSession session;                                                   
  private InboundConnection connection;
  /**
   * The only value written in this class is 2, set just before sendReply on the CISX and syncpoint
   * paths. Other classes read it through getExtend_mode.
   */
  private int extend_mode = 0;                    //Used to indicate that a reply is being sent or not.
  /**
   * True only while a capability exchange request or reply is pending. writeRequest writes only
   * when it is set, and writeReply checks it after all the XA callType branches.
   */
  private boolean CAPEX_RESPONSE = false;
  
  /**
   * Millisecond timestamps taken after a successful prepare and when the commit reply is written.
   * They are used only in trace output.
   */
  private long prepareTime = 0;
  private long commitTime = 0; 
  
  /**
   * Built by readChannelData and passed to the session for the worker. writeReply and resetRequest
   * clear it so the next request starts a fresh Channel.
   */
  private Channel channel = null;
  
  /**
   * Created either by writeRequest, when this side sends the request, or by readRequest, when the
   * partner sends it. readReply parses into it, so a header must already exist at that point.
   */
  private CapexInboundExchangeHeader capex;

  /**
   * States of the transaction held in callType. They move from XA_START towards prepared,
   * committed, rolled back, purge or heuristic damage as syncpoint flows arrive.
   */
  public static final int XA_START = 1;
  public static final int XA_PREPARED = 2;
  public static final int XA_COMMITTED = 3;
  public static final int XA_ROLLEDBACK = 4;
  public static final int XA_FORGET = 5;
  public static final int XA_RECOVER = 6;
  public static final int XA_SHUNT = 7;
  
  /**
   * Set when commit or rollback of a prepared transaction fails, or when closeConn cannot roll
   * back. writeReply answers it with IS6 call type 9 and leaves the conversation open.
   */
  public static final int XA_HEURISTIC_DAMAGE = 7;
  
  /**
   * Set when a conversation error arrives during XA_START, or after a successful rollback request
   * in that state. writeReply sends a forget only if prevState is 1.
   */
  public static final int PURGE = 8;
  
  // These are the different DPL types supported and used in this code.
  /** Used to denote DPL data in the form of a commarea transfer. */
  public final static int ISC_DPL_TYPE_COMMAREA = 1000;
  /** Used to denote DPL data in the form of a channel transfer. */
  public final static int ISC_DPL_TYPE_CHANNEL = 1001;
  
  /** call type used for various rollback,commit etc */
  private int callType = XA_START;
  
  /**
   * Starts at 1, and a successful rollback in XA_START sets it to 1 again. The PURGE branch of
   * writeReply writes a forget only when it equals 1, and nothing otherwise.
   */
  private int prevState = 1;
 
  /** APPC Header for sending and receiving DPL requests on a APPC call
   * having native argument transfer structure. This call is used for
   * commarea transfer, where data is transferred in configured commarea 
   * length.*/	
  private InboundIS43Header is43Header = null;

  /** The XID recovery list for a reply to XID_RECOVERY_LIST. */
  private InboundIS12XIDRecoveryHeader is12 = null;
   
  /**
   * Taken once when the object is created. getLogHelper instead fetches the adapter's helper again
   * on each call.
   */
  private CICSLogHelper logHelper = CTGInboundAdapter.getLogHelper();
	  
  /** Constructs a InboundRequest object
   * Constructs a request instance for 
   * incoming DPL requests
   */
  public InboundRequest(InboundSession session) 
  {
  	// Caches the session's connection. Capability exchange, session pool access and XA timing
  	// settings are all read from that cached connection.
  	logHelper.traceEntry(this, "InboundRequest()", session);
  
    this.session = session;
  	connection = this.session.getConnection();
  	logHelper.traceExit(this, "InboundRequest()", "");  	  
  }
  	
  /**
   * Returns the adapter's current log helper rather than the cached field. Only the capability
   * exchange validation uses it.
   */
  private CICSLogHelper getLogHelper()  
  {
	 return CTGInboundAdapter.getLogHelper();
  }
  
  /**
   * Writes only when the CAPEX flag is set; otherwise it writes nothing. It fills a new header
   * with this side's maximum sessions, APPLID and qualifier plus the partner's APPLID and HLQ,
   * then completes the request on the writer.
   */
  public void writeRequest(InboundHTTPWriter inboundHttpWriter) throws ConnectionException,IOException {
	
    logHelper.traceEntry(this, "writeRequest()", inboundHttpWriter);

    if(isCapexResponse()) {	//Write Request by Server
      capex = new CapexInboundExchangeHeader();
      capex.setRequestedSessions(connection.getMaxSessions());
      capex.setMyAPPLID(connection.getApplid());
      capex.setMyAPPLIDHLQ(connection.getApplidQualifier());                                               
      capex.setCicsAPPLID(connection.getCICSApplid());          
      capex.setCicsAPPLIDHLQ(connection.getCICSApplidHLQ());    
      
      logHelper.traceDebug(this, "Writing CAPEX REQUEST to partner " + capex.toString());
      capex.writeRequest(inboundHttpWriter);                                                         
	  inboundHttpWriter.requestComplete();
    }
    logHelper.traceExit(this, "writeRequest()", "");
  }
  	  
  /**
   * Parses one field header. Only a capability exchange response is acted on, by parsing into
   * capex; every other type is ignored without consuming its body.
   */
  public void readReply(InputStream cicsData) 
  throws ConnectionException, ISCParsingException, IOException, SessionException {
	  
  	logHelper.traceEntry(this, "readReply()", cicsData);
  	ISFieldHeader isFieldHeader = new ISFieldHeader();
	isFieldHeader.readReply(cicsData);
	switch (isFieldHeader.getType()) { 
	case CAPABILITY_EXCHANGE_RESPONSE:
	     logHelper.traceDebug(this, "Reading CAPEX REPLY coming from partner");
		 vallidateCapabilityExchangeResponse(isFieldHeader, cicsData);
	     break;
	default:   
		break;
	} 
    logHelper.traceExit(this, "readReply()", "");	
  }
  
  /**
   * Reply selection follows a fixed order: the XA callType branches first, then a pending CAPEX
   * reply, then PURGE, then an XID recovery list, and finally the normal DPL reply built from
   * is43Header. In the XA branches, an IOException during the write is traced and rethrown as
   * ConnectionException.
   */
  public void writeReply(InboundHTTPWriter writer)
  throws ConnectionException, IOException {
  	logHelper.traceEntry(this, "writeReply()", writer);
		
		// After a successful prepare, IS6 call type 6 is sent without ending the conversation or
		// deallocating the session, so the partner's commit or rollback can follow on the same
		// conversation.
		if(callType == XA_PREPARED)
		{
			InboundIS6PSHeader commitHeader = new InboundIS6PSHeader();
			commitHeader.setCallType(6);
			
			try
			{
				logHelper.traceDebug(this, "Replying a COMMIT_REQUEST to Partner CONVID = " + session.getConversation().getConversationIdString() 
					+ ", Time = " + new Date(System.currentTimeMillis()).getSeconds());
				commitHeader.writeReply(writer);
				writer.requestComplete();
			}
			catch(IOException e)
			{
				logHelper.traceEx(this, e);
				throw new ConnectionException("Unable to send COMMIT Response to partner");
			}

		}
		else if(callType == XA_FORGET)
		{
			InboundIS6PSHeader forgetHdr = new InboundIS6PSHeader();
			forgetHdr.setCallType(6);

			try
			{
				// End of conversation is marked before the header is written, so this reply closes
				// the conversation and the session can then be deallocated.
				writer.setEndOfConversation();
			    logHelper.traceDebug(this, "Replying a FORGET (REQ_COMMIT) to Partner");
				forgetHdr.writeReply(writer);
				writer.requestComplete();
				session.setState(InboundSession.InboundSessionState.DEALLOCATING);
			}
			catch(IOException e)
			{
				logHelper.traceEx(this, e);
				throw new ConnectionException("Unable to send FORGET Response to partner");
			}
		}
		else if(callType == XA_ROLLEDBACK)
		{
			InboundIS6PSHeader rollbackHdr = new InboundIS6PSHeader();
			// Rollback is answered with IS6 call type 1. handleSyncPoint also reads an incoming
			// call type 1 as a rollback request.
			rollbackHdr.setCallType(1);
			try
			{
				writer.setEndOfConversation();
			    logHelper.traceDebug(this, "Replying a ROLLBACK to Partner");
				rollbackHdr.writeReply(writer);
				writer.requestComplete();
				session.setState(InboundSession.InboundSessionState.DEALLOCATING);
			}
			catch(IOException e)
			{
				logHelper.traceEx(this, e);
				throw new ConnectionException("Unable to send ROLLBACK Response to partner");
			}		
		}
		else if(callType == XA_COMMITTED)
		{
			InboundIS6PSHeader commitHdr = new InboundIS6PSHeader();
			// A committed transaction is answered with IS6 call type 8. The total syncpoint trace
			// subtracts prepareTime, which stays 0 when prepare returned read-only.
			commitHdr.setCallType(8);
			try
			{
				writer.setEndOfConversation();
				commitTime = System.currentTimeMillis();
			    logHelper.traceDebug(this, "Replying ISC_SYNCPOINT_FORGET_REQUEST to partner for CONVID =" + session.getConversation().getConversationIdString() 
						 + ", Time = " + new Date(commitTime).getSeconds());
			    logHelper.traceDebug(this, "Total SYNCPOINT time for CONVID =" + session.getConversation().getConversationIdString() 
						 + ", Time = " + new Date(commitTime - prepareTime).getSeconds());
				commitHdr.writeReply(writer);
				writer.requestComplete();
				session.setState(InboundSession.InboundSessionState.DEALLOCATING);

			}
			catch(IOException e)
			{
				logHelper.traceEx(this, e);
				throw new ConnectionException("Unable to send ROLLBACK Response to partner");
			}
		}
		else if(callType == XA_RECOVER)
		{
			InboundIS6PSHeader ForgetHdr = new InboundIS6PSHeader();
			// Recovery handled on the CISX path is answered with the same call type 8 as a commit,
			// and it also ends the conversation.
			ForgetHdr.setCallType(8);
			
			try
			{
				writer.setEndOfConversation();
			    logHelper.traceDebug(this, "CISX:Replying a FORGET to Partner");
				ForgetHdr.writeReply(writer);
				writer.requestComplete();
				session.setState(InboundSession.InboundSessionState.DEALLOCATING);
			}
			catch(IOException e)
			{
				logHelper.traceEx(this, e);
				throw new ConnectionException("Unable to send ROLLBACK Response to partner");
			}			
		}
				
		else if(callType == XA_HEURISTIC_DAMAGE)
		{
			InboundIS6PSHeader heurmixHdr = new InboundIS6PSHeader();
			heurmixHdr.setCallType(9);
			try
			{
			    logHelper.traceDebug(this, "Replying a " + "HEURMIX" + " to Partner");
				heurmixHdr.writeReply(writer);
				writer.requestComplete();
			}
			catch(IOException e)
			{
				logHelper.traceEx(this, e);
				throw new ConnectionException("Unable to send HEURMIX Response to partner");
			}
		}
			
  	else
	if(isCapexResponse()) {					       //Write Reply By Server
  	  writer.setEndOfConversation();
      logHelper.traceDebug(this, "Replying a CAPEX RESPONSE to Partner");
	  capex.writeReply(writer);
	  writer.requestComplete();
      connection.connectionState = InboundConnection.InboundConnectionState.CONNECTION_CAPEX_DONE;	
	  synchronized(connection) {
	    connection.notifyAll();
      }
      session.setState(InboundSession.InboundSessionState.DEALLOCATING); 
	} else if(callType == PURGE) {
		if(prevState == 1) {
		  InboundIS6PSHeader forgetHdr = new InboundIS6PSHeader();
		  forgetHdr.setCallType(8);
		
		  try {
			  writer.setEndOfConversation();
			  logHelper.traceDebug(this, "Replying a FORGET (for Remote application rollback) to Partner");
			  forgetHdr.writeReply(writer);
			  writer.requestComplete();
			  session.setState(InboundSession.InboundSessionState.DEALLOCATING);
		  } catch(IOException e)	{
			  logHelper.traceEx(this, e);
			  throw new ConnectionException("Unable to send FORGET Response to partner");
		  }
		}
	} else if(is12 != null) {
	  writer.setEndOfConversation();
	  is12.writeReply(writer);
	  writer.requestComplete();
	  session.setState(InboundSession.InboundSessionState.DEALLOCATING);
	} else {
	  // A transactional request keeps the conversation in intermediate mode so syncpoint flows can
	  // follow. A non-transactional one ends the conversation with this reply.
	  if (xid_Token != null)
	    writer.setIntermediateConversation();
	  else
	    writer.setEndOfConversation();
  	  is43Header.writeReply(writer);
  
	  // For a channel reply, a field header and an IS44 header carrying the channel name, CCSID
	  // and container count are followed by one IS45 header per container. A container that is not
	  // a ChannelContainer stops the loop with a ConnectionException after the earlier containers
	  // have already been written.
	  if(getDPLType() == InboundRequest.ISC_DPL_TYPE_CHANNEL) {
	    /*
	     * Fill IS44
	     */
	    IS44Header is44 = new IS44Header();
	    ISFieldHeader isFieldHeader = new ISFieldHeader(is44.getRequestLength(),ISFieldHeader.ISFieldHeaderType.CHANNEL);
	    isFieldHeader.writeRequest(writer);
	    logHelper.traceDebug(this, "Channel name is " + is43Header.getChannel().getName());
	    is44.setName(is43Header.getChannel().getName());
	    is44.setCcsid(is43Header.getChannel().getCCSID());
	    
	    is44.setNumberOfContainers(is43Header.getChannel().getContainers().size());
	    is44.writeRequest(writer);
	    
	    // The container count written in IS44 comes from the same collection that this loop walks,
	    // so the count and the number of IS45 headers match.
	    for(Container cont : is43Header.getChannel().getContainers()) {
	    	logHelper.traceDebug(this, "writing container :"+cont.getName());
	    	ChannelContainer container=null;
	    	if(cont instanceof ChannelContainer) {
	    		 container = (ChannelContainer)cont;

	    	IS45Header is45 =
	    	  new IS45Header(container);
	    	is45.writeInboundRequest(writer);	    	
	    	} else {
	    		logHelper.traceDebug(this, "Container not of type ChannelContainer");
    	        throw new ConnectionException("Container not of type ChannelContainer");
	    	}
	    	
	    }
	    
	    
	  }
	  writer.requestComplete();
 	  // The channel is cleared so a later readChannelData on this object builds a new Channel
 	  // instead of adding to this one.
 	  channel = null;
	  // An error session is not one of the pool's sessions
	  if (xid_Token == null && !session.isErrorSession())
	    session.setState(InboundSession.InboundSessionState.DEALLOCATING);
	}
	logHelper.traceExit(this, "writeReply()", "");  
  }
  
  
  /**
   * Reads the first field header and then either takes the CISX path or checks the capability
   * exchange state and dispatches on the header type. Every handler that a header type reaches
   * consumes its own body from cicsData.
   */
  public void readRequest(InputStream cicsData)
  		throws ConnectionException, ISCParsingException, IOException, 
  		SessionException, WorkException {

  	logHelper.traceEntry(this, "readRequest()", cicsData);
  	ISFieldHeader isFieldHeader = null;

  	isFieldHeader = new ISFieldHeader();
    isFieldHeader.readReply(cicsData);

    if(isCISX == 1)
    {     
    	// callType is set to XA_RECOVER before handleCISX. writeReply then answers with the
    	// forget-style reply, whatever IS6 call type handleCISX processed.
    	callType = XA_RECOVER;
    	handleCISX(isFieldHeader, cicsData);

    	/*Reading the IS43 Conversation Header */
    	isFieldHeader.readReply(cicsData);  	

    	// handleCISX has already consumed the IS6 and IS12 headers. Only the next field header is
    	// read here before the reply is triggered; its body is not parsed on this path.
    	setExtend_mode(2);  


    	session.sendReply();
    } else {
      // State check here.
      if(isFieldHeader.getType() != ISFieldHeader.ISFieldHeaderType.CAPABILITY_EXCHANGE_REQUEST &&
		 connection.getState() == InboundConnection.InboundConnectionState.CONNECTION_CAPEX_INPROGRESS)  {
        logHelper.traceDebug(this, 
          "Capability Exchange in Progress. Type="+ isFieldHeader.getType() + " State=" + connection.getState());		
	    // Server - implicit Capability Exchange is going on. Should wait until
		// its done.
		try {
		  synchronized (connection) {
			// The state is rechecked in a loop because notifyAll wakes every waiter. The loop ends
			// when writeReply sets CAPEX_DONE or a failed exchange sets IDLE; an interrupt turns
			// into a ConnectionException.
			while (connection.getState() == InboundConnection.InboundConnectionState.CONNECTION_CAPEX_INPROGRESS)
			  connection.wait();
		  }
		}
        catch (InterruptedException eEx) {
          throw new ConnectionException("DPL Request Interrupted while Capability Exchange was in progress.");       
		}
      }
      // After any wait, a non-CAPEX request is accepted only in state CAPEX_DONE. For example, a
      // request that waited through a failed exchange finds state IDLE and is rejected here.
      if(isFieldHeader.getType() != ISFieldHeader.ISFieldHeaderType.CAPABILITY_EXCHANGE_REQUEST &&
      	 connection.getState() != InboundConnection.InboundConnectionState.CONNECTION_CAPEX_DONE) {
        logHelper.traceDebug(this, 
			"Capability Exchange is not yet done. Type="+ isFieldHeader.getType() + " State=" + connection.getState());
      	// Client should get LW on its own. Lets throw exception
      	throw new ConnectionException("Capability Exchange is not done");		
      }
      
	  switch (isFieldHeader.getType()) {
		case CAPABILITY_EXCHANGE_REQUEST:
		  try {
			// The state is marked in progress before validation so concurrent requests wait. On
			// each of the three failure types, the state returns to IDLE, waiters are woken so
			// they can fail, and the connection is closed before the exception is rethrown.
			connection.connectionState = InboundConnection.InboundConnectionState.CONNECTION_CAPEX_INPROGRESS;
			capex = new CapexInboundExchangeHeader();
			vallidateCapabilityExchangeRequest(isFieldHeader, cicsData);
		  }
		  catch (IOException ex) {
			logHelper.traceEx(this, ex);
            logHelper.traceMessage(CICSMessageHelper.getString("5101"));							
			connection.connectionState = InboundConnection.InboundConnectionState.CONNECTION_IDLE;
	        synchronized(connection) {
	          connection.notifyAll();
		    }
			connection.close();
			throw ex;		
		  } catch (SessionException ex) {
		  	logHelper.traceEx(this, ex);
		    logHelper.traceMessage(CICSMessageHelper.getString("5101"));							
			connection.connectionState = InboundConnection.InboundConnectionState.CONNECTION_IDLE;
			synchronized(connection) {
	          connection.notifyAll();
			}
			connection.close();
			throw ex;		
		  } catch (ConnectionException ex) {
		    logHelper.traceEx(this, ex);
			logHelper.traceMessage(CICSMessageHelper.getString("5101"));							
		    connection.connectionState = InboundConnection.InboundConnectionState.CONNECTION_IDLE;
			synchronized(connection) {
			  connection.notifyAll();
			}
			connection.close();
			throw ex;
	      } 
		  break;
		  case XID_RECOVERY_DATA:
		  	// An error session skips XID handling and treats the data as a DPL request, which
		  	// handleDPL answers with an error reply.
		  	if(session.isErrorSession()) {
		  		handleDPL(isFieldHeader, cicsData);
		  		break;
		  	} else {
		    // The IS11 header supplies the XID. The XID is registered with the session pool, and
		    // then the following field header, which carries the DPL request itself, is read and
		    // passed to handleDPL.
		    IS11XidHeader is11Header = new IS11XidHeader();
		    is11Header.readReply(isFieldHeader, cicsData);
		    
			
			xid_Token = is11Header.getXid();
			logHelper.traceDebug(this, "xid_Token is :" + xid_Token);

		    transactionToken = xid_Token;
		    logHelper.traceDebug(this, "Transaction Token = " + transactionToken.toString());
			session.getConnection().getSessionPool().associateTransactionToken(session.getConversation(), transactionToken);
		    
		    //Read DPL request
		    isFieldHeader.readReply(cicsData);
		    logHelper.traceDebug(this, "field type in recovery data is :" + isFieldHeader.getType());
		    logHelper.traceDebug(this, "field length in recovery data is :" + isFieldHeader.getDataLength());
		    handleDPL(isFieldHeader, cicsData);
		  }
		    break;


	  case XID_RECOVERY_LIST:
	    logHelper.traceDebug(this, "Recovery packet");
	    // createRecoveryXIDlist fills is12, which makes writeReply send the recovery list.
	    createRecoveryXIDlist();
	    session.sendReply();
		break;
	
	  case API_REQ_RESP:        /* Data being sent on API Request / Response header */
		handleDPL(isFieldHeader, cicsData);
		break;

	  case SYNCPOINT_COMMAND:
		handleSyncPoint(isFieldHeader, cicsData);
	    break;

	  case CONVERSATION_ERROR:
	    handleAbend(isFieldHeader, cicsData);
	    break;

	 // Security headers are accepted without reading their body or replying.
	 case SECURITY: 
		 break;

	  default:
		logHelper.traceDebug(this, 
		  "ISFieldHeaderType is unexpected! -" + isFieldHeader);
		break;
	  }
    }
    logHelper.traceExit(this, "readRequest()", "");
  }

	/**
	 * Reads the IS7 error header. Only one sense code triggers action: if still in XA_START,
	 * callType becomes PURGE, a running worker is interrupted and this thread waits for it, and
	 * then the session is deallocated and any transaction still at start or rolled back is rolled
	 * back through its XID. Any other sense code is only traced along with the message text.
	 */
	private void handleAbend(ISFieldHeader isFieldHeader, InputStream cicsData) 
		throws ISCParsingException, IOException
	{
		// The worker's reply may free the session while this thread waits, so the exit
		// trace and the hand-back below use the conversation as it was on entry
		InboundConversation conv = session.getConversation();
		logHelper.traceEntry(this, "handleAbend()", session.getConversation().getConversationIdString());
	// An error session returns before the IS7 header is read.
	if(session.isErrorSession()) {
	logHelper.traceEntry(this, "handleAbend()", session.getConversation().getConversationIdString());
		return;
	}
		IS7Header is7 = new IS7Header();
		is7.readReply(isFieldHeader, cicsData);
		// Created only when an XID exists, so a non-transactional request is purged without any XA
		// rollback.
		InboundXAReq xareq = null;
		int prevCallType = 0;
		Thread workerThread = null;

		switch (is7.getSenseCode())
		{
			case 140771329:
				if (xid_Token != null)
					xareq = new InboundXAReq(xid_Token);
				prevCallType = callType;
				if (callType == XA_START)
				{
					callType = PURGE;
					workerThread = session.getWorkerThread();
					if (workerThread != null)
						logHelper.traceDebug(this, "Current Worker Thread State = " + workerThread.getState() 
								 	+ " Thread id : " + workerThread.getId());
					
					// The worker is interrupted only when it is actively running, not blocked in a
					// wait, and its conversation has not been purged. A waiting or finished worker
					// is left alone.
					if (( workerThread != null) && 
						(session.getConversation().getConversationState() != InboundConversation.ConversationState.PURGED)
						&& (workerThread.getState() != Thread.State.TERMINATED)
						&& (workerThread.getState() != Thread.State.WAITING)
						&& (workerThread.getState() != Thread.State.TIMED_WAITING))
					{
						workerThread.interrupt();
						logHelper.traceDebug(this, "Current Worker Thread State = " + workerThread.getState());

						/* 
						 * Worker Thread is in runnable state, so wait the parser thread
						 * till the worker completes its execution
						 */
						if ( workerThread.getState() != Thread.State.TERMINATED)
						{
							try
							{
								logHelper.traceDebug(this, "Putting the parser thread" 
										 + Thread.currentThread().getId()  + " into wait state till the workerthread notify");
								synchronized(session)
								{
									// Waits without a timeout until another thread notifies on the
									// session monitor. An interrupt here only ends the wait and is
									// traced.
									session.wait();
								}
								logHelper.traceDebug(this, "Parser thread " 
												 + Thread.currentThread().getId() + " got notified from workerthread");
							}
							catch(InterruptedException ex)
							{
								logHelper.traceEx(this, ex);
							}
						}
					}
				}
				// The worker's reply may already have freed this session and given it a new
				// conversation, so deallocation happens only if the conversation is still the one
				// seen on entry.
				if (session.getConversation() == conv)
					session.setState(InboundSession.InboundSessionState.DEALLOCATING);
				// prevCallType holds the state before the switch to PURGE. Rollback is attempted
				// only for transactions not yet prepared or committed, and only when an XID was
				// present.
				if ((prevCallType == XA_ROLLEDBACK) || (prevCallType == XA_START))
				{
					if(xareq != null)
					{
						xareq.rollback();
						logHelper.traceDebug(this, "Handling Abbend - The transaction is rollebacked, callType =" + prevCallType);
					}
				}
				else
				{
					logHelper.traceDebug(this, "Handling Abbend - The transaction is already commited or rollebacked, callType =" + prevCallType);
				}
				break;
		}
		
		
		if(is7.getMessageText() != null)
		{
			logHelper.traceDebug(this, "Abend Message = " + is7.getMessageText());
		}
	logHelper.traceExit(this, "handleAbend()", conv.getConversationIdString());
	}
	
	/**
	 * Applies one IS6 syncpoint command to the transaction state held in callType, performs the
	 * matching XA call, records the new state, and always triggers a reply. writeReply then sends
	 * the header that matches the new state.
	 */
	private void handleSyncPoint(ISFieldHeader isFieldHeader, InputStream cicsData) 
	throws ISCParsingException, IOException, ConnectionException, SessionException 
	{
		logHelper.traceEntry(this, "handleSyncPoint", session.getConversation().getConversationIdString());
	
	 // An error session does not read the IS6 header; it is always answered as a rollback.
	 if(session.isErrorSession()==false) {
		InboundIS6PSHeader is6 = new InboundIS6PSHeader();
		InboundXAReq xareq = new InboundXAReq(xid_Token);
		int xa_rc = 0;
		boolean onePhase = false;

		is6.readRequest(isFieldHeader, cicsData);
		logHelper.traceDebug(this, "Call Type of Syncpoint Request is " + callType);
		switch (callType)
		{

			/** Commit Start **/

			case XA_START:
			{
				// In XA_START, IS6 call type 5 asks for prepare and call type 1 asks for rollback.
				// Any other call type leaves the state unchanged.
				if (is6.getCallType() == 5)
				{
					// The RecoveryPhase values 1 to 4 insert a pause before or after prepare or
					// commit. Thread.sleep reads RecoveryTimeout as milliseconds.
					if (connection.RecoveryPhase == 1 )
					{   
						logHelper.traceDebug(this, "Sleeping before Prepare for " + connection.RecoveryTimeout + " seconds");
						try
				        {
				          Thread.sleep(connection.RecoveryTimeout);
				        }
				        catch(InterruptedException  e)
				        {      
				        	logHelper.traceDebug(this, "Exception caught during sleep before prepare, Exception Message = " + e.getMessage()); 
				        }
					}
						logHelper.traceDebug(this, "CTG_XA Before preparing the request,Time = " + new Date(System.currentTimeMillis()).getSeconds());
					xa_rc = xareq.prepare();
					if (xa_rc == XA_OK)
					{
						callType = XA_PREPARED;
						prepareTime = System.currentTimeMillis();
					    logHelper.traceDebug(this, "CTG_XA PREPARE Successful for transaction with CONVID=" + session.getConversation().getConversationIdString() 
					    		        + ", Time = " +  new Date(prepareTime).getSeconds());
					}
					else if (xa_rc == XAResource.XA_RDONLY)
					{
						logHelper.traceDebug(this, "CTG_XA prepare returned ReadOnly for transaction with CONVID=" + session.getConversation().getConversationIdString());
						callType = XA_PREPARED;
					}
					else
					{
						// Any other prepare result moves to XA_ROLLEDBACK, so writeReply sends a
						// rollback and ends the conversation.
						callType = XA_ROLLEDBACK;
						logHelper.traceDebug(this, "CTG_XA prepare returned Error, So rollback for transaction with CONVID=" + session.getConversation().getConversationIdString());
					}
					if (connection.RecoveryPhase == 2 )
					{   
						logHelper.traceDebug(this, "Sleeping after Prepare for " + connection.RecoveryTimeout + " seconds");
						try
				        {
				          Thread.sleep(connection.RecoveryTimeout);
				        }
				        catch(InterruptedException  e)
				        {      
				        	logHelper.traceDebug(this, "Exception caught while sleeping after preapre, Exception Message = " + e.getMessage()); 
				        }
					}					
				}
				else if (is6.getCallType() == 1)
				{
					// A successful rollback moves to PURGE with prevState 1, so writeReply sends a
					// forget. If the rollback fails, callType stays XA_START.
					xa_rc = xareq.rollback();
					if (xa_rc == XA_OK)
					{
						logHelper.traceDebug(this, "CTG_XA FMH7 ROLLBACK returned success for transaction with CONVID=" + session.getConversation().getConversationIdString());
						prevState = 1;
						callType = PURGE;
					}
				}					
				break;
			}

			case XA_PREPARED:
			{
				// In the prepared state, call type 7 commits in two phases, because onePhase is
				// false, and call type 1 rolls back. Any exception from commit counts as
				// XAER_RMERR, so a commit that throws ends in XA_HEURISTIC_DAMAGE.
				if (is6.getCallType() == 7)
				{
        		    try
        		    {	
        		    	if (connection.RecoveryPhase == 3)
        		    	{
        		    		System.out.println("Sleeping before Commit for " + connection.RecoveryTimeout + " seconds");
        		    		Thread.sleep(connection.RecoveryTimeout);
        		    	}
						logHelper.traceDebug(this, "CTG_XA Before commiting the request,Time = " + new Date(System.currentTimeMillis()).getSeconds());
        		    	xa_rc = xareq.commit(onePhase);
        		    }
        		    catch(Exception E)
        		    {
        				logHelper.traceEx(this, E);						
        				xa_rc = XAException.XAER_RMERR;
        		    }
					if (xa_rc == XA_OK)
					{
						logHelper.traceDebug(this, "CTG_XA Commit return, commit success for transaction with CONVID=" + session.getConversation().getConversationIdString() 
								+ ", Time = " +  new Date(System.currentTimeMillis()).getSeconds());
						callType = XA_COMMITTED;
					}
					else
					{
						logHelper.traceDebug(this, "CTG_XA Commit returned commit failure:Heuristic Damage for transactionwith CONVID=" + session.getConversation().getConversationIdString());
						callType = XA_HEURISTIC_DAMAGE;
					}
				}
				else
					if (is6.getCallType() == 1)
					{
						xa_rc = xareq.rollback();
						if (xa_rc == XA_OK)
						{
							logHelper.traceDebug(this, "CTG_XA ROLLBACK returned success for transaction with CONVID=" + session.getConversation().getConversationIdString());
							callType = XA_ROLLEDBACK;
						}
						else
						{
							logHelper.traceDebug(this, "CTG_XA ROLLBACK returned heuristic damage for transaction with CONVID=" + session.getConversation().getConversationIdString());
							callType = XA_HEURISTIC_DAMAGE;
						
						}
					}
					else
					{
						// An unexpected call type leaves callType at XA_PREPARED, so the reply
						// repeats the prepared response.
						logHelper.traceDebug(this, "An unexpected packet from partner received with IS6 CallType=" + is6.getCallType() 
								+ " for CONVID=" + session.getConversation().getConversationIdString());
					}
				try
        		{
        			if (connection.RecoveryPhase == 4)
        			{
						System.out.println("Sleeping after Commit for " + connection.RecoveryTimeout + " seconds");
						Thread.sleep(connection.RecoveryTimeout);
					}					
				}
				catch(Exception E)
				{
					System.out.println("Exception caugth after prepare");
				}				
				break;
			}
			case XA_FORGET:
			{
				// From XA_FORGET, only call type 7 is accepted, and it moves to XA_COMMITTED
				// without any XA call.
				if (is6.getCallType() == 7)
				{
					logHelper.traceDebug(this, "CTG_XA Commit returned commit success for transaction with CONVID=" + session.getConversation().getConversationIdString());
					callType = XA_COMMITTED;
				}
				else
					logHelper.traceDebug(this, "An unexpected packet from partner received with IS6 CallType=" + is6.getCallType() + "with CONVID=" + session.getConversation().getConversationIdString());
				break;
			}
			case XA_RECOVER:
			{
				// XA_RECOVER does not change state here. The reply is chosen by writeReply's
				// XA_RECOVER branch.
				logHelper.traceDebug(this, "XA_RECOVER not honered for CONVID=" + session.getConversation().getConversationIdString());
				xa_rc = XAException.XAER_RMERR;
				break;
			}

			case XA_HEURISTIC_DAMAGE:
			{
				break;
			}

			default:
			{
				xa_rc = XAException.XAER_RMERR;
				break;
			}
		}
	 } else {
		logHelper.traceDebug(this, "Handling the Syncpoint request for errorSession and sending reply");
		callType = XA_ROLLEDBACK;
	 }
		// Both the normal and the error-session paths mark extend mode 2 and trigger the reply on
		// the session.
		setExtend_mode(2); 
		session.sendReply();
		logHelper.traceExit(this, "handleSyncPoint()", "");			
	}
	
  /**
   * Parses a DPL request into a new IS43 header, or answers an error session with EIB return code
   * -39. Commarea requests are scheduled as soon as the header is parsed. Channel requests first
   * read the IS44 and container flows, then record the channel type, give the channel to the
   * session and schedule the work.
   */
  private void handleDPL(ISFieldHeader isFieldHeader, InputStream cicsData)
                 throws  SessionInterruptException, ISCParsingException, IOException, WorkException, SessionException, ConnectionException {
  logHelper.traceEntry(this, "handleDPL()", "isFieldHeader="+isFieldHeader+", CICSDATA="+cicsData);
  is43Header = new InboundIS43Header();

	if(session.isErrorSession()) {
	  logHelper.traceDebug(this, "Handling the errorSession and sending back response");	
	  is43Header.seteibrcodeRC((byte)-39);
	  session.sendReply();
	}  
	else if(isCISX == 1)
	{
		logHelper.traceDebug(this, "Transaction is a CISX");
		
		// On the CISX path the IS43 header is parsed and a reply is sent without scheduling a
		// worker, unless the header reports a channel, in which case the block below still runs.
		is43Header.readRequest(isFieldHeader, cicsData);

  	
		session.sendReply();
	}	
	else {
	  if(isFieldHeader.getType() == ISFieldHeader.ISFieldHeaderType.API_REQ_RESP)
	  { 
	  	logHelper.traceDebug(this, "Calling readrequest");

		is43Header.readRequest(isFieldHeader, cicsData);
		// Channel requests are not scheduled here because their containers follow in the stream
		// and must be read first.
		if(is43Header.getDPLType() != ISC_DPL_TYPE_CHANNEL) {
		  scheduleWork();
		}
	  }
	}
  	
	// This runs for any header that reports a channel, including headers parsed on the CISX path.
	if(is43Header.getDPLType() == ISC_DPL_TYPE_CHANNEL) {
	  readChannelData(cicsData);   
	  setDPLType(InboundRequest.ISC_DPL_TYPE_CHANNEL);
	  session.setChannel(channel);
	  scheduleWork();
	}
	
	logHelper.traceDebug(this, "in handleDPL CICSDATA after :"+cicsData);
    logHelper.traceExit(this, "handleDPL()", "");
  }
  
  /**
   * Needs a parsed IS43 header. It builds a worker and listener bound to the session, attaches the
   * XID when there is one so the work manager imports that transaction, schedules the work with a
   * start timeout of 0, and then marks the session as WORKING.
   */
  private void scheduleWork() throws WorkException, SessionException {  
    logHelper.traceEntry(this, "scheduleWork()",session.getConversation().getConversationIdString());
	
	if (is43Header == null) {
	  throw new SessionException("Invalid Session state exception");
    }

	InboundWorker worker = new InboundWorker(session);
	ExecutionContext ectx = new ExecutionContext();
	if (xid_Token != null) {
	  ectx.setXid(xid_Token);
	}
	InboundWorkListener wl = new InboundWorkListener(session);
	CTGInboundAdapter.workManager.scheduleWork(worker, 0L, ectx, wl);
	session.setState(InboundSession.InboundSessionState.WORKING);
	
	logHelper.traceExit(this, "scheduleWork()",session.getConversation().getConversationIdString());
  }

  /**
   * Parses the partner's capability exchange request and rejects an APPLID or qualifier mismatch
   * with response 2 and reason 6. For an accepted request, it opens a callback socket and runs
   * this side's own exchange on a new session, then negotiates the session limit and rebuilds the
   * pool. A parsing error is only traced, and the reply is sent in every case.
   */
  private void vallidateCapabilityExchangeRequest(ISFieldHeader isFieldHeader, InputStream cicsData) 
                                     throws IOException, ConnectionException, SessionException {
  	logHelper.traceEntry(this, "vallidateCapabilityExchangeRequest()", 
      "isFieldHeader="+isFieldHeader+", CICSDATA="+cicsData); 
      
  	int cicsSessions = 0; 
  	int ctgSessions = connection.getMaxSessions();
  	logHelper.traceDebug(this, "CICS Inbound Adapter MaxSessions = " + ctgSessions);  	
  	try {
      capex.readRequest(isFieldHeader, cicsData);
      cicsSessions = capex.getCicsSessions();
      logHelper.traceDebug(this, "CICS MaxSessions="+ cicsSessions);
      if(! ((capex.getMyActualAPPLID().equals(connection.getApplid())) &&
      		(capex.getMyActualAPPLIDHLQ().equals(connection.getApplidQualifier())))){
	    getLogHelper().traceMessage(CICSMessageHelper.getString("5101"));							
        capex.setResponse(2);
        capex.setReason(6);
      }
  	}
  	catch(ISCParsingException e1) {
	  getLogHelper().traceEx(this,e1);
	  getLogHelper().traceMessage(CICSMessageHelper.getString("5101"));							
    }
    
    if(capex.getResponse() == 1) {
      // The callback address bytes are decoded with the platform default charset. A failure to
      // connect propagates to readRequest, which resets the state to IDLE and closes the
      // connection.
      Socket sock = new Socket(new String(capex.getCallBackIPAddress()), capex.getCallBackPort());	
      connection.setToCICS(sock);
      
      connection.setCICSApplid(capex.getActualCicsAPPLID());
      connection.setCICSApplidHLQ(capex.getActualCicsAPPLIDHLQ());
   
      // A conversation on a new pooled session carries this side's own capability exchange request
      // to the partner over the callback connection.
      InboundConversation conv = connection.getSessionPool().getNewInboundConversation("000123");
      if(conv != null) {
	    InboundSession newSession = conv.getSession();
        
	    newSession.sendRequest();

	    try {
		  // A parsing error in the partner's reply changes the response to 2 with reason 10, which
		  // skips the negotiation below.
		  newSession.readReply();
	    }
        catch(ISCParsingException e) {
	      getLogHelper().traceEx(this,e);
		  getLogHelper().traceMessage(CICSMessageHelper.getString("5101"));							
          capex.setResponse(2);
          capex.setReason(10);
        }
      } else {
        // Without a free conversation the exchange fails. readRequest then resets the state to
        // IDLE, wakes any waiters and closes the connection.
        throw new ConnectionException("Could not allocate a new session. MaxSession limit is exhausted");
      }
    }
    	
    if(capex.getResponse() == 1) {
      // The smaller of the two limits wins. For example, 100 adapter sessions against 50 partner
      // sessions gives 50, which becomes the connection's maximum and the new pool size.
      ctgSessions = ctgSessions > cicsSessions ? cicsSessions : ctgSessions;
	  connection.setMaxSessions(ctgSessions);
      connection.connectionState = InboundConnection.InboundConnectionState.CONNECTION_CAPEX_DONE;
	  logHelper.traceDebug(this, "The negotiated MAXSession value="+ ctgSessions);
	  connection.getSessionPool().reinitializePool(ctgSessions);
    }
    // The flag is true only while sendReply runs, so writeReply takes its CAPEX branch for this
    // reply and no other.
    CAPEX_RESPONSE = true;
	session.sendReply();
	CAPEX_RESPONSE = false;
  	logHelper.traceExit(this, "vallidateCapabilityExchangeRequest()", "");
  }
  
  /**
   * Parses the partner's reply into the header that writeRequest created, then clears the flag so
   * later replies take their normal branches.
   */
  private void vallidateCapabilityExchangeResponse(ISFieldHeader isFieldHeader, InputStream cicsData) 
                                    throws ISCParsingException, IOException, ConnectionException, SessionException {
  	logHelper.traceEntry(this, "vallidateCapabilityExchangeResponse()", 
      "isFieldHeader="+isFieldHeader+", CICSDATA="+cicsData);
  	capex.readReply(isFieldHeader, cicsData);
    CAPEX_RESPONSE = false;
  	logHelper.traceExit(this, "vallidateCapabilityExchangeResponse", "");
  }

  /**
   * Three checks run in order: the DPL type must be commarea or channel, a commarea length must
   * lie between 0 and 32767, and a channel request needs a connection that supports channels.
   * is43Header must already be parsed because it is read first.
   */
  public boolean validateRequest(InboundSession session) {
  	boolean validRequest = true;
  	int commareaLength = is43Header.getCommareaLength();
    
  	if(validRequest) {
  	  if((dplType != ISC_DPL_TYPE_CHANNEL) &&
  	     (dplType != ISC_DPL_TYPE_COMMAREA)) {
      	logHelper.traceDebug(this, "Invalid DPL data type" + dplType);
      	validRequest = false;
  	  }
  	}

    if(validRequest) {
  	  if (dplType == ISC_DPL_TYPE_COMMAREA && (commareaLength > 32767 || commareaLength < 0)) {
      	logHelper.traceDebug(this, "commareaOutboundLength incorrect -" + commareaLength);
      	validRequest = false;
  	  }
    }

	if(validRequest) {
  	  if (dplType == ISC_DPL_TYPE_CHANNEL && (session.getConnection().isChannelsSupported() == false)) {
      	logHelper.traceDebug(this, "The connection does not support Channels and Containers");
      	validRequest = false;
  	  }
    }
    return validRequest;
  }

  /**
   * Asks the XA layer for in-doubt XIDs. is12 is set only when the result is non-null, and
   * writeReply sends the list when is12 is set.
   */
  public void createRecoveryXIDlist(){
  	InboundXAReq xareq = new InboundXAReq(null);
    CTGXid [] recoverxidlist = xareq.recover();
    if(recoverxidlist != null ) {
      is12 = new InboundIS12XIDRecoveryHeader();
	  is12.setRecoveredXIDs(recoverxidlist);
    }
  }

  /**
   * Used on the CISX path: the IS6 header gives the action, and the next field header with its
   * IS12 body gives the XID. Call type 1 rolls back, 7 commits in two phases and 8 forgets; each
   * leaves callType at XA_RECOVER. A failed forget is only traced.
   */
  public void handleCISX(ISFieldHeader isFieldHeader, InputStream cicsData) 
  	throws ISCParsingException, IOException, ConnectionException, SessionException 
  {
    InboundIS6PSHeader is6 = new InboundIS6PSHeader();
    is6.readRequest(isFieldHeader, cicsData);
    logHelper.traceDebug(this, "CISX - IS6 Call Type is " + is6.getCallType());
    	  
    // This local header shadows the is12 field, so the recovery-list reply state is not affected.
    InboundIS12XIDRecoveryHeader is12 = new InboundIS12XIDRecoveryHeader();
    isFieldHeader.readReply(cicsData);
    is12.readRequest(isFieldHeader, cicsData);
    
    xid_Token = is12.getXid();
      
    InboundXAReq xareq = new InboundXAReq(xid_Token);
      
    if(is6.getCallType() == 1)
    {	
      	xareq.rollback();
		logHelper.traceDebug(this, "Rollback XID CONVID=" + session.getConversation().getConversationIdString());
		callType = XA_RECOVER;
    }
 
    if(is6.getCallType() == 7)
    {
         xareq.commit(false);
         logHelper.traceDebug(this, "Commit  XID CONVID=" + session.getConversation().getConversationIdString());
         callType = XA_RECOVER;
     }
     
     if(is6.getCallType() == 8)
     {
         try
      		{
      			xareq.forget();
      		}
      	catch(Exception ex)
      		{
      			logHelper.traceEx(this, ex);
      			logHelper.traceDebug(this, "Exception occured while FRollback  CONVID=" + session.getConversation().getConversationIdString());
      			
      		}
      
           logHelper.traceDebug(this, "FRollback  CONVID=" + session.getConversation().getConversationIdString());
 
           callType = XA_RECOVER;
    }
    	  
  }

  /**
   * Clears the state of one request so the object can take the next one on the same session.
   * extend_mode, prevState, the timestamps and capex keep their values.
   */
  public void resetRequest() {
  	logHelper.traceEntry(this, "resetRequest()", "");

  	callType = XA_START;
  	isCISX = 0;
  	transactionToken = null;
  	is43Header = null;
  	dplType = ISC_DPL_TYPE_COMMAREA;
  	is12 = null;
  	
    CAPEX_RESPONSE = false;
    xid_Token = null;
    channel =  null;
	logHelper.traceExit(this, "resetRequest()", "");

  }

  /**
   * Checked by writeRequest and writeReply to tell a capability exchange apart from other flows.
   */
  private boolean isCapexResponse() {
  	return CAPEX_RESPONSE;
  }
  
  /**
   * Lets another class mark this request so that writeRequest sends a capability exchange request.
   */
  public void setCapexResponse() {
    CAPEX_RESPONSE = true;	
  }
  
  /**
   * This accessor and the ones after it read or write the parsed IS43 header. They throw
   * NullPointerException before a DPL request has been parsed or after resetRequest.
   */
  public void setChannel(Channel channel) {
    is43Header.setChannel(channel);
  }
  
  public Channel getChannel() {
    return is43Header.getChannel();
  }

  public byte[] getCommarea() {
    return is43Header.getCommarea();
  }
  
  public void setCommarea(byte[] commarea) {
    is43Header.setCommarea(commarea); 
  }
  	
  public int getCommareaLength() {
    return is43Header.getCommareaLength();
  }
  
  /**
   * Sets the commarea length that is sent back in the reply.
   */
  public void setCommarea_Length(int commarea_Length) {
    is43Header.setCommareaOutboundLength(commarea_Length);
  }
  
  public String getProgram() {
    return is43Header.getProgName();
  }

  public void setProgram(String program) {
    is43Header.setProgName(program);
  }

  /**
   * These three callbacks only write trace entries and do not change any state.
   */
  public void requestComplete() {
  	logHelper.traceDebug(this, "requestComplete");    	
  }
  
  public void requestPurged() {
  	logHelper.traceDebug(this, "Request PURGED");
  }
  
  public void requestTimedOut() {
  	logHelper.traceDebug(this, "Request TIMED OUT");  	
  }
    
  /**
   * Set to 2 by the CISX and syncpoint paths before they trigger a reply.
   */
  public int getExtend_mode() {
    return extend_mode;
  }

  public void setExtend_mode(int extend_mode) {
    this.extend_mode = extend_mode;
  }
  	  
  public int getDPLType() {
    return dplType;
  }
	  	 
  public void setDPLType(int type) {
    dplType = type;
  }
  	
  /**
   * Returns null for a non-transactional request.
   */
  public CTGXid getCTGXid() {
    return xid_Token;
  }
  
  public byte geteibrcodeRC() {
  	return is43Header.getEibrcodeRC();
  }
  
  public String getAbendCode() {
  	return is43Header.getAbendCode();
  }
  
  /**
   * Sets the EIB return code carried in the IS43 reply.
   */
  public void seteibrcodeRC(byte eibrcode) {
  	is43Header.seteibrcodeRC(eibrcode);
  }
  
  public void setAbendCode(String abendCode){
  	is43Header.setAbendCode(abendCode);    
  }
  
  public Object getTransactionToken() {
    return transactionToken;
  }
  
  public int getCallType() {
    return callType;
  }
  
  /**
   * Lets other classes move the XA state directly, which changes the branch writeReply takes.
   */
  public void setCallType( int setCallType ) {
    callType = setCallType;
  }
    
  public void setISCISX(int transaction) {
    isCISX = transaction;
  }
  


  /**
   * Rolls back only a transaction still at XA_START. A non-OK result marks heuristic damage. With
   * no XID, the rollback is still attempted through a request built on null.
   */
  public void closeConn() {
    if(callType == XA_START) {
	  InboundXAReq xareq = new InboundXAReq(xid_Token);
	  int xa_rc = xareq.rollback();

	  if (xa_rc == XA_OK) {
		logHelper.traceDebug(this, "CTG_XA ROLLBACK returned success for transaction " + transactionToken);
      }
	  else {
   	    logHelper.traceDebug(this, "CTG_XA ROLLBACK returned heuristic damage for transaction " + transactionToken);
		callType = XA_HEURISTIC_DAMAGE;
	  }
	}
  }


  /**
   * Reads an IS44 channel header and then exactly as many container flows as it announces, each as
   * a field header followed by an IS45 header and its data. Any failure, including a non-container
   * header in the loop, is rethrown as ISCParsingException.
   */
  private void readChannelData(InputStream recvBuffer)
	throws ISCParsingException, IOException,ConnectionException {
		logHelper.traceEntry(this, "readChannelData ", recvBuffer);
	
	try{
		
		/*
		 * Read IS41
		 */
		ISFieldHeader isField = new ISFieldHeader();
		isField.readReply(recvBuffer);
		logHelper.traceDebug(this, "reading reply into isfieldheader is done");
		logHelper.traceDebug(this, "isField.getType() :"+isField.getType());
		logHelper.traceDebug(this, isField.toString());
		
		IS44Header is44 = new IS44Header();
        is44.readReply(isField, recvBuffer);
        
        logHelper.traceDebug(this, "reading is44");
        // An existing channel is reused only if it was not cleared since the last reply. Otherwise
        // a new one is named from the IS44 header.
        if(channel == null) {
          channel = new Channel(is44.getName());
        }
        channel.setCCSID(is44.getCcsid());
   		logHelper.traceDebug(this, "now reading containers");
    	logHelper.traceDebug(this, "number of containers :"+is44.getNumberOfContainers());
        
		for(int cont=0; cont < is44.getNumberOfContainers(); cont++) {
			logHelper.traceDebug(this, "Reading "+cont+" container from channel "+channel.getName());
	        isField = new ISFieldHeader();
	        isField.readReply(recvBuffer);
	        logHelper.traceDebug(this, "isField.getType()  inside channel is:"+isField.getType());
	        // Every flow counted in IS44 must be a container. Any other header type aborts parsing
	        // of the whole channel.
	        if(isField.getType() != ISFieldHeader.ISFieldHeaderType.CONTAINER) {
	          throw new ISCParsingException("Container parsing exception - unexpected header on flow: " 
	            + isField.getType());
	        }
	        IS45Header is45 = new IS45Header();
	        ChannelContainer container=null;
			try {
	          is45.readReply(isField, recvBuffer);
			}
			catch(ISCParsingException ipe) {
				logHelper.traceEx(this, ipe);
				throw ipe;
			}
			
			logHelper.traceDebug(this, "Container added " 
				+ is45.getName());
				
			logHelper.traceDebug(this, "container content length is " + is45.getRequestLength());

			// Delete the container from the channel if required
	        if(is45.isDeleted()) {
		      try {
			    String name = is45.getName();
	            channel.markDeleted(name);
		      } catch(ContainerException ce) {
		        logHelper.traceEx(this, ce);
		      }
	        } else {						
			  container = new ChannelContainer();
	  	      container.setName(is45.getName());

		      if (is45.isNew()){
		  	    container.setModType(ChannelContainer.ModifiedType.ADDED);
		      }
		      if (is45.isChanged()){
		  	    container.setModType(ChannelContainer.ModifiedType.MODIFIED);
		      }
			  if (is45.isReadOnly()){
			    container.setReadOnly(true);
		      }
		      if (is45.isSystemOwned()){
		        container.setCicsContainer(true);
		      }         

		      // Length is now in total packet length - header length
		      byte data[]= new byte[isField.getDataLength() - 32];
		      logHelper.traceDebug(this, "container data length from data array :"+data.length);
		      recvBuffer.read(data);
		         		      
	          try {
		         container.setCCSID(is45.getCcsid());

			     byte dataType = is45.getDataType();
			     logHelper.traceDebug(this, "data type is {0}"+dataType);
		  	     // Type 1 is binary and is kept as read. Type 2 is character data, which may go
		  	     // through a BiDi transform. Any other type stops parsing.
		  	     switch (dataType) {
			        case 1 :
			          container.setType(Container.ContainerType.BIT);
			          break;
			        case 2 :
					  container.setType(Container.ContainerType.CHAR);
	  	              if (CTGBidi.bidiTransform()) {
	  	              	if (T.bDebug)
	  	              		T.hexDump(this, data, String.format("Pre-transform Bidi data with CCSID %s", container.getCCSID()));
					    // When no encoding is mapped for the CCSID, the bytes are decoded with the
					    // platform default charset before the BiDi transform.
					    String encoding = CCSIDMappings.getEncodingfromCCSID(container.getCCSID());
					    String dataString;
						if (encoding == null) 
						  dataString = new String(data);
					    else
					      dataString = new String(data, encoding);
					    
					    // Transform BiDi characters
					    data = CTGBidi.getBidiData(dataString, container.getCCSID());
				      }
			          break;
			        default :
			          throw new ISCParsingException(
			            "Unrecognised container datatype " + dataType);
		         }

		         container.setData(data);
		         logHelper.traceDebug(this,"container is getting added to channel and container is not modify type");
		         // The ADDED or MODIFIED mark set above is replaced with UNCHANGED before the
		         // container joins the channel.
		         container.setModType(ChannelContainer.ModifiedType.UNCHANGED);
		         channel.addContainer(container);
		         
		         

	          } catch (ContainerException e)	{	       
		         logHelper.traceEx(this, e);
		         throw new ISCParsingException(e);
		      }
	        }
		}// End Container loop

		// Traces a summary of each container, with the name padded and cut to 16 characters and a
		// data length or <null>.
		Collection<Container> containers = channel.getContainers();
		logHelper.traceDebug(this, "RECEIVED CHANNEL SUMMARY: {0} containers "+containers.size());
		for(Container container : containers) {
	  	  ChannelContainer containerImpl = (ChannelContainer) container;
	      byte[] data = containerImpl.getData();
	  	  String datalen;

		  if (data == null) {
		    datalen = "<null>";
	  	  } else {
			datalen = data.length + " bytes";
	  	  }

		  logHelper.traceDebug(this, 
			"\t{0}\t{1}\t{2}\tdata: {3}"+
		     (containerImpl.getName() + "                ").substring(0,16) + " "
		         + containerImpl.getModType() + " "
		         + containerImpl.getType() + " "
		         + datalen);
		}
	}catch(Exception e){
		logHelper.traceDebug(this, "Error in fetching channels and container data :"+e.getMessage());
	    logHelper.traceEx(this, e);
	    throw new ISCParsingException(e);
	}
	logHelper.traceExit(this, "readChannelData", "");
	}
    
  @Override
public String toString() {
	// Includes session, connection and capex through their own toString output.
	return "InboundRequest [dplType=" + dplType + ", xid_Token=" + xid_Token + ", XA_OK=" + XA_OK + ", isCISX="
			+ isCISX + ", transactionToken=" + transactionToken + ", session=" + session + ", connection="
			+ connection + ", extend_mode=" + extend_mode + ", CAPEX_RESPONSE=" + CAPEX_RESPONSE + ", prepareTime="
			+ prepareTime + ", commitTime=" + commitTime + ", channel=" + channel + ", capex=" + capex + ", callType="
			+ callType + ", is43Header=" + is43Header + ", logHelper=" + logHelper + "]";
}

}

package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.client.T;

/**
 * Tracks one conversation on a session through its states up to DEALLOCATED.
 */
public class InboundConversation {

	public final static String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/inbound/InboundConversation.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    	static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-ZA1 (c) Copyright IBM Corp. 2016, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public enum ConversationState {
		/**
		 * The conversation is active 
		 */
		ACTIVE, 
		
		/**
		 * CICS has completed the conversation 
		 */
		CICS_COMPLETE, 
		
		/**
		 * CICS has completed an intermediate POLL 
		 */
		INTERMEDIATE, 
		
		/**
		 * The conversation has been terminated by the client 
		 */
		PURGED, 
		
		/**
		 * The conversation has been deallocated by CTG 
		 */
		DEALLOCATED
	};

	/**
	 * The session for this conversation
	 */
	public InboundSession session;
	
	/**
	 * The conversation ID
	 */
	private String convID;
	
	/**
	 * The current state of the conversation
	 */
	private ConversationState conversationState;
	
	/**
	 * Work has been sent to CICS
	 */
	private boolean workSent;

	/**
	 * The optional transaction token 
	 */
	private Object txnToken;

	/**
	 * The session field is not set here; markCicsComplete needs it set first or it throws
	 * NullPointerException.
	 */
	public InboundConversation(String convID) 
	{
		T.in(this,"InboundConversation",convID);
		
		this.convID = convID;
		this.conversationState = ConversationState.ACTIVE;
	
		T.out(this, "InboundConversation"); 
	}
	
	InboundSession getSession() 
	{
		return session;
	}

	public ConversationState getConversationState() 
	{
		return conversationState;
	}

	public void setConversationState(ConversationState conversationState) 
	{
		this.conversationState = conversationState;
	}

	/**
	 * @return conversation ID as char array
	 */
	public char[] getConversationId() 
	{
		return this.convID.toCharArray();
	}

	/**
	 * @return conversation ID as String
	 */
	public String getConversationIdString() 
	{
		return this.convID;
	}

	/**
	 * Work has been sent to CICS
	 */
	public void setWorkSent() 
	{
		this.workSent = true;
	}
	
	/**
	 * Always false, so a conversation never times out here.
	 */
	public boolean hasTimedOut() 
	{
		return false;
	}

	/**
	 * CICS has called mComplete
	 */
	public void markCicsComplete()
	{
		T.in(this, "markCICSComplete");
		
		ConversationState oldState = conversationState;

		// An ACTIVE conversation with work already sent keeps its state, and INTERMEDIATE and
		// PURGED are ignored. Only deallocation changes the state, so CICS_COMPLETE has to be set
		// elsewhere.
		switch (this.conversationState) 
		{
			// If the state is active then deallocate if no work has been sent 
			case ACTIVE:
				if (!workSent) 
				{
					T.ln(this, "No work as been sent, so deallocating now");
					session.deallocateSession();
					conversationState = ConversationState.DEALLOCATED;
				}
				break;
			// If CICS has completed then deallocate
			case CICS_COMPLETE:
				session.deallocateSession(); 
				conversationState = ConversationState.DEALLOCATED;
				break;
			// A repeated call after deallocation is only traced and does not deallocate twice.
			case DEALLOCATED: 
				T.ln(this, "mComplete called more than once for this conversation");
				break;	
			default:
				break;
		}
	}

	public void purged() 
	{

	}
	
	
	public Object getTransactionToken() {
		return txnToken;
	}
	
	public boolean hasWorkBeenSent() {
		return workSent;
	}

}

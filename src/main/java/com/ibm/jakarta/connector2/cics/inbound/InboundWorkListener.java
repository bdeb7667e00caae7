package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.server.isc.exceptions.ConnectionException;
import com.ibm.ctg.server.isc.exceptions.SessionException;

import jakarta.resource.spi.work.WorkEvent;
import jakarta.resource.spi.work.WorkException;
import jakarta.resource.spi.work.WorkListener;

import java.io.IOException;

/**
 * When the resource adapter receives a new work, it will notify this listener for completion or for any exceptions.
 */
public class InboundWorkListener implements WorkListener
{
	public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/inbound/InboundWorkListener.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";
	static final String copyright_notice = "Licensed Materials - Property of Example Vendor 5724-I81,5655-ZA1 (c) Copyright Example Vendor 2016, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	// Inbound session
	InboundSession session = null;

	private CICSLogHelper logHelper = CTGInboundAdapter.getLogHelper();

	/**
	 * Creates an InboundWorkListener for the given session.
	 * 
	 * @param session InboundSession
	 */

	public InboundWorkListener(InboundSession session) 
	{
		this.session = session;
	}

	/**
	 * Method handles work accepted event..
	 * 
	 * @param event - WorkEvent instance which encapsulates the Work instance for which the work listener object has been registered
	 */
	@Override public void workAccepted(WorkEvent event)
	{
		// Only traces. Session state is not changed here, so the reply is always sent from
		// workCompleted or workRejected.
		logHelper.traceEntry(this, "workAccepted()", event);
		logHelper.traceDebug(this, "Start  Duration " + event.getStartDuration());
		logHelper.traceExit(this, "workAccepted()", "");

	}

	/**
	 * Method handles work completed event.
	 * 
	 * @param event WorkEvent instance which received work completed.
	 */
	@Override public void workCompleted(WorkEvent event)
	{
		logHelper.traceEntry(this, "workCompleted()", event);
		// Get the lock on session object before sending reply back to client process

		synchronized (session)
		{
			// The work is over, so a later conversation error does not interrupt this pooled
			// thread in whatever work it runs next
			session.setWorkerThread(null);
			// The reply is sent while the session lock is held, and waiters are woken only after
			// it has gone out or failed.
			try
			{
				// Handle exception if any
				WorkException ex = event.getException();
				// A non-null exception means the work did not finish. The conversation is purged
				// with abend code J118 before sendReply, so the reply carries the failure.
				if (ex != null)
				{
					Object[] inserts = null;
					inserts = new Object[2];
					inserts[0] = session.getEJBJndiName();
					inserts[1] = ex.getMessage();
					System.out.println(CICSMessageHelper.getString("5106", inserts));
					logHelper.traceEx(this, ex);
					session.setAbendCode("J118");
					session.getConversation().setConversationState(InboundConversation.ConversationState.PURGED);

				}
				logHelper.traceDebug(this, "Conversation State is " + session.getConversation().getConversationState());
				session.sendReply();
			} catch (ConnectionException ex)
			{
				logHelper.traceEx(this, ex);
				// All three catches do the same thing: a reply that cannot be sent marks the
				// session FAILED and resets it.
				session.setState(InboundSession.InboundSessionState.FAILED);
				session.resetSession();
			} catch (SessionException ex)
			{
				logHelper.traceEx(this, ex);
				session.setState(InboundSession.InboundSessionState.FAILED);
				session.resetSession();
			} catch (IOException ex)
			{
				logHelper.traceEx(this, ex);
				session.setState(InboundSession.InboundSessionState.FAILED);
				session.resetSession();
			} 
			logHelper.traceExit(this, "workCompleted()", "");
			// Reached on success and on every caught failure, because no catch returns, so threads
			// waiting on the session are always woken.
			session.notifyAll();
		}
	}

	/**
	 * Method handles work rejected event.
	 * 
	 * @param event WorkEvent instance which received work rejected.
	 */
	@Override public void workRejected(WorkEvent event)
	{
		logHelper.traceEntry(this, "workRejected()", event);
		Object[] inserts = null;
		inserts = new Object[1];
		inserts[0] = session.getEJBJndiName();
		System.out.println(CICSMessageHelper.getString("5107", inserts));
		// Rejected work never ran. Return code -39 and a purged conversation are set so that this
		// reply is the only answer the client gets.
		session.seteibrcodeRC((byte) -39);
		session.getConversation().setConversationState(InboundConversation.ConversationState.PURGED);
		try
		{
			session.sendReply();
		} catch (ConnectionException ex)
		{
			logHelper.traceEx(this, ex);
			session.setState(InboundSession.InboundSessionState.FAILED);
			session.resetSession();
		} catch (SessionException ex)
		{
			logHelper.traceEx(this, ex);
			session.setState(InboundSession.InboundSessionState.FAILED);
			session.resetSession();
		} catch (IOException ex)
		{
			logHelper.traceEx(this, ex);
			session.setState(InboundSession.InboundSessionState.FAILED);
			session.resetSession();
		}
		logHelper.traceExit(this, "workRejected()", "");

	}

	/**
	 * Method handles work started event
	 * 
	 * @param event WorkEvent instance which received work started.
	 */
	@Override
	public void workStarted(WorkEvent event)
	{
		logHelper.traceEntry(this, "workStarted()", event);
		logHelper.traceDebug(this, "Start  Duration " + event.getStartDuration());
		logHelper.traceExit(this, "workStarted()", "");
	}

}

package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.server.ThreadManaged;
import com.ibm.ctg.server.ThreadManager;
import com.ibm.ctg.server.isc.exceptions.ConnectionException;
import com.ibm.ctg.server.isc.exceptions.SessionException;
import com.ibm.ctg.server.isc.exceptions.SessionInterruptException;

import java.io.IOException;

/**
 * A pooled worker that reads requests for whichever session it is given; one instance is reused
 * for many sessions.
 */
public class ISCParser implements ThreadManaged {

	public final static String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/inbound/ISCParser.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    	static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-ZA1 (c) Copyright IBM Corp. 2016, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private ISCParserThreadManager thmManagesUs = null;
	private Thread thrUs = null;
	private String strUs = null;

	private InboundQueueingInputStream inputBuffer = null;

	private InboundSession inboundSession = null;

    private CICSLogHelper logHelper = CTGInboundAdapter.getLogHelper();
	
	private volatile boolean isRunning = true;

	/**
	 * Called by the Java Transaction Thread Manager to set runtime specific
	 * values for this object. Called before use.
	 * 
	 * @param thrYou Runnable thread.
	 * @param thmYou Thread manager.
	 * @param iIndex Index of this object in the pool.
	 * 
	 */

	public void setThreadInfo(Thread thrYou, ThreadManager<?> thmYou, int iIndex) {
		// Must be called before run, since run calls thmManagesUs without a null check.
		thrUs = thrYou;

		thmManagesUs = (ISCParserThreadManager) thmYou;

		strUs = thrUs.getName();
	}

	/**
	  * kick
	  */

	public synchronized void kick() {
		this.notify();
	}

	public void close() {
		logHelper.traceEntry(this, "close()", "");
		synchronized (this) {
			isRunning = false;

			this.notify();
		}

		logHelper.traceExit(this, "close()", "");
	}

	public void run() {
		logHelper.traceEntry(this, "run()", "Parsing the data");
		// Indicate started.

		thmManagesUs.started(this);

		logHelper.traceDebug(this, "entering into iscparser sync section");

		// The thread holds its own monitor for the whole loop; kick() and close() obtain it while
		// the manager's started() and finished() park this worker in a wait on it.
		synchronized (this) {
			while (isRunning) {
				try {
					// With no session this throws and is caught below; the finally block then
					// only returns this worker to the manager.
					if (inboundSession == null) {
						throw (new ConnectionException("Session is not valid"));
					}
					
					/*
		        	 * Every read of the stream is protected by the session
		        	 * This will prevent multiple ISCParserThreads from reading
		        	 * the same session at the same time.
		 			 * */
		        	
					synchronized (inboundSession) 
					{
						// Ignore the packet if the session has already been deallocated
						if(inboundSession.getConversation() == null)
						{
							logHelper.traceDebug(this,"Session is already deallocated, so just ignore the packet");
						}
						else
						{
							inboundSession.readRequest();
						}
					}

				} catch (SessionInterruptException e) {
					logHelper.traceEx(this,e);
				} catch (ConnectionException e) {
					logHelper.traceEx(this,e);
				} catch (SessionException e) {
					logHelper.traceEx(this,e);
				} catch (IOException e) {
					logHelper.traceEx(this,e);
				} finally {
					// After each pass, successful or not, the session gets its parser back and
					// this worker returns itself to the manager.
					logHelper.traceDebug(this,"parser thread waiting to be kicked");
					// Let the session take back it's parser
					
					if (inboundSession != null)
						inboundSession.setParserThread(null);

					thmManagesUs.finished(this);
				}
			}
		}
	}

	public InboundQueueingInputStream getInputBuffer() {
		return inputBuffer;
	}

	public void setInboundSession(InboundSession inboundSession) {
		this.inboundSession = inboundSession;
	}

	public long getParserThreadNumber() {
		return thrUs.getId();
	}

}

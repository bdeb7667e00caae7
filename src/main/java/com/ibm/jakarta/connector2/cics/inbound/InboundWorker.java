/*
 * Runs one inbound request on a work-manager thread. Under the session lock it drops the work if
 * the call is a purge; otherwise it records the current thread as the session's worker. It then
 * looks up the target object in JNDI by the requested program name and uses reflection to find a
 * method that takes either a channel record or an input/output stream pair, depending on the
 * request's DPL type. It invokes that method and stores the resulting channel or commarea on the
 * session. Failures print a numbered message and mark the conversation purged; InboundWorkListener
 * sends the reply once the work completes.
 */
package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.client.Channel;
import com.ibm.jakarta.connector2.cics.ECIChannelRecord;

import jakarta.resource.spi.work.Work;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class is used to process the Inbound request {@link InboundRequest}. This class invokes the desired application EJB/function and
 * updates the reply.
 */

public class InboundWorker implements Work
{
	public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/inbound/InboundWorker.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";
	static final String copyright_notice = "Licensed Materials - Property of Example Vendor 5724-I81,5655-ZA1 (c) Copyright Example Vendor 2016, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	// Inbound session
	private InboundSession session;

	static String className = InboundWorker.class.getName();
	private CICSLogHelper logHelper = CTGInboundAdapter.getLogHelper();

	/**
	 * Constructor creates a InboundWorker.
	 * 
	 * @param session InboundSession
	 */
	public InboundWorker(InboundSession session) 
	{
		logHelper.traceEntry(this, "InboundWorker()", session);
		this.session = session;
		logHelper.traceExit(this, "InboundWorker()", "");

	}

	/**
	 * Processes the request received from the InboundSession class.
	 */
	 @Override
	 public void run()
	 {
		logHelper.traceEntry(this, "run", "Inbound Worker started");

		Object home = null;
		Method method = null;
		// Method called when the program name has no "#" suffix.
		String functionName = "execute";
		
		// Get the Ejb Home interface based on JNDI name
		try
		{
		
			// Same lock that InboundWorkListener.workCompleted takes to clear the worker thread
			// and send the reply, so both see a consistent session.
			synchronized (session)
			{
				if (session.getCallType() == InboundRequest.PURGE)
				{
					// A purge that arrives before the work starts restores the interrupt flag and
					// returns without any lookup or invocation.
					Thread.currentThread().interrupt();
					return;					
				}		
					
				session.setWorkerThread(Thread.currentThread());
				logHelper.traceDebug(this, "Worker Thread id : " + session.getWorkerThread().getId());
			}
			
			String progNamepassedbyDPL = new String(session.getEJBJndiName());
			logHelper.traceDebug(this, "progNamepassedbyDPL :" + progNamepassedbyDPL);
			
			String ejbName=progNamepassedbyDPL;
			logHelper.traceDebug(this, "ejbName :" + ejbName);
			
			// A program name of the form "jndiName#method" selects the method to call
			if (progNamepassedbyDPL.contains("#"))
			{
				// A limit of 2 splits only at the first "#": "OrderBean#process#v2" gives ejbName
				// "OrderBean" and functionName "process#v2".
				String []input=progNamepassedbyDPL.split("#",2);
				ejbName=input[0];
				functionName=input[1];
			}				

			home = new InitialContext().lookup(ejbName);
			
		} catch (NamingException ex)
		{
			logHelper.traceEx(this, ex);

			Object[] inserts = null;
			inserts = new Object[2];
			inserts[0] = session.getEJBJndiName();
			inserts[1] = ex.getMessage();
			System.out.println(CICSMessageHelper.getString("5109", inserts));

			// Return code 1 with a purged conversation; returning here skips the invocation
			// entirely.
			session.seteibrcodeRC((byte) 1);
			session.getConversation().setConversationState(InboundConversation.ConversationState.PURGED);
			return;
		} catch (NullPointerException e1)
		{
			// Only logged, so home can stay null; the next block then fails on home.getClass() and
			// ends in the generic handler with abend J117.
			logHelper.traceEx(this, e1);
		}

		try
		{

			if (session.getRequest().getDPLType() == InboundRequest.ISC_DPL_TYPE_CHANNEL)
			{
				method = home.getClass().getMethod(functionName, ECIChannelRecord.class);

				if (method != null)
				{
					logHelper.traceDebug(this, "method is " + method);
					// update the reply
					Channel inputChannel = session.getRequest().getChannel();
					logHelper.traceDebug(this, "getChannel done channel:" + inputChannel);

					// The record wraps the request channel under the same name; the reply channel
					// is read back from the record after the call, so the application may replace
					// it.
					ECIChannelRecord channelRecord = new ECIChannelRecord(inputChannel.getName());
					channelRecord.setChannel(inputChannel);
					method.invoke(home, channelRecord);
					logHelper.traceDebug(this, "channel from application is :" + inputChannel.getName());

					// set reply channel
					session.setChannel(channelRecord.getChannel());
				}
			}
			else
			{
				method = home.getClass().getMethod(functionName, InputStream.class, OutputStream.class);

				if (method != null)
				{
					logHelper.traceDebug(this, "method is " + method);
					// Call the application EJB
					ByteArrayInputStream input = new ByteArrayInputStream(session.getCommArea());
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					method.invoke(home, input, output);
					session.setCommArea(output.toByteArray());
				}

			}

		} catch (NoSuchMethodException e)
		{
			// Reached when the looked-up object has no public method with this name and parameter
			// list; reported as return code 1, not an abend.
			logHelper.traceEx(this, e);

			Object[] inserts = null;
			inserts = new Object[3];
			inserts[0] = session.getEJBJndiName();
			inserts[1] = functionName;
			inserts[2] = e.getMessage();
			System.out.println(CICSMessageHelper.getString("5108", inserts));

			session.seteibrcodeRC((byte) 1);
			session.getConversation().setConversationState(InboundConversation.ConversationState.PURGED);
		} catch (Exception e)
		{
			// Catches every other failure, including an exception thrown by the application method
			// itself, wrapped by Method.invoke.
			logHelper.traceDebug(this, "error in invoking application or executing application " + e.getMessage() + " JNDI name:" + session.getEJBJndiName());
			e.printStackTrace();
			logHelper.traceEx(this, e);

			Object[] inserts = null;
			inserts = new Object[2];
			inserts[0] = session.getEJBJndiName();
			inserts[1] = e.getMessage();
			System.out.println(CICSMessageHelper.getString("5106", inserts));

			session.setAbendCode("J117");
			session.getConversation().setConversationState(InboundConversation.ConversationState.PURGED);
			
		}

		logHelper.traceExit(this, "run()", "");

	 }

	/**
	 * Join the byte array
	 * 
	 * @param byte1 - First byte array
	 * @param byte2 - Second byte array
	 * @return - Joined byte array
	 */
	
	 public static byte[] joinByteArray(byte[] byte1, byte[] byte2)
	 {
		// Copies byte1 then byte2 into a new array of the summed length: [1,2] and [3] give
		// [1,2,3]; a null argument throws NullPointerException.
		return java.nio.ByteBuffer.allocate(byte1.length + byte2.length).put(byte1).put(byte2).array();

	}

	/**
	 * Does nothing; this work holds no resources to release.
	 */
	 @Override public void release()
	 {

	}

}

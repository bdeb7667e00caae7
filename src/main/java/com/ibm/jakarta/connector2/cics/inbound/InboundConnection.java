package com.ibm.jakarta.connector2.cics.inbound;

import jakarta.resource.spi.ResourceAdapterInternalException;

import java.io.IOException;
import java.net.Socket;

/**
 * One accepted IPIC connection; it owns its session pool and the sockets in both directions.
 */
public class InboundConnection {
	
	public final static String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/inbound/InboundConnection.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    	static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-ZA1 (c) Copyright IBM Corp. 2016, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/*
	 * Socket from/to the remote server. Needed because connection takes place 
	 * over two independent datastreams.
	 */
	private Socket fromCICS;
	/**
	 * Set later through setToCICS; until then it is null, and close() would throw
	 * NullPointerException.
	 */
	private Socket toCICS;
	
	/**
	 * The state of the connection during the configuration phase
	 */
	public enum InboundConnectionState {
		/**
		 * Connection is idle
		 */
		CONNECTION_IDLE,
		
		/**
		 * Capex in progress
		 */
		CONNECTION_CAPEX_INPROGRESS,
		
		/**
		 * Capex is done
		 */
		CONNECTION_CAPEX_DONE,
		
		/**
		 * Close connection
		 */
		CONNECTION_CLOSE
	};
	
	public InboundConnectionState connectionState;
	
	// The remote IP address as string
	public String remoteIPAddress;
	
	// The remote port number
    public int remotePort;
    
    public int RecoveryPhase = 0;
    public int RecoveryTimeout = 0;
	
    // The local IP address as string
	public String localIPAddress;
	
	// The local port number
    public int localPort;
    
    private String CICSApplid;
	private String CICSApplidHLQ;
	private String applid;
	private String applidQualifier;

    public int IPIC_VERSION = 1;

	private boolean xaSupport = true;

	/**
	 * CTG maximum number of concurrent open called sessions per connection 
	 */
	private int maxSessions = 100;

	/**
	 * Does CTG support IPIC channels 
	 */
	private boolean channelsSupported = true;

	/**
	 * The pool of inbound sessions on this connection
	 */
	private InboundSessionPool sessionPool;
	
	private CICSLogHelper logHelper = null;

	public InboundConnection(Socket serverSocket) throws ResourceAdapterInternalException
	{
		logHelper = CTGInboundAdapter.getLogHelper();
		logHelper.traceEntry(this,"InboundConnection()",serverSocket);
		this.connectionState = InboundConnectionState.CONNECTION_IDLE;
		this.fromCICS = serverSocket;
		this.localIPAddress = serverSocket.getLocalAddress().getHostAddress();
		this.localPort = serverSocket.getLocalPort();	
		// The remote address text comes from SocketAddress.toString(), so it may include the host
		// name and port, unlike localIPAddress.
		this.remoteIPAddress = serverSocket.getRemoteSocketAddress().toString();
		this.remotePort = serverSocket.getPort();
		sessionPool = new InboundSessionPool(this); 

		// A constructor never returns null, so this branch never runs; a failure in the pool would
		// throw instead.
		if (sessionPool == null)
		{
			throw new ResourceAdapterInternalException("Failed to create Inbound SessionPool for " +  serverSocket);
		}
		logHelper.traceExit(this,"InboundConnection()","");
	}

	public InboundSessionPool getSessionPool()
	{
		return sessionPool;
	}

	public void connectionError(String errorText) throws IOException
	{
		logHelper.traceEntry(this,"connectionError()",errorText);
		
		// Each close happens in turn; the first failure skips the rest but the close of fromCICS,
		// and is only traced, so the method does not throw despite its signature.
		try
		{
			try
			{
				// Clean up all sessions in the pool
				sessionPool.close();

				logHelper.traceDebug(this,"Close toCICS in connectionError ");
				toCICS.close();
			}finally{
				logHelper.traceDebug(this,"Close fromCICS in connectionError ");
				fromCICS.close();
			}
		
		}catch(Exception e){
			logHelper.traceEx(this,e);
		}
		
		logHelper.traceExit(this,"connectionError()","");
	}

	public InboundConnectionState getState() {
		return connectionState;
	}
	
	public int getVersion(){
		return IPIC_VERSION;
	}
	
	/**
	 * Does the server support IPIC channels?
	 * 
	 * @return boolean
	 */
	public boolean isChannelsSupported() {
		return this.channelsSupported;
	}

	/**
	 * Does the CTG system support XA Recovery 
	 *
	 * @return boolean
	 */
	public boolean isXASupported() {
		return xaSupport;
	}

	public Socket getFromCICS() {
		return fromCICS;
	}

	public void setFromCICS(Socket fromCICS) {
		this.fromCICS = fromCICS;
	}

	public Socket getToCICS() {
		return toCICS;
	}

	public void setToCICS(Socket toCICS) {
		this.toCICS = toCICS;
	}
	
	/**
	 * Unlike connectionError, a failure here stops the remaining closes but fromCICS and
	 * propagates to the caller.
	 */
	public void close() throws IOException{

		// Clean up all sessions in the pool
		System.out.println("closing the connection.");
		try {
			sessionPool.close();
			toCICS.close();
		} finally {
			fromCICS.close();
		}

	}

	public boolean isXaSupport() {
		return xaSupport;
	}

	public void setXaSupport(boolean xaSupport) {
		this.xaSupport = xaSupport;
	}

	public int getMaxSessions() {
		return maxSessions;
	}

	public void setMaxSessions(int maxSessions) {
		this.maxSessions = maxSessions;
	}

	public String getCICSApplid() {
		return CICSApplid;
	}

	public void setCICSApplid(String cICSApplid) {
		CICSApplid = cICSApplid;
	}

	public String getCICSApplidHLQ() {
		return CICSApplidHLQ;
	}

	public void setCICSApplidHLQ(String cICSApplidHLQ) {
		CICSApplidHLQ = cICSApplidHLQ;
	}

	public String getApplid() {
		return applid;
	}

	public void setApplid(String applid) {
		this.applid = applid;
	}

	public String getApplidQualifier() {
		return applidQualifier;
	}

	public void setApplidQualifier(String applidQualifier) {
		this.applidQualifier = applidQualifier;
	}
	
	


}

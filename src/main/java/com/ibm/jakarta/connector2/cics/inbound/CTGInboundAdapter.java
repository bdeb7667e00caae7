package com.ibm.jakarta.connector2.cics.inbound;

import jakarta.resource.ResourceException;
import jakarta.resource.spi.ActivationSpec;
import jakarta.resource.spi.BootstrapContext;
import jakarta.resource.spi.ConfigProperty;
import jakarta.resource.spi.Connector;
import jakarta.resource.spi.ResourceAdapter;
import jakarta.resource.spi.ResourceAdapterInternalException;
import jakarta.resource.spi.TransactionSupport;
import jakarta.resource.spi.XATerminator;
import jakarta.resource.spi.endpoint.MessageEndpointFactory;
import jakarta.resource.spi.work.WorkManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.PrintWriter;

import javax.transaction.xa.XAResource;

/**
 * Resource adapter that runs an inbound IPIC listener on its own thread; configuration arrives as
 * String properties which the setters parse into ints.
 */
@Connector(description = "CICS JEE Inbound Resource Adapter",
		  displayName = "InboundResourceAdapter",
		  vendorName = "IBM",
		  eisType = "CICS",
		  version = "10.1.0.0",
		  licenseRequired = true,
		  transactionSupport = TransactionSupport.TransactionSupportLevel.XATransaction)
public class CTGInboundAdapter implements ResourceAdapter {

	public final static String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/inbound/CTGInboundAdapter.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    	static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-ZA1 (c) Copyright IBM Corp. 2016, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	static String className = CTGInboundAdapter.class.getName();

	// The hostname of inbound side of CTG Server
	private String hostname = "0.0.0.0";

	// Protocol supported by CICS
	private String protocol = "IPIC";

	// Port number on which inbound connection request is to be delivered
	private int inboundPort = 2007;

	// The maximum number of simultaneous inbound sessions that is permitted on each inbound connection
	private int MaxSession = 100;
	
	// Cluster Port on which the listener should bind
	private int ClusterPort = 0;	

	// The number of seconds of idle time that expires before CICS TG terminates an inbound IPIC session
	private int SessionTimeout = 30;
	
	private String RecoveryTestSetting;

	// CICS Applid, from where the connection needs to be accepted
	private String CICSApplid = "IPIC1234";
	
	// CICSApplid HLQ
	private String CICSApplidHLQ = "IPIC1234";
	
	// Applid to be used for this connection
	private String applid = "IPIC1234";
	
	// Applid qualifier to be used for this connection
	private String applidQualifier = "IPIC1234";
	
	// The socket connect timeout in seconds
	private int socketConnectTimeout = 0;
	
	// The socket idle timeout in seconds (0 = never)
	private int idleTimeout = 0;
	
	// Maximum number of parser threads
	private int MaxParsers = 5;
	
	// Minimum number of parser threads
	private int MinParsers = 5;
	
	// Built on the listener thread and read by stop on the container's thread
	private volatile InboundIPICServer ipicServer;
	
	// Set by stop, so that a server the listener thread builds after stop is stopped at once
	private boolean stopped = false;
	
	public int RecoveryTimeout = 0;
	public int RecoveryPhase = 0;
	
	// Level of diagnostic trace detail
	private int TraceLevel = CICSLogTraceLevels.RAS_TRACE_ERROR_EXCEPTION;
	
	// The names of the connector resource adapter or activation specification
	private static final String strPORTNUMBER = "inboundPort";
	private static final String strMAXSESSION = "MaxSession";
	private static final String strCLUSTERPORT = "ClusterPort";
	private static final String strSESSIONTIMEOUT = "SessionTimeout";
	private static final String strRecoveryTestSetting = "RecoveryTestSetting";
	private static final String strTRACELEVEL = "traceLevel";
	private static final String strHOSTNAME = "hostname";
	
	public static WorkManager workManager;
	public static XATerminator xaTerminator;

	// Logger and trace Support
	public static CICSLogHelper logHelper = null;

	transient PropertyChangeSupport pcs = null;
	
	/**
	 * Getters return Strings because the config properties are declared with type String.
	 */
	public synchronized String getInboundPort() {
		return Integer.toString(inboundPort);
	}

	@ConfigProperty(description = "The port number of CICS Transaction Gateway for inbound communication", type = java.lang.String.class, defaultValue = "2007", ignore = true)
	public synchronized void setInboundPort(String newPort) {
		// A value that cannot be parsed leaves the old value in place, yet a property change event
		// still fires with old and new equal.
		int oldport = this.inboundPort;

		try {
			this.inboundPort = Integer.parseInt(newPort);
			// A negative port falls back to 2007; zero is kept as given.
			if(this.inboundPort < 0)
				this.inboundPort = 2007;
		} catch (Exception e) {
			// ignore
		}

		firePropertyChange(strPORTNUMBER, Integer.toString(oldport),
				Integer.toString(this.inboundPort));
	}

	public synchronized String getMaxSession() {
		return Integer.toString(MaxSession);
	}

	@ConfigProperty(description = "Maximum number of sessions per incoming connection in CICS Transaction Gateway", type = java.lang.String.class, defaultValue = "100", ignore = false)
	public synchronized void setMaxSession(String newMaxSession) {
		int oldMaxSession = this.MaxSession;

		try {
			MaxSession = Integer.parseInt(newMaxSession);

			// A negative value falls back to 100; zero is kept and is passed unchanged to each
			// accepted connection.
			if (MaxSession < 0)
				MaxSession = 100;
		} catch (Exception e) {
			// ignore
		}

		firePropertyChange(strMAXSESSION, Integer.toString(oldMaxSession),
				Integer.toString(this.MaxSession));
	}

	public synchronized String getClusterPort() {
		return Integer.toString(ClusterPort);
	}

	@ConfigProperty(description = "The port number of CICS Transaction Gateway for Cluster configuration", type = java.lang.String.class, defaultValue = "0")
	public synchronized void setClusterPort(String newClusterPort) {
		int oldClusterPort = this.ClusterPort;

		try {
			this.ClusterPort = Integer.parseInt(newClusterPort);
			// A negative cluster port falls back to 2007, not to the declared default of 0.
			if(this.ClusterPort < 0)
				this.ClusterPort = 2007;
		} catch (Exception e) {
		}

		firePropertyChange(strCLUSTERPORT, Integer.toString(oldClusterPort),
				Integer.toString(this.ClusterPort));
	}
	
	public synchronized String getSessionTimeout() {
		return Integer.toString(SessionTimeout);
	}

	@ConfigProperty(description = "The session timeout for CICS Transaction Gateway for inbound session", type = java.lang.String.class, defaultValue = "30", ignore = false)
	public synchronized void setSessionTimeout(String newSessionTimeout) {
		
		int oldSessionTimeout = this.SessionTimeout;

		try {
			this.SessionTimeout = Integer.parseInt(newSessionTimeout);
			// A negative timeout falls back to 30 seconds; zero is kept.
			if(this.SessionTimeout < 0)
				this.SessionTimeout = 30;
		
			} catch (Exception e) {
			// ignore
		}
		firePropertyChange(strSESSIONTIMEOUT, Integer.toString(oldSessionTimeout),
				Integer.toString(this.SessionTimeout));
	}
	
	public synchronized String getRecoveryTestSetting() {
		return RecoveryTestSetting;
	}

	@ConfigProperty(description = "Recovery Test Settings", type = java.lang.String.class, defaultValue = "0:0")
	public synchronized void setRecoveryTestSetting(String newRecoveryTestSetting) {
		
		String oldRecoveryTestSetting = this.RecoveryTestSetting;

			// The string is stored and the change event fires before any parsing, so a badly
			// formed value is already stored when the parse throws.
			this.RecoveryTestSetting = newRecoveryTestSetting;
		
		firePropertyChange(strRecoveryTestSetting, oldRecoveryTestSetting,
				newRecoveryTestSetting);
		
		// Example: "2:60" gives RecoveryPhase 2 and RecoveryTimeout 60. A value with no colon
		// throws ArrayIndexOutOfBoundsException, and a part that is not a number throws
		// NumberFormatException; neither is caught here.
		if(newRecoveryTestSetting != null) {
		String[] input = new String[2];
		// The setting has the form "phase:timeout"
		input = this.RecoveryTestSetting.split(":");
		this.RecoveryPhase = Integer.parseInt(input[0]);
		this.RecoveryTimeout = Integer.parseInt(input[1]);
		
		
		System.out.println("Recovery Phase: " + RecoveryPhase);
		System.out.println("Recovery Timeout: " + RecoveryTimeout);
		}
	}
	
	public synchronized String getHostname() {
		return hostname;
	}

	@ConfigProperty(description = "The hostname of CICS Transaction Gateway for inbound communication", type = java.lang.String.class, defaultValue = "", ignore = false)
	public synchronized void setHostname(String newHostname) {
		firePropertyChange(strHOSTNAME, hostname, newHostname);

		if (newHostname == null)
			hostname = "0.0.0.0";
		else
			hostname = newHostname;
	}

	public synchronized String getTraceLevel() {
		return Integer.toString(this.TraceLevel);
	}

	@ConfigProperty(description = "The level of CICS Transaction Gateway diagnostic trace detail", type = java.lang.String.class, defaultValue = "1", ignore = false)
	public synchronized void setTraceLevel(String newLevel) {

		int oldTracelevel = this.TraceLevel;

		try {
			this.TraceLevel = Integer.parseInt(newLevel);

			// Only levels 0 to 3 are kept; any other number resets to 1, while a parse failure
			// keeps the previous level.
			if (TraceLevel < CICSLogTraceLevels.RAS_TRACE_OFF || TraceLevel > CICSLogTraceLevels.RAS_TRACE_INTERNAL) {
				this.TraceLevel = CICSLogTraceLevels.RAS_TRACE_ERROR_EXCEPTION;
			}
		} catch (Exception e) {
			// ignore
		}
		firePropertyChange(strTRACELEVEL, Integer.toString(oldTracelevel),
				Integer.toString(this.TraceLevel));
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener pcl) {
		this.getPropertyChange().addPropertyChangeListener(pcl);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener pcl) {
		this.getPropertyChange().removePropertyChangeListener(pcl);
	}

	public synchronized void firePropertyChange(String strPropertyName,
			Object oOld, Object oNew) {
		this.getPropertyChange().firePropertyChange(strPropertyName, oOld, oNew);
	}

	/**
	 * The support object is created lazily, so the transient field can be null after
	 * deserialization and is rebuilt on first use.
	 */
	private synchronized PropertyChangeSupport getPropertyChange() {
		if (this.pcs == null)
			pcs = new PropertyChangeSupport(this);
		return pcs;
	}
	
	
	/**
	 * Returns the XA resources for the given activation specs; this adapter supplies none.
     * 
	 * @param specs  An array of ActivationSpec instances that have the current resource adapter as their owner.
	 * 
	 */
	@Override
	public XAResource[] getXAResources(ActivationSpec[] specs)
			throws ResourceException {
		// An empty array, never null, so the container has no inbound XA resources to recover
		// through this adapter.
		return new XAResource[0];
	}

	/**
	 * This method is called during the deployment of a resource adapter instance. 
	 * 
	 */
	@Override
	public void start(BootstrapContext ctx)
			throws ResourceAdapterInternalException {

		// Get the workManager and Transaction Terminator from the resource adapter bootstrap context
		workManager = ctx.getWorkManager();
		// The work manager and XA terminator are held in static fields, so the last adapter
		// started overwrites them for every instance in this class loader.
		xaTerminator = ctx.getXATerminator();

		// The log helper must exist before any other inbound class runs, because they fetch it
		// through getLogHelper() and use it without a null check.
		logHelper = new CICSLogHelper();
		logHelper.setLogWriter(new PrintWriter(System.err));
		// Only the trace level set before start takes effect; later calls to setTraceLevel do not
		// reach this helper.
		logHelper.setTraceLevel(TraceLevel);

		logHelper.traceEntry(this, "start()", ctx.toString());

		if (workManager != null && xaTerminator != null)
		{
			synchronized (this) {
				stopped = false;
			}
			// Create and start new Thread for IPIC Server.
			Thread JCAThread = new Thread() {
				public void run() {
					
					try {
						
						// The server is built on the listener thread, so ipicServer can still be
						// null just after start returns; a stop that came first stops it here.
						ipicServer = new InboundIPICServer(hostname, protocol,
								inboundPort, applid, applidQualifier,socketConnectTimeout,idleTimeout,MinParsers,MaxParsers);
						synchronized (CTGInboundAdapter.this) {
							if (stopped)
								ipicServer.stopIPICServer();
						}
						
						ipicServer.setRecoveryPhase(RecoveryPhase);
						ipicServer.setRecoveryTimeout(RecoveryTimeout);

						// The accept loop runs until an IOException; a
						// ResourceAdapterInternalException is logged and accepting is retried.
						while (true) {
							try {
								// Listen for a inbound connection request from remote host (Connection Thread)
								InboundConnection conn = ipicServer.acceptInboundIPICConnection();

								// Set the maximum number of session per connection,
								// the same is set using the resource adapter property
								conn.setMaxSessions(MaxSession);
								conn.getSessionPool().startReceiver();
								
								

								} catch (ResourceAdapterInternalException e) {
									Object inserts[] = null;
									inserts = new Object[1];
									inserts[0] = e.getMessage();
									System.out.println(CICSMessageHelper.getString("5102", inserts));
									logHelper.traceEx(this,e);
									// Retry to accept a inbound connection request
								} catch (IOException e) {
									Object inserts[] = null;
									inserts = new Object[1];
									inserts[0] = e.getMessage();
									System.out.println(CICSMessageHelper.getString("5102", inserts));
									logHelper.traceEx(this,e);
									// An IOException ends the loop and the thread, so no more
									// connections are accepted until a restart.
									break;
								}
							}
						} 
					catch (Exception e) 
					{
						Object inserts[] = null;
						inserts = new Object[1];
						inserts[0] = e.getMessage();
						System.out.println(CICSMessageHelper.getString("5103", inserts));						
						logHelper.traceEx(this,e);
					}
				}
			};

			JCAThread.start();
		} 
		else 
		{
			// Both the work manager and the XA terminator are required; if either is missing, no
			// listener starts.
			throw new ResourceAdapterInternalException("Resources not exists");
		}

		logHelper.traceExit(this, "start()", "");
	}

	@Override
	public void stop() {
		// If start threw or the server is not built yet, ipicServer is null here; a server built
		// later is stopped by the listener thread.
		logHelper.traceEntry(this, "stop()", "");
		synchronized (this) {
			stopped = true;
			if (ipicServer != null)
				ipicServer.stopIPICServer();
		}
		logHelper.traceExit(this, "stop()", "");
	}

	@Override
	public void endpointActivation(MessageEndpointFactory endpointFactory,
			ActivationSpec activationSpec) throws ResourceException {}

	@Override
	public void endpointDeactivation(MessageEndpointFactory endpointFactory,
			ActivationSpec activationSpec) {}
	
	public synchronized static CICSLogHelper getLogHelper() {
		return logHelper;
	}

    /**
    * The "equals" method compare the suppied object against
    * this one and returns a boolean depending on if they are
    * equal or not.
    *
    * @param o The object to compare with this one
    *
    * @return boolean Comparison result
    *
    */
	public boolean equals(Object o) 
	{
		boolean equal = false;

		// Do a quick identity check at the start
		if (this == o) 
		{
			// It's an identical object so return true
			return true;
		}

		// Equality depends only on the inbound port, so adapters that differ in any other property
		// compare equal.
		if (o instanceof CTGInboundAdapter) 
		{
			// If it is the same type we can (possibly) return true
			equal = true;

			// Get access to the object's data
			CTGInboundAdapter check = (CTGInboundAdapter) o;

			// Compare the inbound port value with this one
			if (!getInboundPort().equals(check.getInboundPort())) 
			{
			  	// The ports are not the same
			 	equal = false;
			}	
		}

		return equal;
	}

	/**
	* The "hashcode" method calculates and returns a 
	* hash code for this object.
	*
	* @return int Hash code for this object 
	*/
	public int hashCode() 
	{
      		// Consistent with equals: the hash is taken from the port alone, e.g. port 2007 hashes
      		// as the string "2007".
      		StringBuffer encode = new StringBuffer(Integer.toString(inboundPort));
		return encode.toString().hashCode();
	}

}

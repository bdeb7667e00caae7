package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.client.ClientMessages;
import com.ibm.ctg.client.ResourceWrapper;
import com.ibm.ctg.util.CTGJNILoader;
import com.ibm.ctg.util.CTGType;
import com.ibm.ctg.util.DLLVersionMismatchException;

import jakarta.resource.spi.ResourceAdapterInternalException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.MissingResourceException;

/**
 This class listens for inbound client connections arriving over IPIC.

 It provides a ServerSocket listening on the host and port it is constructed with.

 After setting up the ServerSocket, it waits until a client connects to the socket
 and creates a new <tt>InboundConnection</tt> to use that socket to communicate
 with that client.
 */
public class InboundIPICServer {

	/** Version string */
	public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/inbound/InboundIPICServer.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    final static String copyright_notice =
          "Licensed Materials - Property of Examplesoft "
		+ "5724-I81,5655-ZA1 "
        + "(c) Copyright Examplesoft "
        + "2016, 2024 "
        + "All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or "
        + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

    // Class-Level Variables
	private String hostname = "";
	private String protocol = "IPIC";
    private int port = 0;
    public int RecoveryPhase = 0;
    public int RecoveryTimeout = 0;
    
    private String applid = "IPIC1234";
    private String applidQualifier = "IPIC1234";

    private int socketConnectTimeout = 0;
    private int idleTimeout = 0;

    private int MinParsers = 5;
	private int MaxParsers = 5;

    private static boolean ctgjniLoaded = false;

    private Date expiry = new Date();
    
    // Logging
    private CICSLogHelper logHelper = null;
    
    // Resource Bundle
    private static final String RBBASENAME = "com.ibm.ctg.client.CicsResourceBundle";
    private static ResourceWrapper rbDefault = null;
    
    static{
        // Get default bundle
        try {
            // A missing bundle is rethrown from the static initializer, so the class fails to
            // initialise rather than running without messages.
            rbDefault = ResourceWrapper.getBundle(RBBASENAME);
        } catch (MissingResourceException exMR) {
            throw exMR;
        }
    }

    // Server states
    public enum ServerState
	{
		SERVER_START,
		SERVER_STOP
    }
    
    public ServerState serverState = ServerState.SERVER_STOP;

    /** Server socket for inbound connections */
    private ServerSocket serverSock;

    // Constructor for InboundIPICServer
	public InboundIPICServer(String hostname, String protocol, int port, String applid, String applidQualifier, int socketConnectTimeout, int idleTimeout, int minParsers, int maxParsers) throws UnknownHostException, IOException {
        // The log helper must be obtained first because every later step, including failure paths,
        // traces through it.
        logHelper = CTGInboundAdapter.getLogHelper();

        logHelper.traceEntry(this, "InboundIPICServer", hostname + " " + protocol + " " + port + " " + applid + " " + applidQualifier + " "+ socketConnectTimeout + " " +idleTimeout + " "+minParsers + " "+maxParsers);
        
        this.hostname = hostname;
		this.protocol = protocol;
		this.port = port;
		this.applid = applid;
		this.applidQualifier = applidQualifier;
        this.socketConnectTimeout = socketConnectTimeout;
        this.idleTimeout = idleTimeout;
		
		this.MinParsers = minParsers;
		this.MaxParsers = maxParsers;
        
        CTGJNILoader loader = new CTGJNILoader("ctgjni");

        try
        {
          // If library not already loaded

          if (!ctgjniLoaded)
          {
            // Load JNI library

            loader.load();
            // The flag is static, so the native library is loaded at most once per class loader,
            // however many servers are built.
            ctgjniLoaded = true;
          }
        }
        catch (SecurityException se)
        {
            // We are not allowed to load the library

          logHelper.traceEx(this, se);
          // Every load failure is rethrown as an IOException, so callers see one checked exception
          // type whatever the cause.
          throw new IOException(ClientMessages.getMessage(null,
              102,
              se.getClass().getName()+'\n'+se.getMessage()));
        }
        catch (UnsatisfiedLinkError ule)
        {
            // Library file not found

          logHelper.traceEx(this, ule);
          throw new IOException(ClientMessages.getMessage(null,
              106,
              loader.getFullDLLName(),
              ule.getMessage()));
        }
        catch (DLLVersionMismatchException dvme)
        {
            // The gateway is not at the same level as the native library

          logHelper.traceEx(this, dvme);
          throw new IOException(ClientMessages.getMessage(null,
              104,
              dvme.getGwVer(),
              loader.getFullDLLName(),
              dvme.getDllVer()));
        }
        catch (Exception e)
        {
            // Unexpected exception

          logHelper.traceEx(this, e);
          throw new IOException(ClientMessages.getMessage(null,
              102,
              e.getMessage()));
        }

        // Open beta builds carry a fixed expiry date
        if (CTGType.getType().equals(CTGType.OpenBeta))
        {
            try
            {
                // Only open beta builds replace the default expiry, which is otherwise the
                // construction time.
                expiry = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("2024-07-30T00:00:00");
            } catch (ParseException e)
            {
                logHelper.traceEx(this, e);
                // initCause keeps the ParseException reachable from the IOException, which has no
                // cause-taking constructor used here.
                IOException ioe = new IOException(e.toString());
                ioe.initCause(e);
                throw ioe;
            }
        }

        // Listen on all interfaces for 0.0.0.0, otherwise bind to the given host
        if(hostname.equals("0.0.0.0")) {
            // The single-argument constructor binds to every local address with the platform
            // default backlog; only a specific host gets the explicit backlog of 9999.
            serverSock = new ServerSocket(this.port);
        } else {
            // The host name is resolved here, so an unknown host surfaces as UnknownHostException
            // from the constructor before any state changes to started.
            serverSock = new ServerSocket(this.port, 9999, InetAddress.getByName(hostname));
        }
        // The state becomes SERVER_START only after the socket is bound; any failure above leaves
        // it at SERVER_STOP.
        serverState = ServerState.SERVER_START;

		Object[] inserts = null;
		
		inserts = new Object[] { port };		
		
		System.out.println(CICSMessageHelper.getString("INRA_AVAIL", inserts));
		
        logHelper.traceExit(this, "InboundIPICServer()", "");
    }
    
	/*******************************************************************************************
	 * This method waits for a connection from the client on the server socket
	 * and returns a connection when a client connection has been established
     * @throws java.io.IOException
     * @throws jakarta.resource.spi.ResourceAdapterInternalException
     * @return the connection for the accepted client socket
	 ******************************************************************************************/
	public InboundConnection acceptInboundIPICConnection() throws ResourceAdapterInternalException, IOException
    {
		logHelper.traceEntry(this, "acceptInboundIPICConnection()", "");

		Socket clientSocket = null;
     	
	   	// Wait for a client to connect to the server socket
		clientSocket = serverSock.accept();

		// Create the connection to use the clientSocket that will be used to
        // receive data from its client on the port
		InboundConnection conn = new InboundConnection(clientSocket);
		
		// Give the connection the application ID and qualifier for this resource adapter
		conn.setApplid(applid);
		conn.setApplidQualifier(applidQualifier);
		// Recovery settings are copied by value when the connection is accepted, so later setter
		// calls do not affect connections already handed out.
		conn.RecoveryPhase = this.RecoveryPhase;
		conn.RecoveryTimeout = this.RecoveryTimeout;

		logHelper.traceExit(this, "acceptInboundIPICConnection()", "");
		return conn;
    }

    public void setRecoveryPhase(int recoveryPhase) {
    	this.RecoveryPhase = recoveryPhase;
    }

    // Timeout is given in seconds and stored in milliseconds
    public void setRecoveryTimeout(int recoveryTimeout) {
    	// Example: 30 seconds is stored as 30000. Values above about 2147483 seconds overflow the
    	// int.
    	this.RecoveryTimeout = recoveryTimeout * 1000;
    }

    /**
	 * This method closes the server socket and marks the server as stopped.
	 */
	public void stopIPICServer()
	 {
		logHelper.traceEntry(this, "stopIPICServer", "");
    	
		try
		 {
			// Closing the socket also makes a thread blocked in accept fail with an IOException,
			// which is how a waiting accept is released.
			serverSock.close();  
		 }
		catch(IOException e)
		 {
			e.printStackTrace();  
		 }
		
		// The state is set to stopped even when close fails, since the failure is only printed.
		serverState = ServerState.SERVER_STOP;
		
		logHelper.traceExit(this, "stopIPICServer", "");
	 }

}

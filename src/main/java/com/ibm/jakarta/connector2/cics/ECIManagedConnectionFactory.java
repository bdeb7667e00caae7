package com.ibm.jakarta.connector2.cics;

import com.ibm.connector2.spi.DefaultConnectionManager;
import com.ibm.ctg.client.ClientMessages;
import com.ibm.ctg.client.T;
import com.ibm.ctg.security.SecureString;
import com.ibm.ctg.server.isc.exceptions.ISCParsingException;
import com.ibm.ctg.util.CICSServerURL;

import jakarta.resource.ResourceException;
import jakarta.resource.cci.Connection;
import jakarta.resource.cci.ConnectionFactory;
import jakarta.resource.spi.ConfigProperty;
import jakarta.resource.spi.ConnectionDefinition;
import jakarta.resource.spi.ConnectionManager;
import jakarta.resource.spi.ConnectionRequestInfo;
import jakarta.resource.spi.InvalidPropertyException;
import jakarta.resource.spi.ManagedConnection;
import jakarta.resource.spi.ManagedConnectionFactory;
import jakarta.resource.spi.ResourceAdapterInternalException;
import jakarta.resource.spi.ResourceAllocationException;
import jakarta.resource.spi.TransactionSupport;

import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * Managed connection factory for ECIResourceAdapter
 */
@ConnectionDefinition(connectionFactory=ConnectionFactory.class,
                      connectionFactoryImpl=ECIConnectionFactory.class,
                      connection=Connection.class,
                      connectionImpl=ECIConnection.class)

public final class ECIManagedConnectionFactory extends CICSManagedConnectionFactory
                                                 implements ManagedConnectionFactory, TransactionSupport
{
    static final String copyright_notice = "Licensed Materials - Property of IBM " +
                                           "5724-I81,5655-Y20,5655-ZA1 " +
                                           "(c) Copyright IBM Corp. 2000, 2024 " +
                                           "All Rights Reserved. " +
                                           "US Government Users Restricted Rights - " +
                                           "Use, duplication or disclosure restricted " +
                                           "by GSA ADP Schedule Contract with IBM Corp.";

    public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/ECIManagedConnectionFactory.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    private static final String  TRAN_NAME= "Transaction Name";

    private static final String  TPN_NAME= "TPN Name";

    private static final String  XA_SUPPORT= "XA Support";

    private static final String  SEND_SESSIONS= "IPIC Send Sessions";

    private static final String  HEARTBEAT_INTERVAL= "IPIC Heartbeat Interval";

    private static final String  TRACEREQUESTS= "Trace Requests";


    private String tranName = null;

    private String tPNName = null;

    private String xaSupport = "off";

    private int sendSessions = 100;

    private int heartbeatInterval = 30;

    private String traceRequests = "off";

    private boolean websphere = false;


    /**
     * Creates a Connection Factory for non-managed use.
     * @return object that is the connection factory for this resource adapter
     */
    public Object createConnectionFactory() throws ResourceException
    {
        getLogHelper().traceDebug(this,"CICS Transaction Gateway build level d1010-20250408-1235. ECI Non-managed Mode");
        getLogHelper().traceEntry(this,"createConnectionFactory()", null);
        // The DefaultConnectionManager stands in for an application server, so this factory can be
        // used outside a container; no pooling or transaction enlistment comes from a server here.
        ECIConnectionFactory cf = new ECIConnectionFactory(new DefaultConnectionManager(),
                                                           this);

        // Indicate that this is in non-managed mode
        setConnectionFactory(cf);
        // Non-managed must be flagged after the factory is registered, so that connections created
        // from it do not expect a container to manage them.
        cf.setNonManaged(true);

        // The exit trace text reports a failure even though the factory was built and is returned;
        // readers of the trace should not take it as an error.
        if (getLogHelper().getRealTraceLevel() >= RAS_TRACE_ENTRY_EXIT)
        {  // Debug
           getLogHelper().traceExit(this,
                                    "createConnectionFactory()",
                                    "unable to create connection from ECIManagedConnectionFactory.createConnectionFactory()");
        }  // Debug

        return cf;
    }


    public int hashCode()
    {
        return(super.hashCode());
    }


    /**
     * Create the connection factory.
     *
     * @param cm specifies a connection manager.
     *
     * @exception ResourceException if the connection factory cannot be created.
     */
    public Object createConnectionFactory(ConnectionManager cm) throws ResourceException
    {
        getLogHelper().traceDebug(this,"CICS Transaction Gateway build level d1010-20250408-1235. ECI Managed Mode");

        // The trace level is read once, so a change made while this call runs does not affect its
        // entry and exit traces.
        boolean bTrace = getLogHelper().getRealTraceLevel() >= RAS_TRACE_ENTRY_EXIT;
        ECIConnectionFactory cf = null;

        if (cm != null)
        {
            if (bTrace)
            {
                getLogHelper().traceEntry(this, "createConnectionFactory()", cm.toString());
            }

            cf = new ECIConnectionFactory(cm, this);
            setConnectionFactory(cf);
            cf.setNonManaged(false);

            if (bTrace)
            {
                getLogHelper().traceExit(this, "createConnectionFactory()", cf.toString());
            }
        }  // non-null ConnectionManager
        else
        {
            getLogHelper().traceDebug(this, "ConnectionManager supplied is null.");

            // A container must always supply a ConnectionManager in managed mode; a null one is
            // reported as an allocation failure rather than falling back to non-managed mode.
            ResourceAllocationException ex = new ResourceAllocationException(CICSMessageHelper.getString("ECI_CONN_CM_NULL"));
            getLogHelper().traceEx(this,ex);
            throw ex;
        }

        return(cf);
    }

    /*****************************************************************************************/
    /* NAME: createManagedConnection                                                         */
    /*                                                                                       */
    /* DESCRIPTION: Creates a new physical connection to the underlying enterprise resource  */
    /* storage.                                                                              */
    /*                                                                                       */
    /* PARAMETERS: javax.security.auth.Subject security - Caller's security information      */
    /*             jakarta.resource.spi.ConnectionRequestInfo - The contents of the      */
    /*             ConnectionRequestInfo is targeted for the ECI Resource Adapter          */
    /*                                                                                       */
    /* RETURNS: ManagedConnection Instance of the ECIManagedConnection class                 */
    /*                                                                                       */
    /*****************************************************************************************/
    public ManagedConnection createManagedConnection(Subject security,
                                                   ConnectionRequestInfo request)
                                                   throws ResourceException
    {
        boolean bTrace = getLogHelper().getRealTraceLevel() >= RAS_TRACE_ENTRY_EXIT;
        if (bTrace)
        {
            if (request != null)
            {
                getLogHelper().traceEntry(this, "createManagedConnection()", request.toString());
            }
            else
            {
                getLogHelper().traceEntry(this, "createManagedConnection()", null);
            }
            if (security == null)
            {
                getLogHelper().traceDebug(this, "Subject is null");
            }
            else
            {
                getLogHelper().traceDebug(this, "Subject is " + security);
            }
        }

        ECIManagedConnection conn = null;
        if (request != null)
        {
            // Only ECIConnectionRequestInfo carries the ECI request fields; any other request type
            // is rejected before a connection is built, while a null request is allowed and builds
            // a connection without request information.
            if (!(request instanceof ECIConnectionRequestInfo))
            {
                getLogHelper().traceDebug(this, "ConnectionRequestInfo object not of type ECIConnectionRequestInfo.");
                ResourceAdapterInternalException ex = new ResourceAdapterInternalException(CICSMessageHelper.getString("ECI_CONN_REQUEST_NOT_ECI"));
                getLogHelper().traceEx(this, ex);
                throw ex;
            } // Wrong class type for ConnectionRequestInfo

            conn = new ECIManagedConnection(this, security, request);
        }
        else
        {
            conn = new ECIManagedConnection(this, security, null);
        }

        if (bTrace)
        {
            getLogHelper().traceExit(this, "createManagedConnection()", conn.toString());
        }
        return conn;
    }


    /*****************************************************************************************/
    /* NAME: matchManagedConnections                                                         */
    /*                                                                                       */
    /* DESCRIPTION: Returns a managed connection from the set that matches the specific      */
    /* resource adapter connection factory configuration.                                    */
    /*                                                                                       */
    /* PARAMETERS: java.util.Set connection set - Set of connections to be matched           */
    /*                  javax.security.auth.Subject security - Caller's security information */
    /*                  jakarta.resource.spi.ConnectionRequestInfo - The contents of         */
    /*                  the ConnectionRequestInfo is targeted for the ECI Resource           */
    /*                  Adapter                                                              */
    /*                                                                                       */
    /* RETURNS: ManagedConnection Instance of the ECIManagedConnection class                 */
    /*                                                                                       */
    /*****************************************************************************************/
    @SuppressWarnings("rawtypes") // for interface matching
    public ManagedConnection matchManagedConnections(Set connections,
                                          Subject security,
                                          ConnectionRequestInfo request)
    {
        boolean bTrace = getLogHelper().getRealTraceLevel() >= RAS_TRACE_ENTRY_EXIT;
        if (bTrace)
        {
            if (request != null)
            {
                getLogHelper().traceEntry(this, "matchManagedConnections()", request.toString());
            }
            else
            {
                getLogHelper().traceEntry(this, "matchManagedConnections()", null);
            }
            if (security == null)
            {
                getLogHelper().traceDebug(this, "Subject is null");
            }
            else
            {
                getLogHelper().traceDebug(this, "Subject is " + security);
            }
        }

        // bReturn ends the loop holding the result for the last candidate examined; on an empty or
        // null set it is false, so null is returned and eciMC is never used.
        boolean bReturn = true;
        ECIManagedConnection eciMC = null;
        if (connections == null || connections.size() == 0)  // Empty Set
        {
            // Return null
            bReturn = false;
        } // Empty Set
        else // One or more entries in Set
        {
            // Loop through connections
            Iterator conns = connections.iterator();
            while(conns.hasNext())
            {
                try
                {
                    // Reset for each candidate so that a failed match on an earlier entry cannot
                    // carry over.
                    bReturn = true;
                    // A set may hold connections from other adapters; a failed cast is caught
                    // below and that entry is skipped.
                    eciMC = (ECIManagedConnection)(conns.next());

                    // Check to see if the connection can be reused
                    bReturn = matchConnectionToFactory(eciMC);

                    if (bReturn)
                    {  // Connection matched to this factory

                        /*
                         * Check specific (ECI vs EPI) attributes
                         */

                        // Check TranName

                        String strTemp = eciMC.getTranName(null);
                        // Null and set values must agree exactly: a connection with no transaction
                        // name only matches a factory with none, and a blank factory name counts
                        // as none because getTranName returns null for it.
                        if (strTemp != null)
                        {  // Set
                            if (!strTemp.equals(this.getTranName()))
                            {  // Connection attribute != factory attribute
                                bReturn = false;
                            }
                        } // Set
                        else
                        {  // Value not set in connection
                           if (this.getTranName() != null)
                           {  // Application sending request that is set
                               bReturn = false;
                           }
                        }

                        // TPN name
                        strTemp = eciMC.getTPNName(null);
                        if (strTemp != null)
                        {  // Set
                            if (!strTemp.equals(this.getTPNName()))
                            {  // Connection attribute != factory attribute
                                bReturn = false;
                            }
                        } // Set
                        else
                        {  // Value not set in connection
                           if (this.getTPNName() != null)
                           {  // Application sending request that is set
                               bReturn = false;
                           }
                        }
                    }  // Connection matched to this factory
                    if (bReturn)  // Match
                    {  // There is a match
                       getLogHelper().traceDebug(this, "Usable ECIManagedConnection found in candidate Set.");
                       // The first usable connection wins; any later candidates are left
                       // unexamined.
                       break;
                    }  // There is a match
                }
                catch (ClassCastException exClass)
                {
                    // Not an ECIManagedConnection, so it cannot match
                    bReturn = false;
                    // A non-ECI entry leaves bReturn false, so if it is the last entry in the set
                    // no match is reported.
                    continue;
                }
            } // Loop through connections
        } // One or more entries in Set

        // Did we get a match
        if (bReturn)
        {  // Yes
           // Update the Auth info in the connection
           eciMC.setManagedConnectionFactory(this);
           eciMC.setAuth("matchManagedConnections",
                         security,
                         request);
           if (bTrace)
           {
               getLogHelper().traceExit(this, "matchManagedConnections()", eciMC.toString());
           }
           return eciMC;
        }  // Yes
        else
        {  // No
           getLogHelper().traceExit(this, "matchManagedConnections()", "null");
           return null;
        }  // No
    }



    /**
     * Compares this ManagedConnectionFactory with another one, using the
     * checks of the superclass plus the transaction and TPN names.
     *
     * @param inObj an object which is being checked for equality to this ManagedConnectionFactory.
     *
     * @return true if the objects are equal.
     */
    public boolean equals(Object inObj)
    {
        getLogHelper().traceEntry(this, "equals()", null);

        // The superclass check must pass before the cast below; that cast assumes inObj is an
        // ECIManagedConnectionFactory once super.equals has returned true.
        boolean bSuper = super.equals(inObj);

        // We also need to check the transaction and tpn names

        if (bSuper)
        {  // CICSManagedConnectionFactory equals
            // The transaction and TPN names are compared with the same null rule as in
            // matchManagedConnections, so two factories that differ only in these names are not
            // equal.
            String strTemp = ((ECIManagedConnectionFactory)inObj).getTranName();
            if (strTemp != null)
            {  // Set
                if (!strTemp.equals(this.getTranName()))
                {  // Connection attribute != factory attribute
                    getLogHelper().traceExit(this, "equals()", "false");
                    return false;
                }
            } // Set
            else
            {  // Value not set in connection
               if (this.getTranName() != null)
               {  // Application sending request that is set
                   getLogHelper().traceExit(this, "equals()", "false");
                   return false;
               }
            }

                // TPN Name
            strTemp = ((ECIManagedConnectionFactory)inObj).getTPNName();
            if (strTemp != null)
            {  // Set
                if (!strTemp.equals(this.getTPNName()))
                {  // Connection attribute != factory attribute
                    getLogHelper().traceExit(this, "equals()", "false");
                    return false;
                }
            } // Set
            else
            {  // Value not set in connection
               if (this.getTPNName() != null)
               {  // Application sending request that is set
                   getLogHelper().traceExit(this, "equals()", "false");
                   return false;
               }
            }

            getLogHelper().traceExit(this, "equals()", "true");
            return true;
        }  //CICSManagedConnectionFactory equals
        else
        {
            getLogHelper().traceExit(this, "equals()", "false");
            return false;
        }
    }


    /**
     * Provide a standard way of looking at the mcf.
     *
     * @return a descriptor that describes the MCF
     */
    public synchronized String toString()
    {
        StringBuffer sbOut = new StringBuffer("[");
        sbOut.append(super.toString());
        sbOut.append(" TranName=");
        sbOut.append(getTranName());
        sbOut.append(" TPNName=");
        sbOut.append(getTPNName());
        sbOut.append(" IPICSendSessions=");
        sbOut.append(getIpicSendSessions());
        sbOut.append(" IPICHeartbeat=");
        sbOut.append(getIpicHeartbeatInterval());
        sbOut.append(" XASupport=");
        sbOut.append(getXaSupport());
        sbOut.append(" TraceRequests=");
        sbOut.append(getTraceRequests());
        sbOut.append("]");

        return sbOut.toString();
    }


    /**
     *This method provides CICS Transaction ID
     * @return transaction name, or null if not set or blank
     */
    public synchronized String getTranName()
    {
        // A blank or whitespace-only name is reported as null, so "" and "   " both compare equal
        // to an unset name in matching and equality.
        if (this.tranName == null ||
           this.tranName.trim().length() == 0)
        {
            return null;
        }
        else
        {
            return tranName;
        }
    }

    /**
     *This method provides the TPN name
     *@return TPN name, or null if not set or blank
     */
    public synchronized String getTPNName()
    {
        if (this.tPNName == null ||
           this.tPNName.trim().length() == 0)
        {
            return null;
        }
        else
        {
            return tPNName;
        }
    }

    public synchronized Boolean getRRSTransactional()
    {
        Boolean rrsTransactional=false;
        // Calling this marks the factory as used by WebSphere, which isWasZOS then reports.
        websphere = true;
        boolean isIpicServer = false;
        try
        {
            // A server name that cannot be parsed is treated as an IPIC server, which disables
            // RRS.
            CICSServerURL server = new CICSServerURL(getServerName());
            isIpicServer = server.isISCProtocol();
        }
        catch(ISCParsingException ipe)
        {
            isIpicServer = true;
        }

        //If we're  zOS, local mode, and not talking to IPIC then we use RRS, otherwise use 1PC
        if (zOS && (isLocal()) && (!isIpicServer))
        {
        	rrsTransactional = true;
        }
        return rrsTransactional;
    }

    public synchronized String getThreadIdentitySupport()
    {
    	// As in getRRSTransactional, this call marks the factory as used by WebSphere.
    	websphere = true;
    	String isAllowed = "NOTALLOWED";
    	if (zOS && isLocal())
    	{
    		isAllowed = "ALLOWED";
    	}
        return isAllowed;
    }

    /**
     * This is true only after getRRSTransactional or getThreadIdentitySupport has been called on
     * z/OS.
     */
    boolean isWasZOS()
    {
    	return (websphere && zOS);
    }
    /**
     * The setTranName() method allows setting of CICS Transaction ID
     * @param name Transaction Name
     */
    @ConfigProperty(description="The transaction identifier placed in EIBTRNID by CICS for the mirror transaction",type=String.class)
    public synchronized void setTranName(String name)
    {
        if (name != null)
        {
            // The literal text "null", in any case and with surrounding spaces, is stored as a
            // real null, so configuration tools can clear the value.
            if (name.trim().equalsIgnoreCase("null"))
            {
                name = null;
            }
        }

        String old = this.tranName;
        this.tranName = name;

        // Inform Listeners of change
        firePropertyChange(TRAN_NAME, old, this.tranName);
    }

    /**
     * The setTPNName() method allows setting of the TPN name
     * @param name TPN name
     */
    @ConfigProperty(description="The transaction identifier of the CICS mirror transaction",type=String.class)
    public synchronized void setTPNName(String name)
    {
        if (name != null)
        {
            if (name.trim().equalsIgnoreCase("null"))
            {
                name = null;
            }
        }

        String old = this.tPNName;
        this.tPNName = name;

        // Inform Listeners of change
        firePropertyChange(TPN_NAME, old, this.tPNName);
    }

    @ConfigProperty(description="The URL of the CICS Transaction Gateway for this connection",type=String.class, defaultValue="local:")

    public synchronized void setConnectionURL(String newURL)
    {
        String oldURL = this.connectionURL;
        this.connectionURL = newURL;

        // Inform Listeners of change
        firePropertyChange("connectionURL", oldURL, newURL);

        // The local flag follows the URL: any URL starting with "local:", ignoring case and
        // leading spaces, selects local mode, and a null URL selects remote mode.
        if( (newURL != null) && (newURL.trim().toLowerCase().startsWith("local:")))
        {
            this.local = true;
        } else
        {
            this.local = false;
        }
    }

    @ConfigProperty(description="The name of the target CICS server for this connection",type=String.class)
    public synchronized void setServerName(String newServer)
    {
        // In this and the following setters, blank input is stored as null so that unset and empty
        // values behave the same.
        if (newServer != null)
        {
            if (newServer.trim().length() == 0)
            {
                newServer = null;
            }
        }

        String oldServer = this.serverName;
        this.serverName = newServer;

        // Inform Listeners of change
        firePropertyChange("serverName", oldServer, newServer);
    }

    @ConfigProperty(description="The default user name that requests through this connection use",type=String.class)
    public synchronized void setUserName(String newUser)
    {
        if (newUser != null)
        {
            if (newUser.trim().length() == 0)
            {
                newUser = null;
            }
        }

        String oldUser = this.userName;
        this.userName = newUser;

        // Inform Listeners of change
        firePropertyChange("userName", oldUser, newUser);
    }


    @ConfigProperty(description="The class name of the request exits called during the execution of interactions",type=String.class)
    public synchronized void setRequestExits(String newRequestExits)
    {
        if (newRequestExits != null)
        {
            if (newRequestExits.trim().length() == 0)
            {
                newRequestExits = null;
            }
        }

        String oldRequestExits = requestExits;
        requestExits = newRequestExits;

        // Inform Listeners of change
        firePropertyChange("requestExits", oldRequestExits, newRequestExits);
    }


    /**
     * Trace requests cannot be changed on this factory; the value is ignored.
     * @param newTraceRequests ignored
     */
    public synchronized void setTraceRequests(String newTraceRequests)
    {

    }

    public String getTraceRequests()
    {
      return traceRequests;
    }


    @ConfigProperty(description="The APPLID for application using this connection",type=String.class)
    public synchronized void setApplid(String newApplid)
    {
        if (newApplid != null)
        {
            if (newApplid.trim().length() == 0)
            {
                newApplid = null;
            }
        }

        String oldApplid = this.applid;
        this.applid = newApplid;

        // Inform Listeners of change
        firePropertyChange("applid", oldApplid, newApplid);
    }

    @ConfigProperty(description="The APPLID qualifier for applications using this connection",type=String.class)
    public synchronized void setApplidQualifier(String newApplidHLQ)
    {
        if (newApplidHLQ != null)
        {
            if (newApplidHLQ.trim().length() == 0)
            {
                newApplidHLQ = null;
            }
        }

        String oldApplidHLQ = this.applidQualifier;
        this.applidQualifier = newApplidHLQ;

        // Inform Listeners of change
        firePropertyChange("applidQualifier", oldApplidHLQ, newApplidHLQ);
    }

    @ConfigProperty(description="The default password or password phrase that requests through this connection use",type=String.class)
    public synchronized void setPassword(String newPassword)
    {
        if (newPassword != null)
        {
            if (newPassword.trim().length() == 0)
            {
                newPassword = null;
            }
        }

        // Only the plain old value and the new value are passed to listeners; the stored password
        // is held as a SecureString.
        String oldPass = this.password.getString();
        this.password = new SecureString(newPassword);

        // Inform Listeners of change
        firePropertyChange("password", oldPass, newPassword);
    }

    @ConfigProperty(description="The port number of the CICS Transaction Gateway for this connection",type=String.class)
    public synchronized void setPortNumber(String newPort)
    {
        int oldport = this.portNumber;
        // A missing, unparsable or negative port falls back to 2006; for example, "abc" or "-1"
        // gives 2006, and "0" is kept as 0.
        this.portNumber = 2006;

        try
        {
            this.portNumber = Integer.parseInt(newPort);
            if (this.portNumber < 0)
            {
                this.portNumber = 2006;
            }
        }
        catch (Exception e)
        {
            // ignore
        }

        // Inform Listeners of change
        firePropertyChange("portNumber", Integer.toString(oldport), Integer.toString(portNumber));
    }

    @ConfigProperty(description="The number of milliseconds to wait while connecting to a Gateway daemon",type=String.class)
    public synchronized void setSocketConnectTimeout(String newTimeout) throws InvalidPropertyException
    {
        int oldConnectionTimeout = this.socketConnectTimeout;

        try
        {
            // Unlike the port, a bad timeout is rejected rather than defaulted, and the stored
            // value and listeners are left unchanged.
            int newConnectionTimeout = Integer.parseInt(newTimeout);
            if (newConnectionTimeout < 0)
            {
                InvalidPropertyException eIP = new InvalidPropertyException(ClientMessages.getMessage(null,74));
                T.ex(this, eIP);
                throw eIP;
            }
            else
            {
                this.socketConnectTimeout= newConnectionTimeout;

                // Inform Listeners of change
                firePropertyChange("socketConnectTimeout",Integer.toString(oldConnectionTimeout),Integer.toString(socketConnectTimeout));
            }
        }
        catch (NumberFormatException numFormatException)
        {
            InvalidPropertyException eIP = new InvalidPropertyException(ClientMessages.getMessage(null,74));
            eIP.initCause(numFormatException);

            T.ex(this, eIP);
            throw eIP;
        }
    }

    @ConfigProperty(description="The class name of the client security exit for this connection",type=String.class)
    public synchronized void setClientSecurity(String newClSec)
    {
        if (newClSec != null)
        {
            if (newClSec.trim().length() == 0)
            {
                newClSec = null;
            }
        }

        String oldClSec = this.clientSecurity;
        this.clientSecurity = newClSec;

        // Inform Listeners of change
        firePropertyChange("clientSecurity", oldClSec, newClSec);
    }

    @ConfigProperty(description="The class name of the server security exit for this connection requires the Gateway daemon to use",type=String.class)
    public synchronized void setServerSecurity(String newSvrSec)
    {
        if (newSvrSec != null)
        {
            if (newSvrSec.trim().length() == 0)
            {
                newSvrSec = null;
            }
        }

        String oldSvrSec = this.serverSecurity;
        this.serverSecurity = newSvrSec;

        // Inform Listeners of change
        firePropertyChange("serverSecurity", oldSvrSec, newSvrSec);
    }

    @ConfigProperty(description="The location of the key store containing the certificates required for an SSL connection. On z/OS an ESM key store can be specified by prefixing the key store name with \"ESM:\".",type=String.class)
    public synchronized void setKeyRingClass(String newKeyRing)
    {
        if (newKeyRing != null)
        {
            if (newKeyRing.trim().length() == 0)
            {
                newKeyRing = null;
            }
        }

        String oldKeyRing = this.keyRingClass;
        this.keyRingClass = newKeyRing;

        // Inform Listeners of change
        firePropertyChange("keyRingClass", oldKeyRing, newKeyRing);
    }

    @ConfigProperty(description="The password required to access the key store for an SSL connection. Not required when an ESM key store is used on z/OS.",type=String.class)
    public synchronized void setKeyRingPassword(String newPassword)
    {
        if (newPassword != null)
        {
            if (newPassword.trim().length() == 0)
            {
                newPassword = null;
            }
        }

        String oldPass = this.keyRingPassword.getString();
        this.keyRingPassword = new SecureString(newPassword);

        // Inform Listeners of change
        firePropertyChange("keyRingPassword", oldPass, newPassword);
    }

    /**
     * The setCipherSuites() allows the user to set the ciphers being used
     * for SSL
     *
     * @param cipherSuites the cipher suites available for SSL session
     */
    @ConfigProperty(description="The cipher suites available for an SSL connection",type=String.class)
    public synchronized void setCipherSuites(String cipherSuites)
    {
        if (cipherSuites != null)
        {
            if (cipherSuites.trim().length() == 0)
            {
                cipherSuites = null;
            }
        }

        String oldCiphers =  this.cipherSuites;
        this.cipherSuites = cipherSuites;

        // Inform Listeners of change
        firePropertyChange("cipherSuites", oldCiphers, cipherSuites);
    }

    @ConfigProperty(description="The level of CICS Transaction Gateway diagnostic trace detail",type=Integer.class)
    public synchronized void setTraceLevel(Integer newLevel)
    {
        // Inform Listeners of change
        firePropertyChange("traceLevel", Integer.valueOf(getLogHelper().getTraceLevel()), newLevel);

        getLogHelper().setTraceLevel(newLevel);

        traceLevel = newLevel;
    }


    /**
     * The setXaSupport() allows the user to choose the transaction support level
     *
     * @param xaSupport "on" for XA transactions, "none" for no transactions,
     *                  anything else for local transactions
     */
    @ConfigProperty(description="This connection uses XA transactions",type=String.class, defaultValue="off")
    public synchronized void setXaSupport(String xaSupport)
    {
        String oldSupport = this.xaSupport;
        // The value is stored as given; getTransactionSupport calls equalsIgnoreCase on it, so a
        // null value would make that call throw.
        this.xaSupport = xaSupport;

        // Inform Listeners of change
        firePropertyChange(XA_SUPPORT, oldSupport, xaSupport);
    }

    public String getXaSupport()
    {
        return xaSupport;
    }

    @ConfigProperty(description="Enable Tracking Token",type=String.class, defaultValue="false")
    public synchronized void setTrackingToken(String trackingToken)
    {
       String oldtrackingtoken = this.trackingToken;
       this.trackingToken = trackingToken;

       firePropertyChange("trackingToken",oldtrackingtoken,trackingToken);
    }

    public String getTrackingtoken()
    {
        return trackingToken;
    }


    /**
     * The setIpicSendSessions() method allows setting of the number of IPIC send
     * sessions.
     * @param sendSessions number of IPIC send sessions
     */
    @ConfigProperty(description="For local mode, the number of simultaneous transactions or CICS tasks that are allowed over the connection when using an IPIC connection",type=Integer.class, defaultValue="100")
    public synchronized void setIpicSendSessions(Integer sendSessions)
    {
        Integer oldSessions = this.sendSessions;
        // A null Integer is stored without a check; unboxing it into the int field throws a
        // NullPointerException.
        this.sendSessions = sendSessions;

        // Inform Listeners of change
        firePropertyChange(SEND_SESSIONS, oldSessions, sendSessions);
    }

    public Integer getIpicSendSessions()
    {
      return sendSessions;
    }

    /**
     * The setIpicHeartbeatInterval() method allows setting of the IPIC heartbeat
     * interval.
     * @param heartbeatInterval IPIC heartbeat interval
     */
    @ConfigProperty(description="For local mode, the heartbeat interval when using an IPIC connection",type=Integer.class, defaultValue="30")
    public synchronized void setIpicHeartbeatInterval(Integer heartbeatInterval)
    {
        Integer oldInterval = this.heartbeatInterval;
        // As with send sessions, a null interval fails when unboxed into the int field.
        this.heartbeatInterval = heartbeatInterval;

        // Inform Listeners of change
        firePropertyChange(HEARTBEAT_INTERVAL, oldInterval, heartbeatInterval);

    }

    public Integer getIpicHeartbeatInterval()
    {
      return heartbeatInterval;
    }

    /*************************************************************************************/
    /* NAME: getTransactionSupport                                                       */
    /*                                                                                   */
    /* DESCRIPTION: This method is called by an application server to determine what     */
    /* level of transactional support this resource adapter has.                         */
    /*                                                                                   */
    /* PARAMETERS: none                                                                  */
    /*                                                                                   */
    /* RETURNS: The level of transaction support                                         */
    /*                                                                                   */
    /*************************************************************************************/
    public TransactionSupportLevel getTransactionSupport()
    {
    // Matching is case-insensitive: "on" gives XA, "none" gives no transactions, and anything
    // else, including the default "off", gives local transactions.
    TransactionSupportLevel supported = TransactionSupport.TransactionSupportLevel.LocalTransaction;

      if (xaSupport.equalsIgnoreCase("on"))
      {
        supported = TransactionSupport.TransactionSupportLevel.XATransaction;
      }
      else if (xaSupport.equalsIgnoreCase("none"))
      {
        supported = TransactionSupport.TransactionSupportLevel.NoTransaction;
      }

      return supported;

    }

    @ConfigProperty(description="The class name of the Gateway intercept plug-in", type=String.class)
    public synchronized void setInterceptPlugin(String interceptPlugin)
    {
        // Inform Listeners of change
        firePropertyChange("interceptPlugin", this.interceptPlugin, interceptPlugin);
        this.interceptPlugin = interceptPlugin;
    }

}

package com.ibm.jakarta.connector2.cics;

import com.ibm.ctg.security.SecureString;
import com.ibm.ctg.util.OSInfo;
import com.ibm.ctg.util.OSVersion;

import jakarta.resource.ResourceException;
import jakarta.resource.spi.ManagedConnectionFactory;
import jakarta.resource.spi.ResourceAdapter;
import jakarta.resource.spi.ResourceAdapterAssociation;
import jakarta.resource.spi.ResourceAdapterInternalException;
import jakarta.resource.spi.ValidatingManagedConnectionFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * CICSManagedConnectionFactory is the implementation of the Jakarta
 * <strong>ManagedConnectionFactory</strong> interface. 
 */

abstract public class CICSManagedConnectionFactory implements
		ManagedConnectionFactory, ValidatingManagedConnectionFactory,
		CICSLogTraceLevels, ResourceAdapterAssociation
{

  	static final String copyright_notice = "Licensed Materials - Property of Examplesoft 5724-I81,5655-Y20,5655-ZA1 " +
										   "(c) Copyright Examplesoft 2000, 2025 All Rights Reserved. " +
										   "US Government Users Restricted Rights - Use, duplication " +
										   "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
  	
  	public static final String CLASS_VERSION = "@(#) " +
	  "java/com/ibm/jakarta/connector2/cics/CICSManagedConnectionFactory.java," +
	  " cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

	/**
	 * The LogHelper object we are using for this class If we want to write
	 * logs, we call through this object
	 */
	private transient CICSLogHelper logHelper;
    /**
     * The resourceAdapter associated with this ManagedConnectionFactory.
     */
    private ResourceAdapter cicsRA = null;

	// These are the variables used to hold properties
	protected String connectionURL, serverName, userName;

	// Security information
	protected SecureString password = new SecureString(null);
	/**
	 * The fields below are plain values with no validation; equals, hashCode and
	 * matchConnectionToFactory read them directly.
	 */
	protected String requestExits, applid, applidQualifier; 
	/**
	 * Compared as an int in equals and matchConnectionToFactory, but exposed to callers as a
	 * String by getPortNumber.
	 */
	protected int portNumber = 2006; // default port number;
	protected int socketConnectTimeout = 0; // default connect timeout
	protected String clientSecurity, serverSecurity, keyRingClass; 
	protected SecureString keyRingPassword = new SecureString(null);
	protected String cipherSuites;
	// support for the intercept plugin feature
	protected String interceptPlugin;
	protected String trackingToken;

	/**
	 * Set once internProperties has run; equals and matchConnectionToFactory compare strings by
	 * reference and rely on this flag to intern the fields first.
	 */
	private transient boolean interned;

	/**
	 * Sentinel meaning no trace level was configured, so getLogHelper leaves the helper's own
	 * default in place.
	 */
	private static final int NOT_SET = -9999;
	protected int traceLevel = NOT_SET;
	/**
	 * Only the most recently registered connection factory is kept, and setLogWriter passes new
	 * writers on to it alone.
	 */
	private CICSConnectionFactory cf;
	protected boolean local;
	// Property name identifiers
	protected static final String 
		strCONNECTIONURL = "connectionURL", 
		strSERVERNAME = "serverName", 
		strREQUESTEXITS = "requestExits",
		strAPPLID = "applid", 
		strAPPLIDHLQ = "applidQualifier", 
		strUSERNAME = "userName", 
		strPASSWORD = "password",
		strPORTNUMBER = "portNumber", 
		strCONNTIMEOUT = "socketConnectTimeout", 
		strCLIENTSECURITY = "clientSecurity", 
		strSERVERSECURITY = "serverSecurity", 
		strKEYRINGCLASS = "keyRingClass", 
		strKEYRINGPASSWORD = "keyRingPassword",
		strTRACELEVEL = "traceLevel", 
		strCIPHERSUITES = "cipherSuites", 
		INTERCEPT_PLUGIN = "interceptPlugin", 
		strTRACKINGTOKEN = "trackingToken";

	/**
	 * Created lazily by getPropertyChange and transient, so after deserialization it is null until
	 * the next listener call.
	 */
	transient PropertyChangeSupport pcs = null;
	
	/**
	 * Evaluated once when the class loads, from the operating system reported by OSVersion.
	 */
	static final boolean zOS = OSVersion.OPERATING_SYSTEM.equals(OSInfo.ZOS);

	/****************************************************************************************
	 * Get methods
	 ****************************************************************************************/

	/**
	 * Get the connectionURL associated with the CICSManagedConnectionFactory
	 * class
	 *
	 * @return connectionURL associated with the CICSManagedConnectionFactory
	 *         class
	 * 
	 * @exception none
	 */
	public synchronized String getConnectionURL()
	{
		return connectionURL;
	}

	/**
	 * Get the serverName associated with the CICSManagedConnectionFactory
	 * class
	 *
	 * @return serverName associated with the CICSManagedConnectionFactory
	 *         class
	 * 
	 * @exception none
	 */
	public synchronized String getServerName()
	{
		return serverName;
	}

	/**
	 * Get the userName associated with the CICSManagedConnectionFactory
	 * class
	 *
	 * @return userName associated with the CICSManagedConnectionFactory
	 *         class
	 * 
	 * @exception none
	 */
	public synchronized String getUserName()
	{
		return userName;
	}


	/**
	 * Get the requestExits associated with the
	 * CICSManagedConnectionFactory class
	 * 
	 * @return requestExits associated with the
	 *         CICSManagedConnectionFactory class
	 * 
	 * @exception none
	 */
	public synchronized String getRequestExits()
	{
		return requestExits;
	}

	/**
	 * Get the APPLID associated with the CICSManagedConnectionFactory class
	 * 
	 * @return APPLID associated with the CICSManagedConnectionFactory class
	 * 
	 * @exception none
	 */
	public synchronized String getApplid()
	{
		return applid;
	}

	/**
	 * Get the APPLID Qualifier associated with the
	 * CICSManagedConnectionFactory class
	 * 
	 * @return APPLID Qualifier associated with the
	 *         CICSManagedConnectionFactory class
	 * 
	 * @exception none
	 */
	public synchronized String getApplidQualifier()
	{
		return applidQualifier;
	}

	/**
	 * Get the Password associated with the CICSManagedConnectionFactory
	 * class
	 * 
	 * @return Password associated with the CICSManagedConnectionFactory
	 *         class
	 * 
	 * @exception none
	 */
	public synchronized String getPassword()
	{
		return password.getString();
	}


	/**
	 * Returned as a String, so equals parses it back with Integer.parseInt before comparing.
	 */
	public synchronized String getPortNumber()
	{
		return Integer.toString(portNumber);
	}

	public synchronized String getSocketConnectTimeout()
	{
		return Integer.toString(socketConnectTimeout);
	}

	public synchronized String getClientSecurity()
	{
		return clientSecurity;
	}

	public synchronized String getServerSecurity()
	{
		return serverSecurity;
	}

	public synchronized String getKeyRingClass()
	{
		return keyRingClass;
	}

    public synchronized String getTrackingToken()
    {
        return trackingToken;
    }

	public synchronized String getKeyRingPassword()
	{
		return keyRingPassword.getString();
	}

	public synchronized String getCipherSuites()
	{
		return cipherSuites;
	}


	/*
	 * Get the invalidConnections in the set
	 */
	public Set getInvalidConnections(Set connectionSet)
		throws ResourceException
	{
		// The trace call dereferences connectionSet first, so a null set fails here with a
		// NullPointerException.
		getLogHelper().traceEntry(this, "getInvalidConnections()",
			connectionSet.toString());

		// Want to return the values in set originally provided
		Set returnSet = new HashSet(connectionSet);

		// The incoming set cannot contain non-CICS ManagedConnections
		Iterator connectionIterator = connectionSet.iterator();
		// Any element that is not a CICSManagedConnection aborts the whole check with an exception
		// instead of being skipped.
		while (connectionIterator.hasNext())
		{
			Object nextConnection = connectionIterator.next();
			if (!(nextConnection instanceof CICSManagedConnection))
			{
				getLogHelper().traceDebug(this, "Non-CICSManagedException found :" + nextConnection.toString());
				throw new ResourceAdapterInternalException();
			}

			CICSManagedConnection thisConnection = (CICSManagedConnection) nextConnection;
			// A dirty connection stays in the returned set as invalid; every clean one is removed
			// from it.
			if (thisConnection.isDirty())
			{
				getLogHelper().traceDebug(this, "ManagedConnection is invalid :" + thisConnection.toString());
			}
			else
			{
				getLogHelper().traceDebug(this, "ManagedConnection being removed :" + thisConnection.toString());
				returnSet.remove(thisConnection);
			}
		}
		// The connectionSet itself is not modified; a new set is returned
		logHelper.traceExit(this, "getInvalidConnections()",
			returnSet.toString());
		return returnSet;
	}

	/*
	 * Log Writer methods
	 */
	public synchronized PrintWriter getLogWriter()
	{
		return getLogHelper().getLogWriter();
	}

	public synchronized void setLogWriter(PrintWriter newLog)
	{
		getLogHelper().setLogWriter(newLog);
		// Connection factories created earlier keep whatever writer they already had; only cf
		// receives the new one.
		if (cf != null)
		{
			getLogHelper().traceDebug(this, "Passing the log to last created Connection Factory");
			cf.setLogWriterPriv(newLog);
		}
	}

	/*
	 * Get the traceLevel
	 */
	public synchronized Integer getTraceLevel()
	{
		// Creating the helper here may apply traceLevel if it was configured.
		return new Integer(getLogHelper().getTraceLevel());
	}

	/*
	 * Get the interceptPlugin
	 */
	public synchronized String getInterceptPlugin()
	{
		return interceptPlugin;
	}

	synchronized void setConnectionFactory(CICSConnectionFactory newCF)
	{
		cf = newCF;
	}


	public synchronized CICSLogHelper getLogHelper()
	{
		// Built lazily because the field is transient; a deserialized factory rebuilds its helper
		// on first use with the configured traceLevel.
		if (logHelper == null)
		{
			logHelper = new CICSLogHelper();
			if (traceLevel != NOT_SET)
			{
				logHelper.setTraceLevel(traceLevel);
			}
		}
		return logHelper;
	}

	
    boolean isLocal()
    {
        return local;
    }

    /**
	 * Returns a hash code built from the properties of this
	 * <tt>CICSManagedConnectionFactory</tt>.
	 * 
	 * @return a hash code for this <code>CICSManagedConnectionFactory</code>
	 * 
	 * @exception none
     */
	public int hashCode()
	{
		// Create a string buffer to store all unique attribute values.
		StringBuffer encode;
		// Covers the same fields equals compares except socketConnectTimeout, so equal factories
		// still produce equal hashes.
		if (connectionURL != null)   
			encode = new StringBuffer(connectionURL);
		else
			encode = new StringBuffer();
			
		if (serverName != null)   encode.append(serverName);
		encode.append(portNumber);
		if (requestExits != null) encode.append(requestExits);
		if (applid != null)    encode.append(applid);
		if (applidQualifier != null) encode.append(applidQualifier);
		if (clientSecurity != null) encode.append(clientSecurity);
		if (serverSecurity != null) encode.append(serverSecurity);
		if (keyRingClass != null) encode.append(keyRingClass);
		// keyRingPassword is never null here since it is initialised and never reassigned in this
		// class, so only its string value varies.
		if (keyRingPassword != null) encode.append(keyRingPassword.getString());
		return encode.toString().hashCode();
	}

	/**
	 * Returns true if the two ManagedConnectionFactories have the same
     * properties
     * 
	 * @param inObj Another <code>CICSManagedConnectionFactory</code> object
	 * 
     * @return true if the two ManagedConnectionFactories have the same
     * properties
     * 
	 * @exception none 
	 */
	public boolean equals(Object inObj)
	{
		if (inObj == this)
			return true;
		
		// A null or an object of another class cannot be equal
		if (inObj == null || getClass() != inObj.getClass())
			return false;

		CICSManagedConnectionFactory inMcf = (CICSManagedConnectionFactory) inObj ;
		// This factory's fields are interned before the reference comparisons below, or equal but
		// distinct strings would never match.
		if (!interned)
		{
			internProperties();
		}

		String c_connectionURL = null;
		if (inMcf.getConnectionURL() != null)
			c_connectionURL = inMcf.getConnectionURL().intern();
		// Reference comparison works because both sides are interned or null; two nulls count as
		// equal.
		if (c_connectionURL != connectionURL) return false;

		String c_serverName = null;
		if (inMcf.getServerName() != null)
			c_serverName = inMcf.getServerName().intern();
		if (c_serverName != serverName) return false;

		String c_requestExits = inMcf.getRequestExits();
		if (c_requestExits != null)
			c_requestExits = c_requestExits.intern();
		if (c_requestExits != requestExits) return false;

		String c_applid = null;
		if (inMcf.getApplid() != null)
			c_applid = inMcf.getApplid().intern();
		if (c_applid != applid) return false;

		String c_applidHLQ = null;
		if (inMcf.getApplidQualifier() != null)
			c_applidHLQ = inMcf.getApplidQualifier().intern();
		if (c_applidHLQ != applidQualifier) return false;
		// Parsing the other factory's port string cannot fail, because getPortNumber always
		// formats an int.
		if (portNumber != Integer.parseInt(inMcf.getPortNumber())) return false;
		if (socketConnectTimeout != Integer.parseInt(inMcf.getSocketConnectTimeout())) return false;
		// Security
		String c_clientSecurity = null;
		if (inMcf.getClientSecurity() != null)
			c_clientSecurity = inMcf.getClientSecurity().intern();
		if (clientSecurity != c_clientSecurity) return false;

		String c_serverSecurity = null;
		if (inMcf.getServerSecurity() != null)
			c_serverSecurity = inMcf.getServerSecurity().intern();
		if (serverSecurity != c_serverSecurity) return false;

		String c_keyRingClass = null;
		if (inMcf.getKeyRingClass() != null)
			c_keyRingClass = inMcf.getKeyRingClass().intern();
		if (keyRingClass != c_keyRingClass) return false;

		String c_keyRingPassword = null;
		if (inMcf.getKeyRingPassword() != null)
			c_keyRingPassword = inMcf.getKeyRingPassword().intern();
		// The key ring password is interned on every call because internProperties does not cover
		// it.
		String plainPwd = keyRingPassword.getString();
		if (plainPwd != null)
		{
			plainPwd = plainPwd.intern();
		}
		if (plainPwd != c_keyRingPassword) return false;



		return true;
	}

	/* 
	 * Allows the object to print out useful debugging information
	 */
	public String toString()
	{

		// The user name and passwords are left out; only whether a user name is set is shown.
		StringBuffer tsb = new StringBuffer(super.toString());
		tsb.append( " ConnectionURL=\"");
		tsb.append(connectionURL);
		tsb.append("\" ServerName=\"");
		tsb.append(serverName);
		tsb.append("\" PortNumber=");
		tsb.append(portNumber);
		tsb.append("\" Applid=");
		tsb.append(applid);
		tsb.append("\" ApplidQualifier=");
		tsb.append(applidQualifier);
		tsb.append("\" SocketConnectTimeout=");
		tsb.append(socketConnectTimeout);
		tsb.append(" Userid=");
		if (userName != null)
			tsb.append("\"Not null\"");
		else
			tsb.append("\"null\"");
		if (clientSecurity != null)
		{
			tsb.append(" ClientSecurity=\"");
			tsb.append(clientSecurity);
		}
		if (serverSecurity != null)
		{
			tsb.append("\" ServerSecurity=\"");
			tsb.append(serverSecurity);
		}
		if (keyRingClass != null)
		{
			tsb.append("\" keyRingClass=\"");
			tsb.append(keyRingClass);
		}
		tsb.append("\" RequestExits=");
		tsb.append(requestExits);
		tsb.append("\"");
		return tsb.toString();
	}

	/**
	 * match the ManagedConnection with the information from the
	 * CICSManagedConnectionFactory
	 * 
	 * <p>Returns true if the ManagedConnection belongs to this factory or
	 * has the same connection and security properties.
	 */
	boolean matchConnectionToFactory(CICSManagedConnection mc)
	{

		// The entry trace is guarded so mc.toString is built only at trace level 2 or higher.
		if (getLogHelper().getRealTraceLevel() >= RAS_TRACE_ENTRY_EXIT)
		{
			getLogHelper().traceEntry(this, "matchConnectionToFactory()",
					mc.toString());
		}


		// A connection created by this same factory always matches, without any property
		// comparison.
		if (mc.mcf == this) {
			getLogHelper().traceExit( this, "matchConnectionToFactory()", "true");
			return true;
		}

		// Interning is needed for the reference comparisons below, just as in equals.
		if (!interned)
		{
			internProperties();
		}

		// Unlike the security fields below, these getters are interned without a null check, so
		// the connection must return non-null values for them.
		if (mc.getGatewayURL().intern() != connectionURL)
		{
			getLogHelper().traceExit( this, "matchConnectionToFactory()", "false");	
			return false;
		}

		if (mc.getServer().intern() != serverName)
		{
			getLogHelper().traceExit( this, "matchConnectionToFactory()", "false");	
			return false;
		}
	
		if (mc.getRequestExits().intern() != requestExits)
		{
			getLogHelper().traceExit( this, "matchConnectionToFactory()", "false");	
			return false;
		}

		if (mc.getApplid().intern() != applid)
		{
			getLogHelper().traceExit( this, "matchConnectionToFactory()", "false");	
			return false;
		}

		if (mc.getApplidQualifier().intern() != applidQualifier)
		{
			getLogHelper().traceExit( this, "matchConnectionToFactory()", "false");	
			return false;
		}
		if (portNumber != mc.getPort())
		{
			getLogHelper().traceExit( this, "matchConnectionToFactory()", "false");	
			return false;
		}
		if (socketConnectTimeout != mc.getSocketConnectTimeout())
		{
			getLogHelper().traceExit( this, "matchConnectionToFactory()", "false");	
			return false;
		}

		// security information
		String c_clientSecurity = null;
		if (mc.getClientSecurity() != null)
			c_clientSecurity = mc.getClientSecurity().intern();
		if (clientSecurity != c_clientSecurity)
		{
			getLogHelper().traceExit( this, "matchConnectionToFactory()", "false");	
			return false;
		}

		String c_serverSecurity = null;
		if (mc.getServerSecurity() != null)
			c_serverSecurity = mc.getServerSecurity().intern();
		if (serverSecurity != c_serverSecurity)
		{
			getLogHelper().traceExit( this, "matchConnectionToFactory()", "false");	
			return false;
		}

		String c_keyRingClass = null;
		if (mc.getKeyRingClass() != null)
			c_keyRingClass = mc.getKeyRingClass().intern();
		// Unlike the earlier mismatches, this return and the password mismatch below produce no
		// exit trace.
		if (keyRingClass != c_keyRingClass) return false;

		String c_keyRingPassword = null;
		if (mc.getKeyRingPassword() != null)
			c_keyRingPassword = mc.getKeyRingPassword().intern();
		String plainPwd = keyRingPassword.getString();
		if (plainPwd != null)
		{
			plainPwd = plainPwd.intern();
		}
		if (plainPwd != c_keyRingPassword) return false;

		getLogHelper().traceExit( this, "matchConnectionToFactory", "true");
		return true;
	}


	/*
	 * Local private utility method
	 * Performs string.intern() on various Strings to ensure we
	 * can do reference equals on them.
	 */
	private void internProperties()
	{
		// Only this instance's fields are interned; interned is set once and never cleared, so
		// values assigned later are not interned again.
		if (connectionURL != null) connectionURL = connectionURL.intern();
		if (serverName != null)    serverName = serverName.intern();
		if (requestExits != null)  requestExits = requestExits.intern();

		if (applid != null)        applid = applid.intern();
		if (applidQualifier != null)applidQualifier = applidQualifier.intern();

		if (clientSecurity != null)  clientSecurity = clientSecurity.intern();
		if (serverSecurity != null)  serverSecurity = serverSecurity.intern();
		if (keyRingClass != null)  keyRingClass = keyRingClass.intern();

		interned = true;
	}


	/*****************************************************************************************!
	 *! Property change support for bean behaviour
	 ******************************************************************************************/
	/**
	 * Returns the property change support
	 * 
	 * @return the property change support
	 */
	private synchronized PropertyChangeSupport getPropertyChange() {
		// Synchronized, so concurrent first calls still share a single PropertyChangeSupport.
		if (pcs == null)
			pcs = new PropertyChangeSupport(this);

		return pcs;
	}

	/**
	 * Adds a listener for property changes
	 * 
	 * @param pcl a property change listener
	 */
	public synchronized void addPropertyChangeListener(
			PropertyChangeListener pcl) {
		getPropertyChange().addPropertyChangeListener(pcl);
	}

	/**
	 * Removes a listener
	 * 
	 * @param pcl a property change listener
	 */
	public synchronized void removePropertyChangeListener(
			PropertyChangeListener pcl) {
		getPropertyChange().removePropertyChangeListener(pcl);
	}

	/**
	 * Notifies the listeners about a property change
	 * 
	 * @param strPropertyName the name of the changed property
	 * @param oOld possible old value
	 * @param oNew possible new value
	 */
	public synchronized void firePropertyChange(String strPropertyName,
			Object oOld, Object oNew) {
		// Per PropertyChangeSupport, no event is fired when the old and new values are equal and
		// non-null.
		getPropertyChange().firePropertyChange(strPropertyName, oOld, oNew);
	}

    /**
     * Returns the resourceAdapter associated with this ManagedConnectionFactory.
     * @return the associated <code>ResourceAdapter</code>, or null if none is set
     */
    public ResourceAdapter getResourceAdapter() 
	{
		return cicsRA;
	}

    /**
	 * Sets the resourceAdapter associated with this ManagedConnectionFactory.
     * 
	 * @param cicsRA the <code>ResourceAdapter</code> to associate to this
	 * <code>ManagedConnectionFactory</code>.
	 */
	public void setResourceAdapter(ResourceAdapter cicsRA) throws ResourceException 
    {
        this.cicsRA = cicsRA;
    }

}

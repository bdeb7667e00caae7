package com.ibm.jakarta.connector2.cics;

import com.ibm.connector2.spi.DefaultConnectionManager;
import com.ibm.ctg.client.ClientMessages;
import com.ibm.ctg.client.T;
import com.ibm.ctg.security.SecureString;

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
import jakarta.resource.spi.ResourceAllocationException;

import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * Implementations of this interface are factories for <code>Connection</code>
 * and <code>ManagedConnection</code> objects.  It also provides
 * methods for matching ManagedConnections and managing connection
 * pools when running in the presence of a <code>ConnectionManager</code>.
 *<p>
 *	The following properties can be used to configure the CICS EPI Managed Connection Factory
 *	<ul>
 *		<li>
 *		There are a number of "ConfigProperty" fields to configure networking options
 *		See the following methods
 *		<ul>
 *		<li><code>public synchronized void setConnectionURL(String newURL)</code></li>
 *		<li><code>public synchronized void setServerName(String newServer)</code></li>
 *		<li><code>public synchronized void setPortNumber(String newPort)</code></li>
 *		<li><code>public synchronized void setServerSecurity(String newSvrSec)</code></li>
 *		<li><code>public synchronized void setClientSecurity(String newClSec)</code></li>
 *		<li><code>public synchronized void setKeyRingClass(String newKeyRing)</code></li>
 *		<li><code>public synchronized void setCipherSuites(String cipherSuites)</code></li>
 *		<li><code>public synchronized void setKeyRingPassword(String newPassword)</code></li>
 *		<li><code>public synchronized void setApplid(String newApplid)</code></li>
 *		<li><code>public synchronized void setApplidQualifier(String newApplidHLQ)</code></li>
 *		<li><code>public synchronized void setUserName(String newUser)</code></li>
 *		<li><code>public synchronized void setPassword(String newPassword)</code></li>
 *		<li><code>public synchronized void setSocketConnectTimeout(String newTimeout)</code></li>
 *		<li><code>public synchronized void setInterceptPlugin(String interceptPlugin)</code></li>
 *		<li><code>public synchronized void setRequestExits(String newRequestExits)</code></li>
 *		</ul>
 *		</li>
 *
 *		<li>
 *		as well as the parameters specific to the ManagedConnectionFactory below
 *		<ul>
 *		<li><code>public synchronized void setSignonType(Integer newSignon)</code></li>
 *		<li><code>public synchronized void setEncoding(String strEncoding)</code></li>
 *		<li><code>public synchronized void setDeviceType(String strDevice)</code></li>
 *		<li><code>public synchronized void setLogonLogoffClass(String strLogonLogoff)</code></li>
 *		<li><code>public synchronized void setReadTimeout(Integer iReadTimeout)</code></li>
 *		<li><code>public synchronized void setInstallTimeout(Integer iInstallTimeout)</code></li>
 *		</ul>
 *		</li>
 *
 *		<li>
 *		The following properties are configured during diagnostic tasks only
 *		<ul>
 *		<li><code>public synchronized void setTraceLevel(Integer newLevel)</code></li>
 *		</ul>
 *		</li>
 *
 *	</ul>
 * 
 *<p>
 * This class implements the EPIManagedConnectionFactory which is used to control all the
 * Managed and NonManaged aspects of an Extended Presentation Interface managed connection.
 * <br>
 * The extended information properties are:
 * <ul>
 *   <li>SignonCapability</li>
 *   <li>readTimeout</li>
 *   <li>installTimeout</li>
 *   <li>DeviceType</li>
 *   <li>Encoding</li>
 *   <li>LogonLogoffClass</li>
 * </ul>
 */
@ConnectionDefinition(
	    connectionFactory = ConnectionFactory.class,
	    connectionFactoryImpl = EPIConnectionFactory.class,
	    connection = Connection.class,
	    connectionImpl = EPIConnection.class)
public final class EPIManagedConnectionFactory extends CICSManagedConnectionFactory implements ManagedConnectionFactory {
	/**Field for SCCS purposes */
	static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-Y20,5655-ZA1 " +
      "(c) Copyright IBM Corp. 2000, 2024 All Rights Reserved. US Government Users Restricted " +
      "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
      "IBM Corp.";

	/** Field for Class Version identification when used with the sccstools */
	public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/EPIManagedConnectionFactory.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

	/**
	 * Valid values are 0 or 1, enforced by setSignonType. The field starts at 0 unless set.
	 */
	private int signonType;	//Default to SignonCapable type
	private String deviceType;
	private String encoding;
	private String logonLogoffClass;
	/**
	 * Both timeouts are in seconds and are kept within 0..3600 by their setters.
	 */
	private int readTimeout;
	private int installTimeout;

	//Local flag to set internalised strings
	private transient boolean epi_interned;

	//Local strings
	private static final String strDEVICETYPE = "deviceType";
	private static final String strENCODING = "encoding";
	private static final String strLOGONLOGOFF = "logonLogoffClass";

	/**
	 * This sets the ManagedConnectionFactory associated with this connection
	 * to a new Signon Capability Type
	 *
	 * @param newSignon	The new setting
	 */
	@ConfigProperty(description = "The sign-on capability for terminal install requests",type = Integer.class,defaultValue = "0")
	public synchronized void setSignonType(Integer newSignon) {
		//cache the value of the parameter, default if out of range.
		signonType = newSignon;
		// Only 0 and 1 are accepted, and any other value falls back to 0. toString shows 0 as
		// SignonCapable and everything else as SignonIncapable. A null argument throws
		// NullPointerException when it is unboxed.
		if (signonType < 0 || signonType > 1) {
			signonType = 0;
		}
	}


	/**
	 * This returns the current signon type.
	 *
	 * @return the signonType
	 */
	public synchronized Integer getSignonType() {
		return new Integer(signonType);
	}	/**
	 * This sets the ManagedConnectionFactory associated with this connection
	 * to a new encoding
	 *
	 * @param strEncoding	The encoding used for this connection
	 */
	 
	
	@ConfigProperty(description = "The code page for terminal install requests",type = String.class)
	public synchronized void setEncoding(String strEncoding) {
		// A blank string is stored as null, so "" and "  " behave exactly like an unset encoding
		// in matching, equals and hashCode.
		if(strEncoding != null && strEncoding.trim().length() == 0) strEncoding = null;
		String oldencoding = encoding;
		encoding = strEncoding;
		super.firePropertyChange(strENCODING, oldencoding, strEncoding);
	}

	/**
	 * This returns the encoding used by this connection.
	 *
	 * @return the encoding setting used
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * This sets the ManagedConnectionFactory associated with this connection to a new DeviceType
	 *
	 * @param strDevice	The new devicetype
	 */
	
	@ConfigProperty(description="The CICS model terminal definition for terminal install requests",type = String.class)
	public synchronized void setDeviceType(String strDevice) {
		if(strDevice != null && strDevice.trim().length() == 0) strDevice = null;
		String oldDevice = deviceType;
		deviceType = strDevice;
		super.firePropertyChange(strDEVICETYPE, oldDevice, strDevice);
	}

	/**
	 * This returns the deviceType used by this connection.
	 *
	 * @return the DeviceType setting used
	 */
	public synchronized String getDeviceType() {
		return deviceType;
	}

	/**
	 * This sets the ManagedConnectionFactory associated with this connection to a new LogonLogoff class
	 *
	 * @param strLogonLogoff
	 *            The new class name for the LogonLogoff class
	 */
	
	@ConfigProperty(description = "The name of the LogonLogoff class to use for security",type = String.class)
	public synchronized void setLogonLogoffClass(String strLogonLogoff) {
		if(strLogonLogoff != null && strLogonLogoff.trim().length() == 0) strLogonLogoff = null;
		String oldLogonLogoff = logonLogoffClass;
		logonLogoffClass = strLogonLogoff;
		super.firePropertyChange(strLOGONLOGOFF, oldLogonLogoff, strLogonLogoff);
	}

	/**
	 * This returns the Signon/Logoff Class used by this connection.
	 *
	 * @return the Signon/Logoff class being used
	 */
	public String getLogonLogoffClass() {
		return logonLogoffClass;
	}
	/**
	 * This sets the ManagedConnectionFactory associated with this connection to a new ReadTimeout value
	 *
	 * @param iReadTimeout	The new ReadTimeout value
	 */
	
	@ConfigProperty(description = "The number of seconds the connection waits for a response from the Client application",type = Integer.class)
	public synchronized void setReadTimeout(Integer iReadTimeout) {
		//Set the timeout parameter for the connection.  Default to 0 if necessary
		int newTimeout = iReadTimeout.intValue();
		// The value is clamped to the range 0..3600 seconds. For example, -5 becomes 0 and 7200
		// becomes 3600. A null argument throws NullPointerException.
		if (newTimeout < 0) {
			readTimeout = 0;
			//If timeout too high, set to 3600 (1 hour timeout)
		} else if (newTimeout > 3600) {
			readTimeout = 3600;
		} else {
			readTimeout = newTimeout;
		}
	}

	/**
	 * This returns the read timeout used by this connection.
	 *
	 * @return the read timeout used
	 */
	public synchronized Integer getReadTimeout() {
		return new Integer(readTimeout);
	}

	/**
	 * This sets the ManagedConnectionFactory associated with this connection to a new InstallTimeout value
	 *
	 * @param iInstallTimeout	The new InstallTimeout value
	 */
	
	@ConfigProperty(description = "The number of seconds the connection waits for a terminal to be installed",type = Integer.class)
	public synchronized void setInstallTimeout(Integer iInstallTimeout) {
		//Set the timeout parameter for the connection.  Default to 0 if necessary
		int newTimeout = iInstallTimeout.intValue();
		// This uses the same 0..3600 clamp as the read timeout. A null argument throws
		// NullPointerException.
		if (newTimeout < 0) {
			installTimeout = 0;
			//If timeout too high, set to 3600 (1 hour timeout)
		} else if (newTimeout > 3600) {
			installTimeout = 3600;
		} else {
			installTimeout = newTimeout;
		}
	}

	/**
	 * This returns the install timeout used by this connection.
	 *
	 * @return the Install timeout used
	 */
	public synchronized Integer getInstallTimeout() {
		return new Integer(installTimeout);
	}


	/**
	 * This creates a non-managed connection factory when there is no
	 * connection manager present.
	 * <p>
	 * The factory creates Connfactory objects whose constructors contain
	 * a reference to the current ManagedConnectionFactory object
	 * as well as the connectionManager
	 *
	 * @return an Connection factory
	 */
	public Object createConnectionFactory() throws ResourceException {
		getLogHelper().traceDebug(this, "CICS Transaction Gateway build level d1010-20250408-1235. EPI Non-managed Mode");
		getLogHelper().traceEntry(this, "createConnectionFactory()", null);

		// With no container, a DefaultConnectionManager stands in for one, so the same
		// EPIConnectionFactory class serves both managed and non-managed use.
		EPIConnectionFactory epiCFactory = new EPIConnectionFactory(new DefaultConnectionManager(), this);
		setConnectionFactory(epiCFactory);
		getLogHelper().traceExit(this, "createConnectionFactory()", null);
		return epiCFactory;
	}

	/**
	 * This creates a managed connection factory in the presence of a connection
	 * manager.
	 * <p>
	 * @return	A ConnFactory object
	 */
	public Object createConnectionFactory(ConnectionManager manager) throws ResourceException {
		getLogHelper().traceDebug(this, "CICS Transaction Gateway build level d1010-20250408-1235. EPI Managed Mode");

		// Managed mode requires a real manager. A null is rejected rather than silently falling
		// back to the non-managed path.
		if (manager == null) {
			getLogHelper().traceEntry(this, "createConnectionFactory()", null);
			throw new ResourceAllocationException(CICSMessageHelper.getString("EPI_MCF_NO_MGR"));
		}

		if (getLogHelper().getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
			StringBuffer tsb = new StringBuffer();
			tsb.append('[');
			tsb.append(manager.toString());
			tsb.append(']');
			getLogHelper().traceEntry(this, "createConnectionFactory()", tsb.toString());
		}
		EPIConnectionFactory epiCFactory = new EPIConnectionFactory(manager, this);
		setConnectionFactory(epiCFactory);
		getLogHelper().traceExit(this, "createConnectionFactory()", null);
		return epiCFactory;
	}

	/**
	 * matchManagedConnections is used to match existing ManagedConnections
	 * against the current ManagedConnectionFactory.
	 * <p>
	 * The algorithm is as follows:
	 * 1) Dirty managed connections are skipped
	 * 2) If the mc has a different ManagedConnectionFactory, its CICS and EPI
	 *    properties must match those of this factory
	 * 3) The device type and net name must match those of the request
	 *    (or this factory's device type if none is requested)
	 * 4) An available terminal is returned in preference to a disconnected one,
	 *    and the ManagedConnectionFactory in the returned mc is set to this
	 *
	 * @param	managedConns	A set of potential managed connections
	 * @param	security The security details
	 * @param	connReq The request information
	 *
	 * @return A matching managed connection (if any)
	 */
	public ManagedConnection matchManagedConnections(Set managedConns, Subject security, ConnectionRequestInfo connReq) {
		//Cache the trace level for the checks below
		int realTrace = getLogHelper().getRealTraceLevel();

		if (realTrace >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
			if (connReq != null) {
				getLogHelper().traceEntry(this, "matchManagedConnections()", connReq.toString());
			} else {
				getLogHelper().traceEntry(this, "matchManagedConnections()", null);
			}
		}

		//If no managed connections passed in, then immediately return a no match
		if ((managedConns == null) || (managedConns.size() == 0)) {
			if (realTrace >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
				getLogHelper().traceExit(this, "matchManagedConnections()", "No Match found");
			}
			return null;
		}

		EPIManagedConnection availEPIMc = null;
		EPIManagedConnection disconEPIMc = null;

		//Cast the supplied connection request info into an EPIConnectionRequestInfo object
		//Some checks will have to be made against it as well
		EPIConnectionRequestInfo epiConnReq = (EPIConnectionRequestInfo) connReq;

		//Loop through all of the available/connected/authenticated managed connections
		Iterator it = managedConns.iterator();
		while (it.hasNext()) {
			//Cast the Connection back to EPI or skip if wrong connection type
			try {
				EPIManagedConnection epiMc = (EPIManagedConnection) it.next();

				if (realTrace >= CICSLogTraceLevels.RAS_TRACE_INTERNAL) {
					StringBuffer tsb = new StringBuffer("Attempting to match:");
					tsb.append(epiMc.toString());
					getLogHelper().traceDebug(this, tsb.toString());
				}

				//Ignore dirty MCs
				if (epiMc.isDirty()) {
					if (realTrace >= CICSLogTraceLevels.RAS_TRACE_INTERNAL) {
						StringBuffer tsb = new StringBuffer("Managed Connection is Dirty: mc=");
						tsb.append(epiMc.toString());
						getLogHelper().traceDebug(this, tsb.toString());
					}
					//Continue to next MC
					continue;
				}
				// If the mc passed in has a different CICSManagedConnectionFactory, then its
				// properties must match those of this factory
				if (epiMc.getManagedConnectionFactory() != this) {
					if (realTrace >= CICSLogTraceLevels.RAS_TRACE_INTERNAL) {
						StringBuffer tsb = new StringBuffer("Managed Connection not from this factory: mc=");
						tsb.append(epiMc.toString());
						getLogHelper().traceDebug(this, tsb.toString());
					}

					//Check MC internal settings match those of this MCF
					if (!matchConnectionToFactory(epiMc)) {
						continue;
					}
					//Check same signon capability, i.e. one could not be used in place of the other
					if (epiMc.getSignonType() != this.signonType) {
						continue;
					}
					if (epiMc.getReadTimeout() != this.readTimeout) {
						continue;
					}
					//If interning has not been performed yet, do it now
					if (!epi_interned) {
						internEPIProperties();
					}

					String c_encoding = null;
					String c_logonLogoff = null;
					//Also check encoding (allowing for null)
					//Intern strings to enable == to be used semantically as .equals
					if (epiMc.getEncoding() != null) {
						c_encoding = epiMc.getEncoding().intern();
					}
					if (epiMc.getLogonLogoffClass() != null) {
						c_logonLogoff = epiMc.getLogonLogoffClass().intern();
					}
					// Identity comparison works as equality because both sides are interned:
					// internEPIProperties interns this factory's fields, and the connection's
					// values are interned just above. If either intern call is removed, equal
					// strings held in different objects compare unequal and pooled connections
					// stop matching.
					if (this.encoding != c_encoding) {
						continue;
					}
					if (this.logonLogoffClass != c_logonLogoff ) {
						continue;
					}
				}
				//We have matched up to here on the factory part of the managed connection
				//So, depending on the connection request information, we have to make
				//sure this matches
				getLogHelper().traceDebug(this, "All Properties match, checking properties which can be overridden by ConnectionSpec");
				String c_devtype = null;

				if (epiConnReq != null) {
					c_devtype = epiConnReq.getDeviceType();
					if (c_devtype != null) {
						c_devtype = c_devtype.intern();
					}
				}
				if (c_devtype == null && this.deviceType != null) {
					c_devtype = this.deviceType.intern();
				}

				String mc_devtype = epiMc.getDeviceType();

				if (mc_devtype != null) {
					mc_devtype = mc_devtype.intern();
				}

				// A null device type matches only a null one. When the request names no device
				// type, the comparison falls back to this factory's deviceType, so a request with
				// no ConnectionSpec can still reuse a terminal installed with the factory default.
				if (mc_devtype != c_devtype) {
					continue;
				}
				getLogHelper().traceDebug(this, "Devicetype matched, checking netname");
				String c_netName = null;
				if (epiConnReq != null) {
					c_netName = epiConnReq.getNetName();
					if (c_netName != null) {
						c_netName = c_netName.intern();
					}
				}

				String mcNetName = epiMc.getNetName();
				if (mcNetName != null) {
					mcNetName = mcNetName.intern();
				}

				// The net name has no factory fallback. A request without a net name matches only
				// connections whose net name is null, and a named request matches only that exact
				// name.
				if (c_netName != mcNetName) {
					continue;
				}

				// 6 = disconnected terminal, 1 = available terminal
				if (epiMc.getTerminalState() == 6) {
					getLogHelper().traceDebug(this, "Disconnected Terminal Found. Search Continues");
					disconEPIMc = epiMc;
					continue;
				}

				// Terminals in any state other than 1 or 6 are passed over even when every
				// property matches.
				if (epiMc.getTerminalState() == 1) {
					availEPIMc = epiMc;
					break;
				}
			}
			catch(ClassCastException e){
				continue;
			}
		}
		//Attempt to find an available match Terminal if not, return a disconnected
		//one so that it can attempt to be reused, or null
		if ((availEPIMc == null) && (disconEPIMc != null)) {
			availEPIMc = disconEPIMc;
		}

		if (realTrace >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
			if (availEPIMc != null) {
				StringBuffer tsb = new StringBuffer("Match Found: ");
				tsb.append(availEPIMc.toString());
				getLogHelper().traceExit(this, "matchManagedConnections()", tsb.toString());
			} else {
				getLogHelper().traceExit(this, "matchManagedConnections()", "No Match found");
			}
		}

		if (availEPIMc != null) {
			// Whichever connection is returned is bound to this factory, even when it was created
			// by another factory with equal properties. This is why the property checks above must
			// be complete before a connection is handed back.
			availEPIMc.setManagedConnectionFactory(this);
		}
		return availEPIMc;
	}

	/**
	 * This creates a new connection to the target resource in the EIS.
	 * <p>
	 * @return	A ManagedConnection object
	 */
	public ManagedConnection  createManagedConnection (Subject security, ConnectionRequestInfo connReq) {
		if (getLogHelper().getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
			if (connReq != null) {
				getLogHelper().traceEntry(this, "createManagedConnection()", connReq.toString());
			} else {
				getLogHelper().traceEntry(this, "createManagedConnection()", null);
			}
		}
		// Returns an EPI Managed Connection with this EPIManagedConnectionFactory attached and a reference to the
		// ConnectionRequestInfo supplied by the calling layer
		EPIManagedConnection epiManaged = new EPIManagedConnection(this, security, (EPIConnectionRequestInfo) connReq);
		getLogHelper().traceExit(this, "createManagedConnection()", null);
		return epiManaged;
	}

	/**
	 * Compares this to another resource adaptor
	 *
	 * @return true if equals, otherwise false
	 */
	public boolean equals(Object inObj) {
		// Super CICSManagedConnectionFactory to check CICS attributes
		if (!super.equals(inObj)) {
			return false;
		}
		// super.equals has already returned true here, so the cast assumes the parent check
		// rejects objects of other classes.
		EPIManagedConnectionFactory inMcf = (EPIManagedConnectionFactory) inObj;
		// EPI signon type
		if (inMcf.getSignonType().intValue() != this.signonType) {
			return false;
		}
		// EPI install timeout
		if (inMcf.getInstallTimeout().intValue() != this.installTimeout) {
			return false;
		}

		// EPI read timeout
		if (inMcf.getReadTimeout().intValue() != this.readTimeout) {
			return false;
		}
		//If interning has not been performed yet, do it now
		if (!epi_interned) {
			internEPIProperties();
		}
		String c_encoding = null;
		String c_logonLogoff = null;
		String c_devtype = null;

		//Check these ManagedConnectionFactory fields which might cause a mismatch
		if (inMcf.getEncoding() != null) {
			c_encoding = inMcf.getEncoding().intern();
		}
		if (inMcf.getLogonLogoffClass() != null) {
			c_logonLogoff = inMcf.getLogonLogoffClass().intern();
		}
		if (inMcf.getDeviceType() != null) {
			c_devtype = inMcf.getDeviceType().intern();
		}
		if (this.encoding != c_encoding) {
			return false;
		}
		if (this.logonLogoffClass != c_logonLogoff) {
			return false;
		}
		// Unlike matchManagedConnections, equals also compares deviceType, because here two
		// factories are compared rather than a request.
		if (this.deviceType != c_devtype) {
			return false;
		}
		//All checks passed.  Return true
		return true;
	}


	/**
	 * Calculates a hash code value for this MCF
	 *
	 * @return An int representing MCFs hashcode
	 */
	public int hashCode() {
		// This is a sum of the parent hash and every field that equals compares, and null strings
		// add nothing. Equal factories therefore get equal hash codes. For example, signonType 1,
		// readTimeout 30 and installTimeout 0 add 31 to the parent hash.
		int myHashcode = super.hashCode();
		//Add signonCapability during hashcode method
		myHashcode += new Integer(signonType).hashCode();
		//Add readTimeout during hashcode method
		myHashcode += new Integer(readTimeout).hashCode();
		//Add installTimeout during hashcode method
		myHashcode += new Integer(installTimeout).hashCode();
		//if the encoding isn't null add its hashcode to ours
		if (this.encoding != null) {
			myHashcode += this.encoding.hashCode();
		}
		//if the deviceType isn't null add its hashcode to ours
		if (this.deviceType != null) {
			myHashcode += this.deviceType.hashCode();
		}
		if (this.logonLogoffClass != null) {
			myHashcode += this.logonLogoffClass.hashCode();
		}
		return myHashcode;
	}

	/**
	 * Interning lets the match and equals code compare strings with ==. The setters store values
	 * without interning, so a value set after this has run stays un-interned until the next call,
	 * because the flag is not reset.
	 */
	private void internEPIProperties() {
			//Set these values to interned versions of themselves
			//but use semantics of "==" when comparing strings

	
	
		if (encoding != null) {
			encoding = encoding.intern();
		}
		if (deviceType != null)
		{
			deviceType = deviceType.intern();
		}
		if (logonLogoffClass != null)
		{
			logonLogoffClass = logonLogoffClass.intern();
		}
		epi_interned = true;
	}


	/* (non-Javadoc)
	 * @see com.ibm.jakarta.connector2.cics.CICSManagedConnectionFactory#toString()
	 */
	public String toString() {
		StringBuffer tsb = new StringBuffer();

		tsb.append('[');
		tsb.append(super.toString());
		tsb.append(" signonType=\"");
		if (signonType == 0) {
			tsb.append("SignonCapable");
		} else {
			tsb.append("SignonIncapable");
		}
		tsb.append("\" DeviceType=\"");
		tsb.append(deviceType);
		tsb.append("\" Encoding=\"");
		tsb.append(encoding);
		tsb.append("\" LogonLogoffClass=\"");
		tsb.append(logonLogoffClass);
		tsb.append("\" ReadTimeout=");
		tsb.append(readTimeout);
		tsb.append(" InstallTimeout=");
		tsb.append(installTimeout);
		tsb.append(']');

		return tsb.toString();
	}
	
	@ConfigProperty(description = "The URL of the CICS Transaction Gateway for this connection", type = String.class)

	public synchronized void setConnectionURL(String newURL) {
		String oldURL = connectionURL;
		connectionURL = newURL;
		firePropertyChange("connectionURL", oldURL, newURL);
		
		//Flag whether this is a local connection
		if(newURL != null && (newURL.trim().toLowerCase()).startsWith("local:")) {
			local = true;
		} else {
			local = false;
		}
	}
	
	@ConfigProperty(description = "The name of the target CICS server for this connection",type = String.class)

	public synchronized void setServerName(String newServer){
		if(newServer != null && newServer.trim().length() == 0) newServer = null;	
		String oldServer = serverName;
		serverName = newServer;
		firePropertyChange("serverName",oldServer,newServer);
	}

	@ConfigProperty(description = "The default user name that requests through this connection use",type = String.class)

	public synchronized void setUserName(String newUser) {
		if(newUser != null && newUser.trim().length() == 0) newUser = null;
		String oldUser = userName;
		userName = newUser;
		firePropertyChange("userName", oldUser, newUser);
	}

	@ConfigProperty(description = "The class name of the request exits called during the execution of interactions",type = String.class)
	public synchronized void setRequestExits(String newRequestExits) {
		if(newRequestExits != null && newRequestExits.trim().length() == 0) newRequestExits = null;
		String oldRequestExits = requestExits;
		requestExits = newRequestExits;
		firePropertyChange("requestExits", oldRequestExits, newRequestExits);
	}

	@ConfigProperty(description = "The APPLID for application using this connection", type = String.class)
	
	public synchronized void setApplid(String newApplid) {
		if(newApplid != null && newApplid.trim().length() == 0) newApplid = null;	
		String oldApplid = applid;	
		applid = newApplid;
		firePropertyChange("applid", oldApplid, newApplid);	  
	}
	
    @ConfigProperty(description = "The APPLID qualifier for applications using this connection",type = String.class)
	
	public synchronized void setApplidQualifier(String newApplidHLQ) {
		if(newApplidHLQ != null && newApplidHLQ.trim().length() == 0) newApplidHLQ = null;
		String oldApplidHLQ = applidQualifier;
		applidQualifier = newApplidHLQ;
		firePropertyChange("applidQualifier", oldApplidHLQ, newApplidHLQ);
	}
	
	@ConfigProperty(description = "The default password that requests through this connection use",type = String.class)
	
	public synchronized void setPassword(String newPassword) {
		if(newPassword != null && newPassword.trim().length() == 0) {
			newPassword = null;
		}
		// The old password is read before the replacement, so the change event carries both
		// values. A blank password is stored as a SecureString holding null.
		String oldPass = password.getString();
		password = new SecureString(newPassword);
		firePropertyChange("password", oldPass, newPassword);
	}

	@ConfigProperty(description = "The port number of the CICS Transaction Gateway for this connection",type = String.class)

	public synchronized void setPortNumber(String newPort) {
		int oldport = portNumber;
		//gateway port 2006 is the default if it could not be parsed to an int
		portNumber = 2006;
		try {
			portNumber = Integer.parseInt(newPort);
			if(portNumber < 0) {
				portNumber = 2006;
			}
		} catch (Exception e) {
			portNumber = 2006;
		}
		firePropertyChange("portNumber", Integer.toString(oldport), Integer.toString(portNumber) );
	}

	@ConfigProperty(description = "The number of seconds to wait while connecting to a Gateway daemon",type = String.class)

	public synchronized void setSocketConnectTimeout(String newTimeout) throws InvalidPropertyException {
		int oldConnectionTimeout = socketConnectTimeout;
		try {
			int newConnectionTimeout = Integer.parseInt(newTimeout);
			// Unlike the port, a bad timeout is not defaulted. Negative or non-numeric values
			// throw InvalidPropertyException and leave the previous setting unchanged.
			if (newConnectionTimeout < 0) {
				InvalidPropertyException eIP = new InvalidPropertyException(ClientMessages.getMessage(null,
						74));
				T.ex(this, eIP);
				throw eIP;
			}
			socketConnectTimeout = newConnectionTimeout;
			firePropertyChange("socketConnectTimeout", Integer.toString(oldConnectionTimeout), Integer
					.toString(socketConnectTimeout));
		} catch (NumberFormatException numFormatException) {
			InvalidPropertyException eIP = new InvalidPropertyException(ClientMessages.getMessage(null,
					74));
			eIP.initCause(numFormatException);
			T.ex(this, eIP);
			throw eIP;
		}
	}

	
	@ConfigProperty(description = "The class name of the client security exit for this connection", type = String.class)

	public synchronized void setClientSecurity(String newClSec){
		if(newClSec != null && newClSec.trim().length() == 0) newClSec = null;
		String oldClSec = clientSecurity;
		clientSecurity = newClSec;
		firePropertyChange("clientSecurity", oldClSec, newClSec);
	}

	
	@ConfigProperty(description="The class name of the server security exit for this connection requires the Gateway daemon to use",type = String.class)

	
	public synchronized void setServerSecurity(String newSvrSec) {
		if(newSvrSec != null && newSvrSec.trim().length() == 0) newSvrSec = null;
		String oldSvrSec = serverSecurity;
		serverSecurity = newSvrSec;
		firePropertyChange("serverSecurity", oldSvrSec, newSvrSec);	 
	}

	
	@ConfigProperty(description = "The location of the keystore containing the certificates required for an SSL connection",type = String.class)

	public synchronized void setKeyRingClass(String newKeyRing) {
		if(newKeyRing != null && newKeyRing.trim().length() == 0) newKeyRing = null;	
		String oldKeyRing = keyRingClass;
		keyRingClass = newKeyRing;
		firePropertyChange("keyRingClass", oldKeyRing, newKeyRing);	 
	}

	
	@ConfigProperty(description = "The password required to access the keystore for an SSL connection",type = String.class)

		public synchronized void setKeyRingPassword(String newPassword) {
		if(newPassword != null && newPassword.trim().length() == 0) newPassword = null;
		String oldPass = keyRingPassword.getString();
		keyRingPassword = new SecureString(newPassword);	
		firePropertyChange("keyRingPassword", oldPass, newPassword);
	}


	@ConfigProperty(description = "The cipher suites available for an SSL connection", type = String.class)

	public synchronized void setCipherSuites(String cipherSuites) {
		if (cipherSuites != null && cipherSuites.trim().length() == 0)
			cipherSuites = null;
		String oldCiphers = this.cipherSuites;
		this.cipherSuites = cipherSuites;
		firePropertyChange("cipherSuites", oldCiphers, cipherSuites);
	}

	
	@ConfigProperty(description = "The level of CICS Transaction Gateway diagnostic trace detail",type = Integer.class)

	public synchronized void setTraceLevel(Integer newLevel) {
		//Set Trace level in logHelper
		firePropertyChange("traceLevel", new Integer(getLogHelper().getTraceLevel()), newLevel);
		getLogHelper().setTraceLevel(newLevel);
		//Set trace level returned from getTraceLevel method
		traceLevel = newLevel;
	}
	
	@ConfigProperty(description = "The class name of the Gateway intercept plug-in",type = String.class)

	public synchronized void setInterceptPlugin(String interceptPlugin) {
		// This event fires before the field is assigned. Unlike the other string setters, a blank
		// value is not turned into null.
		firePropertyChange("interceptPlugin", this.interceptPlugin, interceptPlugin);
		this.interceptPlugin = interceptPlugin;
	}
}

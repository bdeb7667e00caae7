package com.ibm.jakarta.connector2.cics;

import jakarta.resource.ResourceException;
import jakarta.resource.cci.Connection;
import jakarta.resource.cci.ConnectionSpec;
import jakarta.resource.cci.ResourceAdapterMetaData;
import jakarta.resource.spi.ConnectionManager;
import jakarta.resource.spi.ResourceAdapterInternalException;

/**
 * EPIConnectionFactory represents the connection factory for the CICS EPI
 * Resource Adapter and provides two getConnection methods.
 * 
 * <p>
 * This class implements the jakarta.resource.cci.ConnectionFactory interface,
 * and is one of three classes that are exposed to the application-end client
 * through which Java applications can interact with the CICS EPI through the
 * CICS EPI Resource Adapter. The other two classes are:
 * 
 * @see com.ibm.jakarta.connector2.cics.EPIConnection
 * @see com.ibm.jakarta.connector2.cics.EPIConnectionSpec
 * 
 * @see jakarta.resource.cci.ConnectionFactory
 * @see jakarta.resource.Referenceable
 * @see java.io.Serializable
 * 
 */
public final class EPIConnectionFactory extends CICSConnectionFactory {

	static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-Y20,5655-ZA1 (c) Copyright IBM Corp. 2000, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	public final static String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/EPIConnectionFactory.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

	/**
	 * Default constructor.
	 */
	public EPIConnectionFactory() {
		super();
	}

	/**
	 * 
	 * @param connMgr
	 *            the default ConnectionManager for this connection factory.
	 * @param MgdConFact
	 *            the managed connection factory associated with this connection
	 *            factory.
	 * 
	 */
	EPIConnectionFactory(ConnectionManager connMgr,
			EPIManagedConnectionFactory MgdConFact) {
		super(connMgr, MgdConFact);
	}

	/**
	 * This method returns the meta data information for this resource adapter.
	 * 
	 * @return ResourceAdapterMetaData instance containing info on the EPI
	 *         Adapter
	 * 
	 * @see jakarta.resource.cci.ResourceAdapterMetaData
	 */
	public synchronized ResourceAdapterMetaData getMetaData() {
		// Built lazily once and cached; synchronized so concurrent callers cannot create two
		// metadata objects.
		if (raMeta == null) {
			raMeta = new CICSResourceAdapterMetaData();

			// Now set up the particular values for this resource adapter
			((CICSResourceAdapterMetaData) raMeta).setAdapterName("CICSEPI");
			((CICSResourceAdapterMetaData) raMeta)
					.setAdapterShortDescription("CICS JEE EPI Resource Adapter");
			((CICSResourceAdapterMetaData) raMeta).setLocalTxnSupp(false);
			((CICSResourceAdapterMetaData) raMeta)
					.setInteractionSpecsSupported(new String[] { "com.ibm.jakarta.connector2.cics.EPIInteractionSpec" });
		}
		return raMeta;
	}

	/**
	 * Integral method used to dynamically get an EPIConnection instance. If
	 * unsuccessful, an exception is thrown.
	 * 
	 * @return A newly allocated EPIConnection object
	 * @throws ResourceException
	 *             If there was an error in interacting with the resource.
	 * 
	 * @see jakarta.resource.cci.ConnectionSpec
	 * @see jakarta.resource.cci.Connection
	 */
	public Connection getConnection(ConnectionSpec cspec)
			throws ResourceException {

		int realTLevel = getLogHelper().getRealTraceLevel();
		Object handle;
		Connection conn;

		// A null spec is valid: the connection manager gets null request info and picks a
		// connection by the factory defaults.
		if (cspec == null) {
			getLogHelper().traceEntry(this, "getConnection()", null);
			handle = cm.allocateConnection(mcf, null);
		} else {
			if (realTLevel >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
				getLogHelper().traceEntry(this, "getConnection()",
						cspec.toString());
			}
			// Only EPIConnectionSpec is accepted; any other ConnectionSpec type is rejected as
			// user input before the connection manager is called.
			if (cspec instanceof EPIConnectionSpec) {
				EPIConnectionSpec epiCSpec = (EPIConnectionSpec) cspec;
				// We need to get from cspec straight to ConnRequest such that
				// we can pass to cm
				EPIConnectionRequestInfo epiCReq = new EPIConnectionRequestInfo();
				// set up the necessary information needed
				epiCReq.setDeviceType(epiCSpec.getDeviceType());
				// Device type and net name are what EPIConnectionRequestInfo.equals compares, so
				// they decide which pooled connection can be reused; user name and password go
				// through the base class.
				epiCReq.setNetName(epiCSpec.getNetName());
				epiCReq.setUserName(epiCSpec.getUserName());
				epiCReq.setPassword(epiCSpec.getPassword());
				handle = cm.allocateConnection(mcf, epiCReq);
			} else {
				throw new CICSUserInputException(
						CICSMessageHelper.getString("EPI_CF_INVALID_CONNSPEC"));
			}
		}
		// The connection manager is outside this adapter, so both a null and a non-Connection
		// result are turned into ResourceAdapterInternalException rather than a
		// NullPointerException or ClassCastException later.
		if (handle != null) {
			if (handle instanceof Connection) {
				conn = (Connection) handle;
			} else {
				ResourceAdapterInternalException raEx = new ResourceAdapterInternalException(
						CICSMessageHelper.getString("EPI_CONN_BAD_CONNECTION"));
				getLogHelper().traceEx(this, raEx);
				throw raEx;
			}
		} else {
			ResourceAdapterInternalException raEx = new ResourceAdapterInternalException(
					CICSMessageHelper.getString("EPI_CONN_NULL_CONNECTION"));
			getLogHelper().traceEx(this, raEx);
			throw raEx;
		}

		if (realTLevel >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
			getLogHelper().traceExit(this, "getConnection()", conn.toString());
		}
		return conn;
	}

	/**
	 * Wraps the base description in brackets, for example "[" + super.toString() + "]".
	 */
	public String toString() {
		StringBuffer sbOut = new StringBuffer();

		sbOut.append('[');
		sbOut.append(super.toString());
		sbOut.append(']');

		return sbOut.toString();
	}
}

package com.ibm.jakarta.connector2.cics;

import jakarta.resource.NotSupportedException;
import jakarta.resource.ResourceException;
import jakarta.resource.cci.Connection;
import jakarta.resource.cci.ConnectionFactory;
import jakarta.resource.cci.RecordFactory;
import jakarta.resource.cci.ResourceAdapterMetaData;
import jakarta.resource.spi.ConnectionManager;
import jakarta.resource.spi.ResourceAdapterInternalException;

import java.io.PrintWriter;

import javax.naming.NamingException;
import javax.naming.Reference;

/**
 * The abstract superclass for CICS ConnectionFactory. Concrete implementations
 * of this class need to be provided, implementing concrete ECI, EPI and GATEWAY
 * protocols that will use this class. This abstract class contains these common
 * methods:<br>
 * - getLogHelper()<br>
 * - setLogWriterPriv()<br>
 * - getRecordFactory()<br>
 * - getConnection()<br>
 */
public abstract class CICSConnectionFactory implements ConnectionFactory {

  static final String copyright_notice = "Licensed Materials - Property of Example Vendor " +
    "5724-I81,5655-Y20,5655-ZA1 (c) Copyright Example Vendor 2000, 2024 " +
    "All Rights Reserved. US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted by GSA ADP Schedule " +
    "Contract with Example Vendor.";

  /**
   * Identifies the source of this class as a .java file
   * within the CICS Transaction Gateway product.
   */
  public final static String CLASS_VERSION = "@(#) java/com/ibm/" +
    "jakarta/connector2/cics/CICSConnectionFactory.java, " +
    "cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

  /** The JAVA Reference for this implementation of ConnectionFactory. */
  Reference ref;
  /** The ResourceAdapterMetaData associated with ConnectionFactory. */
  ResourceAdapterMetaData raMeta;
  /** The CICSLogHelper associated with this ConnectionFactory. */
  private transient CICSLogHelper logHelper;
  /** The ConnectionManager associated with this ConnectionFactory. */
  ConnectionManager cm;
  /** The CICSManagedConnectionFactory associated with this ConnectionFactory. */
  CICSManagedConnectionFactory mcf;

  /** No-argument constructor needed for Reference. */
  CICSConnectionFactory() {
    // used for reference constructor.
  }

  /**
   * Constructor for the class.
   *
   * @param newCM the ConnectionManager to use with the ConnectionFactory.
   * @param newMCF the ManagedConnectionFactory to use with the ConnectionFactory.
   */
  CICSConnectionFactory(ConnectionManager newCM, CICSManagedConnectionFactory newMCF) {
    cm = newCM;
    mcf = newMCF;

    // getLogHelper builds its logger lazily from mcf, so mcf must be assigned before this check.
    if (getLogHelper().getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
      StringBuffer tsb = new StringBuffer("ConnectionManager=["); //$NON-NLS-1$
      tsb.append(newCM.toString());
      tsb.append("]  ManagedConnectionFactory="); //$NON-NLS-1$
      tsb.append(newMCF.toString());
      getLogHelper().traceEntry(this, "super()", tsb.toString()); //$NON-NLS-1$
      getLogHelper().traceExit(this, "super()", null); //$NON-NLS-1$
    }
  }

  /** The javax.naming.Referenceable interface provides an interface to
   * externalise the ConnectionFactory in JNDI.
   */
  public void setReference(Reference newRef) {
    ref = newRef;
  }

  /** The javax.naming.Referenceable interface provides an interface to
   * externalise the ConnectionFactory in JNDI.
   *
   * @return Reference  Encapsulated reference
   * @throws NamingException  Failed to get a Reference for this AdministeredObject
   */
  public Reference getReference() throws javax.naming.NamingException {
    // Until setReference has been called, getReference fails with a NamingException that carries
    // no message.
    if (ref == null) throw new javax.naming.NamingException();
    return ref;
  }

  /**
   * Method to set the PrintWriter being used by this ConnectionFactory.
   */
  void setLogWriterPriv(PrintWriter newLog) {
    // This may create the log helper first, from mcf's settings, and only then replaces its
    // writer.
    getLogHelper().setLogWriter(newLog);
  }

  /**
   * Obtains a RecordFactory.
   * This method is not supported, and an exception is thrown
   * as such.
   *
   * @return RecordFactory  Record factory
   * @throws NotSupportedException  Operation not supported
   * @throws ResourceException  Generic exception
   */
  public RecordFactory getRecordFactory() throws jakarta.resource.ResourceException {
    throw new NotSupportedException (CICSMessageHelper.getString("FRAME_CF_RFACT_NOSUPP")); //$NON-NLS-1$
  }

  /**
   * Method allowing access to the CICSLogHelper object associated with this ConnectionFactory.
   *
   * @return CICSLogHelper  the logger associated with this ConnectionFactory.
   */
  CICSLogHelper getLogHelper() {
    // logHelper is transient, so after deserialization it is null and is rebuilt here from mcf on
    // first use. A factory made with the no-argument constructor has no mcf and fails here with
    // NullPointerException.
    if (logHelper == null) {
      logHelper = new CICSLogHelper();
      // Set tracewriter and trace level.
      logHelper.setLogWriter(mcf.getLogWriter());
      logHelper.setTraceLevel(mcf.getLogHelper().getTraceLevel());
    }
    return logHelper;
  }

  /**
   * Method allowing access to the ConnectionManager associated with this ConnectionFactory.
   *
   * @return ConnectionManager
   */
  ConnectionManager getConnectionManager() {
    return cm;
  }

  /**
   * Method allowing access to the ManagedConnectionFactory associated with this ConnectionFactory. 
   *
   * @return ManagedConnectionFactory  the managed connection factory associated with this ConnectionFactory.
   */
  CICSManagedConnectionFactory getManagedConnectionFactory() {
    return mcf;
  }

  /**
   * Gets a new connection to the EIS, represented through the
   * ConnectionFactory.
   *
   * @return Connection  New connection handle
   * @throws ResourceException  Generic exception if operation failed
   */
  public Connection getConnection() throws jakarta.resource.ResourceException {
    getLogHelper().traceEntry(this, "getConnection()", null); //$NON-NLS-1$

    // Ask the ConnectionManager for a new connection, via the supplied ManagedConnectionFactory.
    Object conn = cm.allocateConnection(mcf, null);
    // No ConnectionRequestInfo is passed to allocateConnection. A null result is reported as an
    // internal adapter error.
    if (conn == null) {
      getLogHelper().traceDebug(this, "Bad connection (null) returned by ConnectionManager."); //$NON-NLS-1$
      ResourceAdapterInternalException resEx = new ResourceAdapterInternalException(CICSMessageHelper.getString("FRAME_CF_BAD_CONN")); //$NON-NLS-1$
      getLogHelper().traceEx(this, resEx);
      throw resEx;
    } else {
      // Only the CCI Connection type is checked. The cast below is to CICSConnection, so a
      // Connection of any other class fails there with ClassCastException.
      if (!(conn instanceof Connection)) {
        getLogHelper().traceDebug(
          this,
          "Connection returned by ConnectionManager not of type jakarta.resource.cci.Connection."); //$NON-NLS-1$
        ResourceAdapterInternalException resEx = new ResourceAdapterInternalException(CICSMessageHelper
          .getString("ECI_CONN_NOT_ECI")); //$NON-NLS-1$
        getLogHelper().traceEx(this, resEx);
        throw resEx;
      } else {
        CICSConnection cconn = (CICSConnection) conn;
        // Each handle handed out is linked back to this factory. CCILocalTransaction reads the
        // adapter metadata through that link.
        cconn.setConnectionFactory(this);
        if (getLogHelper().getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) getLogHelper().traceExit(
          this,
          "getConnection()", //$NON-NLS-1$
          conn.toString());
        return (Connection) conn;
      }
    }
  }

  /**
   * ToString method allows printing of the current state of the ConnectionFactory.
   */
  public String toString() {
    // Both cm and mcf are dereferenced, so a factory made with the no-argument constructor cannot
    // be printed until both are set.
    StringBuffer tsb = new StringBuffer(super.toString());
    tsb.append(" ConnectionManager="); //$NON-NLS-1$
    tsb.append(cm.toString());
    tsb.append(" ManagedConnectionFactory="); //$NON-NLS-1$
    tsb.append(mcf.toString());
    return tsb.toString();
  }

}

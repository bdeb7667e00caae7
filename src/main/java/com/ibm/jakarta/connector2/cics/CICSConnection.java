package com.ibm.jakarta.connector2.cics;

import jakarta.resource.NotSupportedException;
import jakarta.resource.ResourceException;
import jakarta.resource.cci.Connection;
import jakarta.resource.cci.ConnectionMetaData;
import jakarta.resource.cci.ResultSetInfo;
import jakarta.resource.spi.ConnectionRequestInfo;

import java.io.PrintWriter;

/**
 * The abstract superclass for CICS Connections. Concrete implementations of
 * this class need to be provided, implementing concrete ECI, EPI and GATEWAY
 * protocols that will use this class. This abstract class contains these common
 * methods:<br>
 * - setManagedConnection()<br>
 * - getManagedConnection()<br>
 * - getMetaData()<br>
 * - getConnectionFactory()<br>
 * - setConnectionFactory()<br>
 * - getLogHelper()<br>
 * - setLogWriter()<br>
 * - getLogWriter()<br>
 * - getResultSetInfo()<br>
 * - close()
 */
public abstract class CICSConnection implements Connection {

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
    "jakarta/connector2/cics/CICSConnection.java, cd_gw_API_J2EE, c101-bsf " +
    "d1010-20250408-1235";

  /** The ConnectionMetaData associated with this Connection. */
  ConnectionMetaData connMeta;
  /**
   * The CICSLogHelper associated with this Connection. This is initialised in
   * the constructor of the class.
   */
  CICSLogHelper logHelper;
  /** The ManagedConnection associated with this Connection. */
  CICSManagedConnection mc;
  /** The ConnectionRequestInfo associated with this Connection. */
  private ConnectionRequestInfo reqInfo;
  /** The ConnectionFactory associated with this Connection. */
  private CICSConnectionFactory connFact;
  /** Indicates if the ConnectionHandle is disassociated or not. */
  private boolean disassociated = false;
  /**
   * Indicates if this Connection has been logically closed by the client, and
   * will function as if it has been permanently released.
   */
  boolean closed;

  /**
   * Constructor for use by concrete subclasses.
   */
  CICSConnection(CICSManagedConnection newMc) {
    // newMc must be non-null. Its trace level is copied once, so later level changes on the
    // managed connection do not reach this handle.
    mc = newMc;
    logHelper = new CICSLogHelper();
    // Set tracewriter and trace level.
    setLogWriter(mc.getLogWriter());
    logHelper.setTraceLevel(mc.getLogHelper().getTraceLevel());
    int traceLevel = logHelper.getRealTraceLevel();
    // newMc.toString() is built only at trace level 2 or above, the level at which it is written.
    if (traceLevel >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
      logHelper.traceEntry(this, "super()", newMc.toString()); //$NON-NLS-1$
      logHelper.traceExit(this, "super()", null); //$NON-NLS-1$
    }
  }

  /** Method to set the ManagedConnection associated with the Connection. */
  void setManagedConnection(CICSManagedConnection newMc) {
    mc = newMc;
  }

  /** Method to return the ManagedConnection associated with the Connection. */
  CICSManagedConnection getManagedConnection()
    throws ResourceException {
    return mc;
  }

  /** Method to retrieve the CICSLogHelper object associated with this Connection. */
  CICSLogHelper getLogHelper() {
    return logHelper;
  }

  /**
   * Method to get the PrintWriter being used by this Connection.
   */
  PrintWriter getLogWriter() {
    return logHelper.getLogWriter();
  }

  /**
   * Method to set the PrintWriter for use by this Connection.
   */
  void setLogWriter(PrintWriter newLog) {
    logHelper.setLogWriter(newLog);
  }

  /**
   * Obtains the type information describing the components of a record set,
   * thereby termed RecordSetInfo.<br>
   * This method is not supported, and an exception is thrown as such.
   *
   * @return Description of the type information
   * @throws NotSupportedException
   *             Operation not supported
   * @throws ResourceException
   *             Generic exception
   * @throws IllegalStateException
   *             Illegal state
   */
  public ResultSetInfo getResultSetInfo() throws jakarta.resource.ResourceException {
    throw new NotSupportedException (CICSMessageHelper.getString("FRAME_CONN_RESULT_NOSUPP")); //$NON-NLS-1$
  }

  /**
   * Provides the capability to access information about the EIS Instance
   * represented through this Connection.
   *
   * @return ConnectionMetaData  Meta information of a EIS instance
   * @throws ResourceException  Generic exception if operation failed
   * @throws IllegalStateException  Error condition that signifies
   * a state conflict, for example, this exception is thrown
   * if the Connection is closed.
   */
  public ConnectionMetaData getMetaData() throws jakarta.resource.ResourceException {
    logHelper.traceEntry(this, "getMetaData()", null); //$NON-NLS-1$

    // Once the handle is closed, metadata is refused with IllegalStateException.
    if (!closed) {
      // The metadata object is created once per handle and reused. The user name is refreshed from
      // mc on every call, so it follows a managed connection set later through
      // setManagedConnection.
      if (connMeta == null) connMeta = new CICSConnectionMetaData();
      ((CICSConnectionMetaData) connMeta).setUserName(mc.getUserid());
      int traceLevel = logHelper.getRealTraceLevel();
      if (traceLevel >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) logHelper.traceExit(this, "getMetaData()", connMeta.toString()); //$NON-NLS-1$
      return connMeta;
    }

    jakarta.resource.spi.IllegalStateException rEx = new jakarta.resource.spi.IllegalStateException(CICSMessageHelper
      .getString("FRAME_CONN_CLOSED")); //$NON-NLS-1$
    logHelper.traceEx(this, rEx);
    throw rEx;
  }

  /**
   * Method to get the parent ConnectionFactory being used by this Connection.
   */
  CICSConnectionFactory getConnectionFactory() {
    return connFact;
  }

  /**
   * Method to get the ConnectionRequestInfo being used by this Connection.
   */
  ConnectionRequestInfo getConnectionRequestInfo() {
    return reqInfo;
  }

  /**
   * Method to set the parent ConnectionFactory for use by this Connection.
   */
  void setConnectionFactory(CICSConnectionFactory newCf) {
    connFact = newCf;
  }

  /**
   * Method to set the ConnectionRequestInfo for use by this Connection.
   */
  void setConnectionRequestInfo(ConnectionRequestInfo newInfo) {
    reqInfo = newInfo;
  }

  /**
   * Method to determine if the CICSConnection has disassociated from it's
   * ManagedConnection.
   *
   * @return boolean true if disassociated, false otherwise.
   */
  boolean isDisassociated() {
    return disassociated;
  }

  /**
   * Method to set the disassociated boolean in the CICSConnection.
   *
   * @param newDis  the new value of the disassociated field.
   */
  void setDisassociated(boolean newDis) {
    // Only the flag is stored here. Neither mc nor closed is changed.
    disassociated = newDis;
  }

  /**
   * Closes this connection handle, notifying the ManagedConnection that the
   * application has completed the use of it.
   *
   * @throws ResourceException
   *             Generic exception if operation failed
   * @throws IllegalStateException
   *             Illegal state
   */
  public void close() throws jakarta.resource.ResourceException {
    logHelper.traceEntry(this, "super.close()", null); //$NON-NLS-1$

    // A second close throws IllegalStateException rather than being ignored. closed is set before
    // mc is notified, so the handle counts as closed even if closeConnection throws.
    if (!closed) {
      closed = true;
      if (mc != null) {
        mc.closeConnection(this);
        // From here on getManagedConnection returns null, and code that reads mc after close has
        // to expect that.
        mc = null;
      }
      // Release Connection MetaData.
      connMeta = null;
      logHelper.traceExit(this, "super.close()", null); //$NON-NLS-1$
    } else {
      jakarta.resource.spi.IllegalStateException rEx = new jakarta.resource.spi.IllegalStateException(CICSMessageHelper
        .getString("FRAME_CONN_CLOSED")); //$NON-NLS-1$
      logHelper.traceEx(this, rEx);
      throw rEx;
    }
  }

  /**
   * Method to determine if the Connection has been closed.
   *
   * @return boolean true if Connection closed, false if it is still available for use.
   */
  boolean isClosed() {
    logHelper.traceEntry(this, "isClosed()", null); //$NON-NLS-1$
    int traceLevel = logHelper.getRealTraceLevel();
    // The Boolean text is built only at trace level 2 or above, while the entry trace is always
    // issued.
    if (traceLevel >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) logHelper.traceExit(this, "isClosed()", new Boolean(closed).toString()); //$NON-NLS-1$
    return closed;
  }

}

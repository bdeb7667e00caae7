package com.ibm.jakarta.connector2.cics;

import jakarta.resource.NotSupportedException;
import jakarta.resource.ResourceException;
import jakarta.resource.cci.Connection;
import jakarta.resource.cci.Interaction;
import jakarta.resource.cci.InteractionSpec;
import jakarta.resource.cci.Record;
import jakarta.resource.cci.ResourceWarning;

import java.io.PrintWriter;

/**
 * This is an abstract base class for CICSInteraction implementations and
 * provides the basic support for RAS features. An implementation of this class
 * maintains an association with a Connection. The actual interaction with the
 * EIS is supported by this class and its implementations.
 */
public abstract class CICSInteraction implements Interaction {
    /**
     * The copyright notice for this class.
     */
    static final String copyright_notice = "Licensed Materials - Property of Sample Vendor 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Sample Vendor 2000, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

    /** The version ID for the class. */
    public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/CICSInteraction.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235"; //$NON-NLS-1$

    /**
     * The <code>Connection</code> from which this <code>Interaction</code> was
     * created.
     */
    Connection conn;
    /** The <code>CICSLogHelper</code> provides the RAS support. */
    CICSLogHelper logHelper;
    /** Flag to indicate the Interaction has been closed. */
    boolean closed;

    /**
     * Construct a <code>CICSInteraction</code> for the passed in
     * <code>Connection</code>. A <code>CICSLogHelper</code> for this
     * Interaction is created inheriting the appropriate settings from the
     * Connection. If tracing of this Interaction is enabled, the super()
     * creation is traced along with the creating CICSConnection.
     * 
     * @param newConn The CICSConnection with which the Interaction is to be associated
     */
    CICSInteraction(Connection newConn) {
        // The connection is stored before the cast below. A non-CICSConnection argument fails
        // there with ClassCastException, and a null one fails at getLogWriter.
        this.conn = newConn;

        // Create a CICSLogHelper for this Interaction ...
        this.logHelper = new CICSLogHelper();

        // Inherit properties of the Connection's LogHelper ...
        CICSConnection cicsConn = (CICSConnection) conn;
        // The writer and level are copied only at construction. Later logging changes on the
        // connection do not reach this Interaction.
        this.setLogWriter(cicsConn.getLogWriter());
        // Copies the configured level rather than the real one, so the level carries over even
        // when the connection has no writer yet.
        logHelper.setTraceLevel(cicsConn.getLogHelper().getTraceLevel());

        // The real level is OFF when there is no writer and gateway debug is off, which skips the
        // newConn.toString work.
        if (logHelper.getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            logHelper.traceEntry(this, "super()", newConn.toString()); //$NON-NLS-1$
            logHelper.traceExit(this, "super()", null); //$NON-NLS-1$
        }
    }

    /**
     * The method getConnection implements
     * {@link Interaction#getConnection Interaction.getConnection}
     * 
     * @return The <code>Connection</code> which created this <code>Interaction</code>
     */
    public Connection getConnection() {
        // Returns null after close.
        return conn;
    }

    /**
     * Set the connection for this <code>Interaction</code>
     * 
     * @param newConn
     *            The <code>Connection</code> to be set
     */
    void setConnection(Connection newConn) {
        // Re-associates this Interaction with a connection but leaves the closed flag unchanged.
        this.conn = newConn;
    }

    /**
     * Get the associated <code>CICSLogHelper</code>
     * 
     * @return The <code>CICSLogHelper</code> instance associated
     */
    CICSLogHelper getLogHelper() {
        return this.logHelper;
    }

    /**
     * Method isClosed
     * 
     * @return The boolean value of the field closed. true indicates the
     *         Interaction has been closed
     */
    boolean isClosed() {
        return closed;
    }

    // ------------------------------------------------------------------//
    // //
    // Logging methods //
    // ------------------------------------------------------------------//

    /**
     * Set the PrintWriter onto which trace information from this
     * <code>Interaction</code> will be written.
     */
    void setLogWriter(PrintWriter newLog) {
        // The CICSLogHelper rule applies: a null writer is ignored when System.err output was
        // requested by property.
        this.logHelper.setLogWriter(newLog);
    } // setLogWriter

    /**
     * Get the PrintWriter being used for logging by this
     * <code>Interaction</code>
     * 
     * @param newLog Unused
     * @return The PrintWriter associated with this Interaction
     */
    PrintWriter getLogWriter(PrintWriter newLog) {
        // The argument is ignored.
        return this.logHelper.getLogWriter();
    } // getLogWriter

    /**
     * The method getWarnings implements
     * {@link Interaction#getWarnings Interaction.getWarnings} This method does
     * nothing
     * 
     * @return null
     */
    public ResourceWarning getWarnings() {
        // No warnings are ever collected.
        return null;
    }

    /**
     * The method clearWarnings implements
     * {@link Interaction#clearWarnings Interaction.clearWarnings} This method
     * does nothing
     */
    public void clearWarnings() {
        return;
    }

    // ------------------------------------------------------------------//
    // //
    // Interface methods //
    // ------------------------------------------------------------------//

    /**
     * The method execute implements
     * {@link Interaction#execute(InteractionSpec,Record) Interaction.execute}
     * 
     * @throws ResourceException always, as this method is not supported
     */
    public Record execute(InteractionSpec spec, Record input) throws ResourceException {
        // Subclasses must override this; the base version always throws.
        throw new NotSupportedException(CICSMessageHelper.getString("FRAME_INT_EXC_NOSUPP")); //$NON-NLS-1$
    }

    /**
     * The method close implements
     * {@link Interaction#close Interaction.close} This method sets <code>conn</code>
     * to null and set the closed flag to true
     * 
     * @throws ResourceException if a problem occurs while attempting to close
     */
    public void close() throws ResourceException {
        // Dissociate me ...
        conn = null;
        // Calling close again just sets the same values. The connection itself is not closed here.
        closed = true;
    }
}

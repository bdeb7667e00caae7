package com.ibm.jakarta.connector2.cics;

import jakarta.resource.ResourceException;
import jakarta.resource.cci.LocalTransaction;
import jakarta.resource.spi.ConnectionEventListener;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Class dealing with local transactions.
 */
public final class CCILocalTransaction implements
    LocalTransaction {

    static final String copyright_notice = "Licensed Materials - Property of Example Vendor " +
        "5724-I81,5655-Y20,5655-ZA1 (c) Copyright Example Vendor 2000, 2024 " +
        "All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with Example Vendor.";

    /**
     * Identifies the source of this class as a .java file
     * within the CICS Transaction Gateway product.
     */
    public final static String CLASS_VERSION = "@(#) java/com/" +
            "ibm/jakarta/connector2/cics/CCILocalTransaction.java, " +
            "cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    /** The private log helper. */
    private CICSLogHelper log;
    /** The SPI local transaction object that deals with the link to CICS. */
    private SPILocalTransaction spiTxn;
    /** The ECI Connection that owns this local transaction. */
    private ECIConnection conn;

    /**
     * Constructor.
     *
     * @param econ  the creating ECIConnection.
     */
    CCILocalTransaction(ECIConnection econ) {
        // No logger is set here. setLog must be called before begin, commit or rollback, because
        // each of them traces on entry.
        conn = econ;
    }

    /**
     * This provides access to the ECIConnection that controls this local
     * transaction.
     *
     * @return the parent ECIConnection.
     */
    ECIConnection getConnection() {
        return conn;
    }

    /**
     * Set the logger instance to be used by this transaction.
     *
     * @param newLog  the logger to use.
     */
    void setLog(CICSLogHelper newLog) {
        log = newLog;
    }

    /**
     * Begins a local transaction on the ManagedConnection.
     *
     * @throws ResourceException
     *                 Generic exception if operation failed.
     * @throws IllegalStateException
     *                 Error condition that signifies a state conflict between
     *                 the calling thread and the association of a
     *                 ManagedConnection. For example, the exception is thrown
     *                 when an active transaction is associated with the calling
     *                 thread where as the calling thread tries to start another
     *                 local transaction on the ManagedConnection.
     */
    public void begin() throws ResourceException {
        log.traceEntry(this, "begin()", null);                              //$NON-NLS-1$

        /* Single-element holders so the privileged actions can share the metrics state */
                final Object[] ctxTokens = new Object[1];
                final ConnectionEventListener[] events = new ConnectionEventListener[1];

        // Interaction metrics
                CICSConnection connection = getConnection();
                // Metrics use only the first registered listener. getManagedConnection() returns
                // null once the handle is closed, so this line needs an open handle.
                ArrayList listeners = connection.getManagedConnection().listeners;
                // With no listeners, events[0] stays null and no pre-interaction token is taken.
                // The post step later then skips reporting.
                if(listeners.size() > 0) {
                        events[0] = (ConnectionEventListener)listeners.get(0);

            // doPrivileged makes permission checks stop at this code rather than extend to the
            // application's callers. The returned token is kept in ctxTokens[0] for the matching
            // postInteration call.
            ctxTokens[0] = AccessController.doPrivileged(
            new PrivilegedAction<Object>() {
                public Object run() {
                    if(InteractionMetricsHelper.isInteractionMetricsEnabled(events[0]) ) {
                                                String[] methodNameAndSignature = {this.getClass().getName(), "public void begin();"};
                                                return InteractionMetricsHelper.preInteraction(events[0], methodNameAndSignature);
                                        }
                    return null;
                } // end-run
            } // end-PrivilegedAction
            ); // end-doPrivileged
                } // end-if listeners.size()

        // The cast assumes an ECI managed connection. Any other type fails here with
        // ClassCastException.
        ECIManagedConnection mc = (ECIManagedConnection) conn.getManagedConnection();

        // Obtain the SPILocalTransaction from the ManagedConnection.
        spiTxn = (SPILocalTransaction) (mc).getLocalTransaction();

        // An SPI transaction bound to a different ManagedConnection is rejected only when mc
        // reports a non-zero transaction mode. With mode 0 it is simply rebound below.
        if ((mc != spiTxn.getManagedConnection())
                && (mc.getTranMode() != 0)) {
            log.traceDebug(this, "Transaction has begun, but Connection is " +          //$NON-NLS-1$
                    "linked to (" + mc.toString() + ") and SPITxn linked to (" +         //$NON-NLS-1$ //$NON-NLS-2$
                    spiTxn.getManagedConnection().toString() + ")");                     //$NON-NLS-1$
            throw new ResourceException(CICSMessageHelper.getString("FRAME_MGDCON_DIRTY")); //$NON-NLS-1$
        }

        // Bind the SPILocalTransaction to this Connection and the
        // ManagedConnection, so that operations by any of these can
        // affect the others.
        spiTxn.setConnection(conn);
        // Both links are set before cciBegin runs, so the begin is issued on an SPI transaction
        // that already refers to this handle and this managed connection.
        spiTxn.setManagedConnection(mc);

        log.traceDebug(
            this,
            "Bound CCILocalTransaction to ManagedConnection(" +         //$NON-NLS-1$
            mc.toString() + ") and SPILocalTransaction(" +        //$NON-NLS-1$
            spiTxn.toString() + ")");                                   //$NON-NLS-1$

        // If cciBegin throws, the method leaves before the post-interaction step, so a token taken
        // above is not reported. The metadata read next relies on the factory link that
        // CICSConnectionFactory.getConnection sets on the handle.
        spiTxn.cciBegin();

        // Interaction metrics
        final CICSResourceAdapterMetaData metaData = (CICSResourceAdapterMetaData)getConnection().getConnectionFactory().getMetaData();

        // The status is always RM_ARM_GOOD, because this point is reached only after the CICS call
        // returned normally. The PERF detail level reports without properties, while any other
        // level adds a Properties object built from the adapter metadata.
        AccessController.doPrivileged(new PrivilegedAction<Object>() {
            public Object run() {
                if(events[0] != null && InteractionMetricsHelper.isInteractionMetricsEnabled(events[0]) ) {
                        int detailLevel = InteractionMetricsHelper.getTranDetailLevel(events[0]);

                    int armStatus = InteractionMetricsHelper.RM_ARM_GOOD;

                        if(detailLevel == InteractionMetricsHelper.TRAN_DETAIL_LEVEL_PERF) {
                                // Notify the ARM that the transaction was successful, using only the problem determination information
                                InteractionMetricsHelper.postInteration(events[0], ctxTokens[0], armStatus);
                        }

                        else {

                                // Create a Properties object with detail level and metadata
                                Properties detailInfo = InteractionMetricsHelper.createDetailInfo(detailLevel, metaData);

                                // Notify the ARM that the transaction completed successfully, using the appropriate level of information
                                InteractionMetricsHelper.postInteration(events[0], ctxTokens[0], armStatus, detailInfo);
                        } // end-else
                } // end-if enabled
                return null;
            } // end-run
        }); // end-doPrivileged

        log.traceExit(this, "begin()", null);                           //$NON-NLS-1$
    }

    /**
     * Commits the local transaction.
     *
     * @throws ResourceException
     *                 Generic exception if operation failed.
     * @throws IllegalStateException
     *                 Error condition that signifies a state conflict between
     *                 the calling thread and the association of a
     *                 ManagedConnection. For example, the exception is thrown
     *                 when another transaction is associated with the calling
     *                 thread or the calling thread does not have a transaction
     *                 context.
     */
    public void commit() throws ResourceException {
        log.traceEntry(this, "commit()", null);                            //$NON-NLS-1$
                /* Single-element holders so the privileged actions can share the metrics state */
                final Object[] ctxTokens = new Object[1];
                final ConnectionEventListener[] events = new ConnectionEventListener[1];

                // Interaction Metrics
                CICSConnection connection = getConnection();
                // This uses the same metrics pattern as begin: only the first listener is used,
                // and nothing is reported when the list is empty.
                ArrayList listeners = connection.getManagedConnection().listeners;

                if(listeners.size() > 0) {
                        events[0] = (ConnectionEventListener)listeners.get(0);

            ctxTokens[0] = AccessController.doPrivileged(
            new PrivilegedAction<Object>() {
                public Object run() {
                    if(InteractionMetricsHelper.isInteractionMetricsEnabled(events[0]) ) {
                         String[] methodNameAndSignature = {this.getClass().getName(), "public void commit();"};
                         return InteractionMetricsHelper.preInteraction(events[0], methodNameAndSignature);
                        }
                    return null;
                } // end-run
            } // end-PrivilegedAction
            ); // end-doPrivileged
                }

        // spiTxn is assigned only in begin(), so begin must have run on this instance before
        // commit.
        spiTxn.cciCommit();

                // Interaction Metrics

        final CICSResourceAdapterMetaData metaData = (CICSResourceAdapterMetaData)getConnection().getConnectionFactory().getMetaData();

        AccessController.doPrivileged(new PrivilegedAction<Object>() {
            public Object run() {
                if(events[0] != null && InteractionMetricsHelper.isInteractionMetricsEnabled(events[0]) ) {
                        int detailLevel = InteractionMetricsHelper.getTranDetailLevel(events[0]);

                        int armStatus = InteractionMetricsHelper.RM_ARM_GOOD;

                        if(detailLevel == InteractionMetricsHelper.TRAN_DETAIL_LEVEL_PERF) {
                                // Notify the ARM that the transaction was successful, using only the problem determination information
                                InteractionMetricsHelper.postInteration(events[0], ctxTokens[0], armStatus);
                        }

                        else {

                                // Create a Properties object with detail level and metadata
                                Properties detailInfo = InteractionMetricsHelper.createDetailInfo(detailLevel, metaData);

                                // Notify the ARM that the transaction completed successfully, using the appropriate level of information
                                InteractionMetricsHelper.postInteration(events[0], ctxTokens[0], armStatus, detailInfo);
                        } // end-else
                } // end-if enabled
                return null;
            } // end-run
        }); // end-doPrivileged

        log.traceExit(this, "commit()", null);                          //$NON-NLS-1$
    }

    /**
     * Rolls back the local transaction.
     *
     * @throws ResourceException
     *                 Generic exception if operation failed.
     * @throws IllegalStateException
     *                 Error condition that signifies a state conflict between
     *                 the calling thread and the association of a
     *                 ManagedConnection. For example, the exception is thrown
     *                 when another transaction is associated with the calling
     *                 thread or the calling thread does not have a transaction
     *                 context.
     */
    public void rollback() throws ResourceException {
        log.traceEntry(this, "rollback()", null);                           //$NON-NLS-1$

                /* Single-element holders so the privileged actions can share the metrics state */
                final Object[] ctxTokens = new Object[1];
        final ConnectionEventListener[] events = new ConnectionEventListener[1];

                // Interaction Metrics
                CICSConnection connection = getConnection();
                ArrayList listeners = connection.getManagedConnection().listeners;
                if(listeners.size() > 0) {
                        events[0] = (ConnectionEventListener)listeners.get(0);

            ctxTokens[0] = AccessController.doPrivileged(
            new PrivilegedAction<Object>() {
                public Object run() {
                    if(InteractionMetricsHelper.isInteractionMetricsEnabled(events[0]) ) {
                                                String[] methodNameAndSignature = {this.getClass().getName(), "public void rollback();"};
                                                return InteractionMetricsHelper.preInteraction(events[0], methodNameAndSignature);
                                        }
                    return null;
                } // end-run
            } // end-PrivilegedAction
            ); // end-doPrivileged
                } // end-inner if


        // As in commit, spiTxn comes from begin(). A rollback that completes is reported with
        // RM_ARM_GOOD, the same as a commit.
        spiTxn.cciRollback();

                // Interaction Metrics
        final CICSResourceAdapterMetaData metaData = (CICSResourceAdapterMetaData)getConnection().getConnectionFactory().getMetaData();

        AccessController.doPrivileged(new PrivilegedAction<Object>() {
            public Object run() {
                if(events[0] != null && InteractionMetricsHelper.isInteractionMetricsEnabled(events[0]) ) {
                        int detailLevel = InteractionMetricsHelper.getTranDetailLevel(events[0]);

                        int armStatus = InteractionMetricsHelper.RM_ARM_GOOD;

                        if(detailLevel == InteractionMetricsHelper.TRAN_DETAIL_LEVEL_PERF) {
                                // Notify the ARM that the transaction was successful, using only the problem determination information
                                InteractionMetricsHelper.postInteration(events[0], ctxTokens[0], armStatus);
                        }

                        else {

                                // Create a Properties object with detail level and metadata
                                Properties detailInfo = InteractionMetricsHelper.createDetailInfo(detailLevel, metaData);

                                // Notify the ARM that the transaction completed successfully, using the appropriate level of information
                                InteractionMetricsHelper.postInteration(events[0], ctxTokens[0], armStatus, detailInfo);
                        } // end-else
                } // end-if enabled
                return null;
            } // end-run
        }); // end-doPrivileged

        log.traceExit(this, "rollback()", null);                        //$NON-NLS-1$
    }

}

package com.ibm.jakarta.connector2.cics;

import com.ibm.ctg.client.Callbackable;
import com.ibm.ctg.client.Channel;
import com.ibm.ctg.client.Container;
import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.ECIReturnCodes;
import com.ibm.ctg.client.GatewayRequest;
import com.ibm.ctg.client.XARequest;
import com.ibm.ctg.client.exceptions.ChannelException;
import com.ibm.ctg.client.exceptions.ContainerException;
import com.ibm.ctg.server.isc.Connection;
import com.ibm.ctg.server.isc.SessionManager;
import com.ibm.ctg.server.isc.exceptions.ConnectionException;
import com.ibm.ctg.server.isc.exceptions.ISCParsingException;
import com.ibm.ctg.util.CICSServerURL;
import com.ibm.ctg.util.CTGXid;
import com.ibm.ctg.util.Event;

import jakarta.resource.NotSupportedException;
import jakarta.resource.ResourceException;
import jakarta.resource.cci.InteractionSpec;
import jakarta.resource.cci.Record;
import jakarta.resource.cci.Streamable;
import jakarta.resource.spi.CommException;
import jakarta.resource.spi.ConnectionManager;
import jakarta.resource.spi.ConnectionRequestInfo;
import jakarta.resource.spi.DissociatableManagedConnection;
import jakarta.resource.spi.EISSystemException;
import jakarta.resource.spi.LazyEnlistableConnectionManager;
import jakarta.resource.spi.LazyEnlistableManagedConnection;
import jakarta.resource.spi.LocalTransaction;
import jakarta.resource.spi.LocalTransactionException;
import jakarta.resource.spi.ManagedConnectionMetaData;
import jakarta.resource.spi.ResourceAdapterInternalException;
import jakarta.resource.spi.ResourceAllocationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

/************************************************************************************
 * This is the concrete ManagedConnection implementation for ECI CICS communication
 ***********************************************************************************/
public final class ECIManagedConnection extends CICSManagedConnection implements DissociatableManagedConnection,
       LazyEnlistableManagedConnection {
    // Copyright
    static final String copyright_notice = "Licensed Materials - Property of Example Corp "
        + "5724-I81,5655-Y20,5655-ZA1 " + "(c) Copyright Example Corp. 2000, 2025 All Rights "
        + "Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Example Corp.";

    // Class Version
    public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/ECIManagedConnection.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    // Define Product Name constants
    public static final String EIS_PRODUCT_NAME = "CICS ECI";

    // Transaction name
    private String tranName;

    // Remote TPN Support
    private String TPNName;

    // JWT Token Support
    private String jwtToken;

    private Integer sendSessions;
    private Integer heartbeatInterval;

    // WebSphere Federated Security
    private boolean WAS390Cred = false;

    // ManagedConnection may be created in WAS on z/OS
    private boolean wasZOS = false;

    // Transaction Support
    private SPILocalTransaction localTxn; // LocalTransaction instance
    private SPIXAResource xaTxn; // XAResource instance
    int activeLUW = 0; // Active Logical Unit of Work id

    private int tranMode = TRAN_MODE_NONE; // Transaction states

    // Set while an asynchronous transactional send is outstanding
    private boolean bAlreadySending = false;

    // Current outstanding transaction callback
    private Callbackable txnCallback = null;

    // Current request being processed
    private GatewayRequest currRequest = null;

    // Possible states that the ManagedConnection can be in with
    // respect to transactions
    static final int TRAN_MODE_NONE = 0; // No Transactional Context
    static final int TRAN_MODE_XA = 1; // XA Transactional Context
    static final int TRAN_MODE_LOCAL_SPI = 2; // SPI Local Transactional Context
    static final int TRAN_MODE_LOCAL_CCI = 3; // CCI Local Transactional Context

    // Flags for endLocal
    static final int TRAN_CMD_END = 0;
    static final int TRAN_CMD_COMMIT = 1;
    static final int TRAN_CMD_ROLLBACK = 2;

    // Error codes for LocalTransactionExceptions
    static final String TRAN_ERR_NOT_BEGUN = "LTE1"; // LocalTransaction not started
    static final String TRAN_ERR_NOT_ACTIVE = "LTE2"; // LocalTransaction not active
    static final String TRAN_ERR_STARTED = "LTE3"; // LocalTransaction started
    static final String TRAN_ERR_ROLLEDBACK = "LTE4"; // LocalTransaction has
                                                      // been rollbacked

    static final int ACTIVE_LUW = -12345;

    /****************************************************************************
     * Constructor
     ***************************************************************************/
    /**
     * Creates new CICS <code>ECIManagedConnection</code> object. The ECIMC's are
     * by default in TRAN_MODE_NONE.
     * 
     * @param mcf the parent <code>ECIManagedConnectionFactory</code> instance
     * @param subject the subject to use for authentication
     * @param request the request info to use for authentication
     ***************************************************************************/
    ECIManagedConnection(ECIManagedConnectionFactory mcf, Subject subject, ConnectionRequestInfo request) {
        super(mcf, subject, request);

        setTranName(mcf.getTranName());
        setTPNName(mcf.getTPNName());
        this.sendSessions = mcf.getIpicSendSessions();
        this.heartbeatInterval = mcf.getIpicHeartbeatInterval();

        this.wasZOS = mcf.isWasZOS();
    }

    // SPI UOW Methods
    /****************************************************************************
     * Begins an XA UOW Transactional Context. Only one Context at a time
     * allowed.
     * 
     * @throws XAException if already in an XA or SPI LocalTransactions Context
     ***************************************************************************/
    synchronized void beginXA() throws XAException {
        getLogHelper().traceEntry(this, "beginXA()", null);

        // Only one transactional context per connection; beginning XA while any context is active
        // fails with XAER_RMFAIL.
        if (tranMode != TRAN_MODE_NONE) {
            XAException xae;
            if (tranMode == TRAN_MODE_XA) {
                xae = new XAException(CICSMessageHelper.getString("ECI_TRAN_XA_STARTED"));
            } else {
                xae = new XAException(CICSMessageHelper.getString("ECI_TRAN_XOR_LT_XA"));
            }// end_if

            xae.errorCode = XAException.XAER_RMFAIL;
            getLogHelper().traceEx(this, xae);
            throw xae;
        }// end_if

        tranMode = TRAN_MODE_XA;

        getLogHelper().traceExit(this, "beginXA()", null);
    }// beginXA()

    /****************************************************************************
     * Begins a Local Transactional Context. The only possible forms of this,
     * with an ECIMC, are with CCI or SPI LocalTransactions.
     * 
     * @param mode The mode, either TRAN_MODE_LOCAL_CCI or TRAN_MODE_LOCAL_SPI
     * @throws LocalTransactionException if already in an XA or Local Transaction
     *         Context
     * @throws IllegalArgumentException
     * @see ECIManagedConnection#TRAN_MODE_LOCAL_CCI
     * @see ECIManagedConnection#TRAN_MODE_LOCAL_SPI
     ***************************************************************************/
    synchronized void beginLocal(int mode) throws LocalTransactionException {
        getLogHelper().traceEntry(this, "beginLocal()", null);

        // Only the two local modes are accepted; any other value, including XA, is a programming
        // error.
        if (mode != TRAN_MODE_LOCAL_CCI && mode != TRAN_MODE_LOCAL_SPI) {
            IllegalArgumentException iae = new IllegalArgumentException();
            getLogHelper().traceEx(this, iae);
            throw iae;
        }// end_if

        if (tranMode != TRAN_MODE_NONE) {
            LocalTransactionException ltE;

            if (tranMode == TRAN_MODE_XA) {
                ltE = new LocalTransactionException(CICSMessageHelper.getString("ECI_TRAN_XOR_XA_LT"), TRAN_ERR_STARTED);
            } else {
                ltE = new LocalTransactionException(CICSMessageHelper.getString("ECI_TRAN_STARTED"), TRAN_ERR_STARTED);
            }// end_if

            getLogHelper().traceEx(this, ltE);
            throw ltE;
        }// end_if

        tranMode = mode;

        getLogHelper().traceExit(this, "begin()", null);
    }// beginLocal()

    /****************************************************************************
     * Ends an XA UOW Transactional Context.
     * 
     * @throws XAException if not already in an XA Transactional Context
     ***************************************************************************/
    void endXA() throws XAException {
        getLogHelper().traceEntry(this, "endXA()", null);

        // Ending XA outside an XA context fails with XAER_RMERR and leaves the mode unchanged.
        if (tranMode != TRAN_MODE_XA) {
            XAException xae = new XAException(CICSMessageHelper.getString("ECI_TRAN_XA_NOT_STARTED"));

            xae.errorCode = XAException.XAER_RMERR;
            throw xae;
        }// end_if

        tranMode = TRAN_MODE_NONE;

        getLogHelper().traceExit(this, "endXA()", null);
    }// endXA()

    /****************************************************************************
     * Ends a Local Transactional Context. The only possible forms of this, with
     * an ECIMC, are with CCI or SPI LocalTransactions.
     * 
     * @param cmd {TRAN_CMD_END|TRAN_CMD_COMMIT|TRAN_CMD_ROLLBACK}
     * @param luw may be ACTIVE_LUW, in which case, CICS' activeLUW is used
     * @throws LocalTransactionException if cannot determine whether current LUW
     *         has ended
     * @see ECIManagedConnection#TRAN_CMD_END
     * @see ECIManagedConnection#TRAN_CMD_COMMIT
     * @see ECIManagedConnection#TRAN_CMD_ROLLBACK
     * @see ECIManagedConnection#TRAN_MODE_LOCAL_CCI
     * @see ECIManagedConnection#TRAN_MODE_LOCAL_SPI
     ***************************************************************************/
    synchronized int endLocal(int cmd, int luw) throws ResourceException {
        int trcLvl = getLogHelper().getRealTraceLevel();

        if (trcLvl >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            StringBuffer sb = new StringBuffer("mode:\"");

            switch (cmd) {
                case TRAN_CMD_END:
                    sb.append("End Transaction\"");
                    break;

                case TRAN_CMD_COMMIT:
                    sb.append("Commit Transaction\"");
                    break;

                case TRAN_CMD_ROLLBACK:
                    sb.append("Rollback Transaction\"");
                    break;
            }

            sb.append(", luw=");

            if (luw == ACTIVE_LUW) {
                sb.append(activeLUW);
            } else {
                sb.append(luw);
            }// end_if

            getLogHelper().traceEntry(this, "endLocal()", sb.toString());
        }// end_if

        if (tranMode != TRAN_MODE_LOCAL_CCI && tranMode != TRAN_MODE_LOCAL_SPI) {
            LocalTransactionNotStartedException ltnse = new LocalTransactionNotStartedException(
                    CICSMessageHelper.getString("ECI_TRAN_NOT_STARTED"), TRAN_ERR_NOT_BEGUN);

            getLogHelper().traceEx(this, ltnse);
            throw ltnse;
        }// end_if

        // ACTIVE_LUW resolves to the LUW tracked by this connection; if none was ever started, the
        // local context is simply dropped and 0 returned without flowing anything to CICS.
        if (luw == ACTIVE_LUW) {
            if (activeLUW == 0) {
                getLogHelper().traceExit(this, "endLocal()", "No active LUW to commit/rollback/end");
                tranMode = TRAN_MODE_NONE;
                return 0;
            }

            luw = activeLUW;
        }// end_if

        // 4 backs the LUW out, 2 commits it
        int eciMode = 4;
        int rc = 0;
        ECIRequest eciReq = null;

        switch (cmd) {
            case TRAN_CMD_END:
                // A plain end is allowed only for the active LUW; it clears local state without
                // telling CICS, so any work in that LUW is left for CICS to resolve.
                if (luw != activeLUW) {
                    LocalTransactionException lte = new LocalTransactionException(
                            CICSMessageHelper.getString("ECI_TRAN_NOT_ACTIVE"), TRAN_ERR_NOT_ACTIVE);
                    throw lte;
                }// end_if

                activeLUW = 0;
                tranMode = TRAN_MODE_NONE;
                txnCallback = null;
                break;

            case TRAN_CMD_COMMIT:
                eciMode = 2;
                // fall through

            case TRAN_CMD_ROLLBACK:

                // Create a request to send
                eciReq = new ECIRequest(1, getServer(), getUserid(), getPassword(), null, null, null,
                        0, eciMode, luw);

                if (trcLvl >= CICSLogTraceLevels.RAS_TRACE_INTERNAL) {
                    StringBuffer sb;

                    if (eciMode == 2) {
                        sb = new StringBuffer("Committing");
                    } else {
                        sb = new StringBuffer("Backing out");
                    }// end_else

                    sb.append(" LUWid=");
                    sb.append(luw);

                    getLogHelper().traceDebug(this, sb.toString());
                }// end_if

                try {
                    // Flow the ECIRequest
                    rc = flowGatewayRequest(eciReq);
                } catch (PrivilegedActionException pae) {
                    Exception e = pae.getException();

                    if (e instanceof IOException) {
                        getLogHelper().traceDebug(this, "IOException occurred in communication with CICS.");

                        // Log the exception
                        getLogHelper().traceEx(this, e);

                        // Report it as a communication failure
                        CommException ce = new CommException(CICSMessageHelper.getString("ECI_INT_IO_ERROR"), e);
                        getLogHelper().traceEx(this, ce);

                        // Now we throw the CommException back to the Container
                        throw ce;
                    }

                    if (e instanceof ResourceException) {
                        getLogHelper().traceDebug(this, "ResourceException occurred in communication with CICS.");
                        // Log the exception
                        getLogHelper().traceEx(this, e);

                        // Rethrow
                        throw (ResourceException) e;
                    }
                } // End try / catch

                // The Gateway failed to flow the request
                if (rc != 0 && eciReq.getCicsRc() == 0) {
                    if (trcLvl >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
                        getLogHelper().traceDebug(this, "Failed to flow request. Gateway RC=" + eciReq.getRcString());
                    }// end_if

                    String msg = CICSMessageHelper.getString("ECI_INT_CICS_ERROR") + ": ";

                    if (rc == 61441) {
                        msg = msg + eciReq.serverSideException;
                    } else {
                        msg = msg + eciReq.getRcString();
                    }

                    CommException ce = new CommException(msg, Integer.toString(rc));
                    getLogHelper().traceEx(this, ce);

                    throw ce;
                }// end_if

                // Was that the last LUW
                if (eciReq.Luw_Token == 0) {
                    if (trcLvl >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
                        getLogHelper().traceDebug(this, "LUW ended. ECI RC=" + eciReq.getCicsRcString());
                    }// end_if

                    tranMode = TRAN_MODE_NONE;
                    activeLUW = 0;
                    txnCallback = null;

                    getLogHelper().traceExit(this, "end()", Integer.toString(rc));
                    return rc;
                } else {
                    if (trcLvl >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
                        getLogHelper().traceDebug(this,
                                "LUW did not end, and is still active. ECI RC=" + eciReq.getCicsRcString());
                    }// end_if

                    LocalTransactionException lte = new LocalTransactionException(
                            CICSMessageHelper.getString("ECI_TRAN_END_FAIL"), Integer.toString(rc));
                    getLogHelper().traceEx(this, lte);
                    throw lte;
                }// end_if

        }// end_switch

        // Reached only by TRAN_CMD_END or an unrecognised cmd; an unrecognised cmd changes no
        // state.
        getLogHelper().traceExit(this, "end()", Integer.toString(0));
        return 0;
    }// end endLocal

    /**
     * Bridges the Gateway's asynchronous completion to the caller: the Gateway stores the reply
     * through setResults and signals through run, and a receive blocks in waitForEvent until then.
     */
    private class ECIInteractionMonitor implements Callbackable {
        private Event asyncReceiveMonitor = new Event();
        private ECIRequest eciReq;

        /**
         * Interruption is only traced; the method then returns, and the caller may read results
         * that are still null.
         */
        public synchronized void waitForEvent() {
            try {
                getLogHelper().traceEntry(this, "waitForEvent", null);
                asyncReceiveMonitor.waitForEvent();
            } catch (InterruptedException e) {
                getLogHelper().traceDebug(this, "Caught exception in waitForEvent() = " + e);
            }
            getLogHelper().traceExit(this, "waitForEvent", null);
        }// end waitForEvent

        public ECIInteractionMonitor() {
        }// end ECIInteractionMonitor

        public void run() {
            getLogHelper().traceDebug(this, "Callback has been triggered");
            asyncReceiveMonitor.signalEvent();
        }

        public void signalEvent() {
            getLogHelper().traceDebug(this, "Callback has been triggered");
            asyncReceiveMonitor.signalEvent();
        }

        public void setResults(GatewayRequest gwResults) {
            getLogHelper().traceEntry(this, "setResults", null);

            eciReq = (ECIRequest) gwResults;

            // Track the LUW of the outstanding transactional call
            if (this == txnCallback) {
                getLogHelper().traceDebug(this, "this==txnCallback");
                activeLUW = eciReq.Luw_Token;

            }

            getLogHelper().traceExit(this, "setResults", null);
        }// end setResults

        public ECIRequest getResults() {
            return eciReq;
        }// end getResults
    }// ECIInteractionMonitor

    @Override
    public void associateConnection(Object obj) throws ResourceException {
        if (obj != null) {
            if (obj instanceof ECIConnection) {
                if (getLogHelper().getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
                    getLogHelper().traceEntry(this, "associateConnection()", obj.toString());
                }
                super.associateConnection(obj);
                getLogHelper().traceExit(this, "associateConnection()", null);
            } else {
                getLogHelper().traceDebug(this, "Supplied Connection is not of type ECIConnection.");
                ResourceAllocationException ex = new ResourceAllocationException(
                        CICSMessageHelper.getString("ECI_CONN_ASSOC_NOT_ECI"));
                getLogHelper().traceEx(this, ex);
                throw ex;
            }
        } else {
            getLogHelper().traceDebug(this, "Supplied Connection is null.");
            ResourceAllocationException ex = new ResourceAllocationException(
                    CICSMessageHelper.getString("ECI_CONN_ASSOC_NULL"));
            getLogHelper().traceEx(this, ex);
            throw ex;
        }// end_if
    }

    /**
     * Waits for an outstanding asynchronous call to complete and forgets the LUW if CICS reported
     * it ended; a null callback does nothing.
     */
    synchronized void cleanupCallback(Callbackable callback) throws ResourceException {
        ECIInteractionMonitor eciCallback = null;
        ECIRequest eciReq = null;

        int trcLevel = getLogHelper().getRealTraceLevel();

        if (trcLevel >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT)
            getLogHelper().traceEntry(this, "cleanupCallback", String.valueOf(callback));

        if (callback != null) {
            eciCallback = (ECIInteractionMonitor) callback;
            // Blocks until the outstanding reply arrives so its LUW token can be inspected; a zero
            // token means CICS ended the LUW, so none remains to commit or back out.
            eciCallback.waitForEvent();
            eciReq = eciCallback.getResults();

            if (eciReq.Luw_Token == 0) {
                activeLUW = 0;
            }// end_if
        }

        getLogHelper().traceExit(this, "cleanupCallback", null);
    }// end cleanupCallback

    // ----------------------------------------------------------------------------
    // To flow an XARequest
    // ----------------------------------------------------------------------------
    /****************************************************************************
     * Flows an XARequest to the Gateway and maps any failure to an XAException.
     * 
     * @param request
     * @throws XAException
     ***************************************************************************/
    void flowXARequest(XARequest request) throws XAException {
        getLogHelper().traceEntry(this, "flowXARequest", null);

        try {
            // Set the "non-textual" authentication details
            request.setUsername(getUserid());
            request.setPassword(getPassword());
            request.setServerName(getServer());

            flowGatewayRequest(request);
        } catch (PrivilegedActionException pae) {
            // The Exception that caused us problems, wrap it if need be
            Exception e = pae.getException();
            XAException xae;

            if (e instanceof IOException) {
                getLogHelper().traceDebug(this, "IOException occurred in communication with CICS TG");

                // Since an IOException was a communication issue, don't allow
                // this connection to get back to the pool.
                setDirty(true);

                xae = new XAException(CICSMessageHelper.getString("ECI_INT_IO_ERROR"));
            } else {
                if (e instanceof ResourceException) {
                    getLogHelper().traceDebug(this, "ResourceException occurred in communication with CICS TG.");

                    // The connection is not marked as dirty here

                } else {
                    getLogHelper().traceDebug(this, "Exception occurred in communication with CICS TG.");
                    // Some other Exception, always mark connection as dirty

                    setDirty(true);

                }
                xae = new XAException(CICSMessageHelper.getString("ECI_TRAN_XA_ERROR"));
            }// end_else

            getLogHelper().traceEx(this, e);
            xae.initCause(e);

            // Set the XA errorCode
            switch (request.getCallType()) {
                case 7:
                case 9:
                case 10:
                case 11:
                    xae.errorCode = XAException.XAER_RMFAIL;
                    break;

                default:
                    xae.errorCode = XAException.XAER_RMERR;
                    break;
            }// end_switch

            getLogHelper().traceEx(this, xae);
            throw xae;
        }// end catch (PrivilegedActionException pae)

        // A nonzero rc with a zero XA rc is a Gateway problem; a nonzero XA rc is passed to the
        // transaction manager unchanged as the XAException error code.
        if (request.getRc() != ECIReturnCodes.ECI_NO_ERROR) {
            // No XA error, so the Gateway itself reported the problem
            if (request.getXa_rc() == 0) {
                getLogHelper().traceDebug(this, "Gateway error occurred during XA flow");
                getLogHelper().traceDebug(this, "RC=" + request.getRc() + ", Description=" + request.getRcString());

                // Create the XAException
                XAException xae = new XAException(CICSMessageHelper.getString("ECI_TRAN_XA_ERROR"));

                // If this was because XA is disabled at the Gateway
                if (request.getRc() == 61449) {
                    xae.initCause(new ResourceException(CICSMessageHelper.getString("ECI_TRAN_XA_NOT_ENABLED")));
                    xae.errorCode = XAException.XAER_RMERR;

                    // Other ManagedConnections would fail the same way, so close this one
                    setDirty(true);
                } else if (request.getRc() == 61448) {
                    // The Gateway does not support XA
                    xae.initCause(new ResourceException(CICSMessageHelper.getString("ECI_TRAN_XA_NOT_SUPPORTED")));
                    xae.errorCode = XAException.XAER_RMERR;

                    setDirty(true);
                } else {
                    xae.errorCode = XAException.XAER_RMFAIL;

                    String msg = CICSMessageHelper.getString("ECI_INT_CICS_ERROR") + ": ";
                    if (request.getRc() == 61441) {
                        msg = msg + request.serverSideException;
                    } else {
                        msg = msg + request.getRcString();
                    }
                    ResourceException re = mapGwRcToException(msg, request.getRc());
                    xae.initCause(re);

                    getLogHelper().traceEx(this, xae);
                }// end_if

                throw xae;
            }// end_if

            // An XA-rc of 3 for call type 7 is not treated as an error
            if (request.getCallType() != 7 || request.getXa_rc() != XAResource.XA_RDONLY) {
                getLogHelper().traceDebug(this,
                        "request.getRc() = " + request.getRc() + " request.getCallType() = " + request.getCallType());

                // Call type 1 with rc -3 means no connection was made, so this ManagedConnection
                // is marked dirty to keep it out of the pool.
                if (request.getRc() == -3 && request.getCallType() == 1) {
                    getLogHelper().traceDebug(this,
                            "Connection not made, mark connection as dirty and continue with exception");
                    setDirty(true);
                }// end_if

                // TG has reported an XA error
                getLogHelper().traceDebug(this, "XA error occurred during XA flow");
                getLogHelper().traceDebug(this, "XA RC=" + request.getXa_rc() + ", Description=" + request.getRcString());

                // Create the XAException
                XAException xae = null;

                if (request.isHeuristicError()) {
                    xae = new XAException(CICSMessageHelper.getString("ECI_TRAN_XA_ERROR_HEURISTIC",
                            new Object[] { request.getXARcString(), request.getRequestTypeString() }));
                } else {
                    xae = new XAException(CICSMessageHelper.getString("ECI_TRAN_XA_ERROR_RETURNCODE",
                            new Object[] { request.getXARcString(), request.getRequestTypeString() }));
                }// end_else

                xae.errorCode = request.getXa_rc();
                getLogHelper().traceEx(this, xae);
                throw xae;
            }// end_if
        }// end_if

        getLogHelper().traceExit(this, "flowXARequest", null);
    }// flowXARequest()

    /**
     * Flows one ECI interaction and returns the callback for an asynchronous send, or null when
     * the send was synchronous and no callback was supplied; a receive requires the callback
     * returned by the earlier send.
     */
    synchronized Callbackable call(ECIConnection conn, ECIInteractionSpec spec, Record recordin, Record recordout,
            Callbackable callback, boolean isNonManaged, byte[] ewlmToken) throws ResourceException {
        boolean bTrace = getLogHelper().getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT;
        boolean bTraceDbg = getLogHelper().getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_INTERNAL;
        ECIInteractionMonitor asyncCallback = (ECIInteractionMonitor) callback;
        Channel channel = null;
        int iCommarea = 0;
        byte[] abCommarea = null;
        int rc = 0;
        int iCalltype = 1;
        boolean bIsSend = true;
        boolean bSync = true;
        boolean bNeedOutput = true;
        // A non-empty TPN name switches the send call types from 2 and 1 to 13 and 12.
        boolean bTPN = getTPNName(spec) != null && !getTPNName(spec).equals("");

        if (bTrace) {
            if (callback == null) {
                getLogHelper().traceEntry(this, "call()", spec.toString() + " Callback=null");
            } else {
                getLogHelper().traceEntry(this, "call()", spec.toString() + " Callback=" + asyncCallback.toString());
            }// end_else
        }// end_if

        if (conn == null) {
            ResourceAdapterInternalException ex = new ResourceAdapterInternalException(
                    CICSMessageHelper.getString("ECI_INT_CONN_NULL"));
            getLogHelper().traceEx(this, ex);
            throw ex;
        }// end_if

        // How to flow will depend on our interaction mode & the SPI verb specified
        switch (spec.getInteractionVerb()) {
            // SYNC_SEND flows asynchronously and returns before the program ends; the reply is
            // collected later with SYNC_RECEIVE on the returned callback.
            case InteractionSpec.SYNC_SEND:
                // Set types for Gateway request
                if (bTPN) {
                    iCalltype = 13;
                } else {
                    iCalltype = 2;
                }// end_if

                bIsSend = true;
                bSync = false;
                bNeedOutput = false;
                break;

            case InteractionSpec.SYNC_SEND_RECEIVE:
                // Set types for Gateway request
                if (bTPN) {
                    iCalltype = 12;
                } else {
                    iCalltype = 1;
                }// end_if

                bIsSend = true;
                break;

            // A receive sends nothing; it waits on the supplied callback, so asyncCallback must be
            // non-null here or the wait further down fails.
            case InteractionSpec.SYNC_RECEIVE:
                // Set types for Gateway request
                iCalltype = 6;
                bIsSend = false;
                bSync = false;
                break;

            default:
                iCalltype = 1;
                break;
        }// end_switch

        // Only an asynchronous send inside a transaction takes the single-flight guard; a second
        // one while the first is still outstanding fails with CICS return code -15, raised as a
        // ResourceException under XA and a LocalTransactionException otherwise.
        if (bIsSend && !bSync && tranMode != TRAN_MODE_NONE) {
            if (bAlreadySending) {
                if (tranMode == TRAN_MODE_XA) {
                    ResourceException re = new ResourceException(CICSMessageHelper.getString("ECI_INT_CICS_ERROR")
                            + ": " + ECIReturnCodes.astrCics_Rc[Math.abs(-15)],
                            Integer.toString(-15));
                    if (asyncCallback != null) {
                        // The caller's monitor is signalled before throwing so that a thread
                        // waiting for the reply on it is released instead of blocking forever.
                        asyncCallback.signalEvent();
                    }// end_if
                    throw re;
                }// end_if

                LocalTransactionException lte = new LocalTransactionException(CICSMessageHelper.getString("ECI_INT_CICS_ERROR")
                        + ": " + ECIReturnCodes.astrCics_Rc[Math.abs(-15)],
                        Integer.toString(-15));

                if (asyncCallback != null) {
                    asyncCallback.signalEvent();
                }// end_if
                throw lte;
            }// end_if

            // Cleared again on each early failure of an asynchronous send below, and when the
            // reply is collected through a receive call.
            bAlreadySending = true;
        }// end_if

        // ---------------------------------------------------------------------------
        // We've got a Channel or a Commarea to send.
        // ---------------------------------------------------------------------------
        if (bIsSend) {
            if (recordin == null) {
                getLogHelper().traceDebug(this, "Input Record is null.");

                CICSUserInputException ex = new CICSUserInputException(
                        CICSMessageHelper.getString("ECI_INT_RECORD_IN_NULL"));
                getLogHelper().traceEx(this, ex);

                if (!bSync) {
                    if (bIsSend && asyncCallback != null) {
                        asyncCallback.signalEvent();
                        bAlreadySending = false;
                    }// end_if
                }// end_if

                throw ex;
            }// end_if

            // ---------------------------------------------------------------------------
            // Do we have a Channel to send.
            // ---------------------------------------------------------------------------
            if (recordin instanceof ECIChannelRecord) {
                ECIChannelRecord eciChanRec = (ECIChannelRecord) recordin;

                // Protect against future updating of the Channel by other code
                try {
                    // The Channel is copied container by container so later changes by the caller
                    // to the record's Channel cannot alter the request in flight.
                    channel = new Channel(eciChanRec.getChannel().getName());

					for (Container cont : eciChanRec.getChannel().getContainers()) {
						channel.copyContainer(cont.getName(), eciChanRec.getChannel());
					}// end_for
				} catch (ChannelException ie) {
					getLogHelper().traceDebug(this, "Exception occurred when creating the channel.");
					getLogHelper().traceEx(this, ie);

					if (!bSync) {
						if (bIsSend && asyncCallback != null) {
							asyncCallback.signalEvent();
							bAlreadySending = false;
						}// end_if
					}// end_if

					CICSUserInputException cuie = new CICSUserInputException(
							CICSMessageHelper.getString("ECI_INT_RECORD_IN_IO"), ie);
					throw cuie;
				} catch (ContainerException ie) {
					getLogHelper().traceDebug(this, "Exception occurred when copying the Input Record.");
					getLogHelper().traceEx(this, ie);

					if (!bSync) {
						if (bIsSend && asyncCallback != null) {
							asyncCallback.signalEvent();
							bAlreadySending = false;
						}// end_if
					}// end_if

					CICSUserInputException cuie = new CICSUserInputException(
							CICSMessageHelper.getString("ECI_INT_RECORD_IN_IO"), ie);
					throw cuie;
				}// end_try
			} else {
				// ---------------------------------------------------------------------------
				// We've got a Commarea to send
				// ---------------------------------------------------------------------------
				ByteArrayOutputStream input = new ByteArrayOutputStream();

				// A record that exposes its buffer directly is sent as is; otherwise it must be
				// Streamable and is serialised into the stream.
				abCommarea = getIByteBufferBytes(recordin);
				if (abCommarea == null) {
					// Make sure cast worked
					if ((recordin instanceof Streamable) == false) {
						getLogHelper().traceDebug(this, "Input Record does not implement Streamable interface.");

						CICSUserInputException ex = new CICSUserInputException(
								CICSMessageHelper.getString("ECI_INT_RECORD_IN_NOT_STREAMABLE"));
						getLogHelper().traceEx(this, ex);

						if (!bSync) {
							if (bIsSend && asyncCallback != null) {
								asyncCallback.signalEvent();
								bAlreadySending = false;
							}// end_if
						}// end_if

						throw ex;
					}// end_if

					try {
						((Streamable) recordin).write(input);
					} catch (IOException ie) {
						getLogHelper().traceDebug(this, "IOException occurred when reading the Input Record.");
						getLogHelper().traceEx(this, ie);

						if (!bSync) {
							if (bIsSend && asyncCallback != null) {
								asyncCallback.signalEvent();
								bAlreadySending = false;
							}// end_if
						}// end_if

						CICSUserInputException cuie = new CICSUserInputException(
								CICSMessageHelper.getString("ECI_INT_RECORD_IN_IO"), ie);
						throw cuie;
					}// end_try
				}// end_if

				if (abCommarea == null) {
					abCommarea = input.toByteArray();
				}// end_if
				iCommarea = abCommarea.length;

				if (bTraceDbg) {
					getLogHelper().traceHex(this, abCommarea, "COMMAREA to be sent to CICS.");
				}// end_if
			}// end_else
		} else {
			// ---------------------------------------------------------------------------
			// Is the reply to be a Channel.
			// ---------------------------------------------------------------------------
			if (recordout instanceof ECIChannelRecord) {
				ECIChannelRecord eciChanRec = (ECIChannelRecord) recordout;

				channel = eciChanRec.getChannel();
			} else {
				// The receive buffer is sized from the commarea length, falling back to the reply
				// length; with both negative the spec is rejected.
				if (spec.getCommareaLength() >= 0) {
					abCommarea = new byte[spec.getCommareaLength()];
				} else {
					if (spec.getReplyLength() >= 0) {
						abCommarea = new byte[spec.getReplyLength()];
					} else {
						CICSUserInputException ex = new CICSUserInputException(
								CICSMessageHelper.getString("ECI_INT_SPEC_NO_COMM_LENGTH"));
						getLogHelper().traceEx(this, ex);

						throw ex;
					}// end_else
				}// end_else
			}// end_if
		}// end_if

		// Auto-Enlist with the transaction manager
		if (tranMode == TRAN_MODE_NONE) {
			ConnectionManager cm = conn.getConnectionFactory().getConnectionManager();

			if (cm instanceof LazyEnlistableConnectionManager) {
				LazyEnlistableConnectionManager lazyCm = (LazyEnlistableConnectionManager) cm;

				try {
					getLogHelper().traceDebug(this, "Lazy transaction enlist:" + this.toString());

					lazyCm.lazyEnlist(this);
				} catch (ResourceException re) {
					getLogHelper().traceEx(this, re);
					throw re;
				}// end_try
			} // end_if
		} // end_if auto-enlist

		// Determine what "mode" we're running in and the Xid (if any)
		int extendMode = 0;
		CTGXid xid;

		// Local transactions extend the LUW (extend mode 1) using activeLUW; XA uses the current
		// Xid with no LUW, and an XA context without an Xid is an invalid state.
		if ((tranMode == TRAN_MODE_LOCAL_CCI) || (tranMode == TRAN_MODE_LOCAL_SPI)) {
			// Extend the LUW
			extendMode = 1;
			xid = null;
		} else {
			if (tranMode == TRAN_MODE_XA) {
				extendMode = 0;
				activeLUW = 0;
				xid = xaTxn.getCurrentXid();

				if (xid == null) {
					throw new ResourceException(CICSMessageHelper.getString("ECI_TRAN_XA_INVALID_STATE"));
				}// end_if
			} else {
				extendMode = 0;
				xid = null;
			}// end_if
		}// end_if

		// Prepare the callback for asynchronous sends
		if (bIsSend && !bSync) {
			if (asyncCallback == null) {
				asyncCallback = new ECIInteractionMonitor();
			}// end_if

			// Set the global variable for async reads
			if ((tranMode == TRAN_MODE_LOCAL_CCI) || (tranMode == TRAN_MODE_LOCAL_SPI)) {
				txnCallback = asyncCallback;
			}// end_if
		}// end_if

		// Create a request to send
		// Depends whether sync or async whether we use this constructor
		ECIRequest eciReq = null;

		if (bSync) {
			eciReq = new ECIRequest(xid, iCalltype,
					getServer(), getUserid(), getPassword(),
					spec.getFunctionName(), getTranName(spec),
					abCommarea, spec.getCommareaLength(), extendMode, activeLUW);
		} else {
			eciReq = new ECIRequest(xid, iCalltype,
					getServer(), getUserid(), getPassword(),
					spec.getFunctionName(), getTranName(spec),
					abCommarea, spec.getCommareaLength(), extendMode, activeLUW, 0, asyncCallback);
		}

		// Set the IDID from our connection
		eciReq.setIdid(getIDID());

		if (spec.getJWTToken() != null && !spec.getJWTToken().equals("")) {
			// jwtoken is provided from ECIInteractionSpec
			eciReq.setJWTToken(spec.getJWTToken());
		}

        if (spec.getTraceParent() != null && !spec.getTraceParent().equals(""))
        {
            // Set the trace parent tag within the request
            eciReq.setTraceParent(spec.getTraceParent());
        }//end_if
		
        if (ewlmToken != null) {
			// Carry the eWLM token on the request
			eciReq.ewlmToken=ewlmToken;
		}

		if (bIsSend) {
			// convert the milliseconds to seconds
			int iTimeout = spec.getExecuteTimeout();
			// Timeout is given in milliseconds but flowed in whole seconds; e.g. 2500 ms becomes 2
			// s and 1 to 999 ms round up to 1 s, while 0 stays 0.
			short timeout = (short) (iTimeout / 1000);

			if (timeout == 0 && iTimeout > 0) {
				timeout = 1; // round up to one second
			} // end if
			eciReq.setECITimeout(timeout);

			if (channel == null) {
				eciReq.setCommareaOutboundLength(iCommarea);

				// A reply length of 0 is honoured
				int iReply = spec.getReplyLength();

				if (iReply >= 0) {
					eciReq.setCommareaInboundLength(iReply);
				}// end_if

				if (spec.getCommareaLength() >= 0) {
					// An explicit commarea length wins; otherwise the length of the bytes actually
					// being sent is used.
					eciReq.Commarea_Length = spec.getCommareaLength();
				} else {
					if (bIsSend) {
						eciReq.Commarea_Length = iCommarea;
					}// end_if
				}// end_if
			} else {
				// ---------------------------------------------------------------------------
				// Set the Channel onto the request (may or may not be a Channel
				// reply)
				// ---------------------------------------------------------------------------
				eciReq.setChannel(channel);
			}// end_else

			// Update the handy Transid accessor too
			if (this.getTranName(spec) != null || bTPN) {

				if (bTPN) {
					eciReq.Transid = getTPNName(spec);
				} // TPN name is supplied
				else {
					eciReq.Transid = getTranName(spec);
				}
			}

			// Some trace to help progress
			if (bTraceDbg) {
				StringBuffer sb = new StringBuffer("Flowing ECI Program:\"");
				sb.append(spec.getFunctionName());
				sb.append('"');

				if (tranMode != TRAN_MODE_NONE) {
					// Work out what type of transaction we're running in.
					String tranType = null;

					if (tranMode == TRAN_MODE_XA) {
						tranType = "XA";
					} else {
						tranType = "Local";

						if (activeLUW == 0) {
							sb.append(" First Progam in ");
						} else {
							sb.append(" continuing LUWid=");
							sb.append(activeLUW);
							sb.append(" for ");
						}// end_else
					}// end_else

					sb.append(tranType);
					sb.append(" transaction");
				} else {
					sb.append(" in Unknown Transactional Mode, possibly autocommit");
				}// end_else

				getLogHelper().traceDebug(this, sb.toString());
			}// end_if

			// WebSphere Federated Security
			if (WAS390Cred) {
				getLogHelper().traceDebug(this, "Running in WAS/zOS");
				// Marks the request for WebSphere on z/OS federated credentials, set only when the
				// credentials came from that environment.
				eciReq.setAV(19429);
			}

			// Managed environments support global transactions
			if (isNonManaged == false) {
				getLogHelper().traceDebug(this, "Running in Managed Mode, setting GlobalTranSupport Flag");
				// Only managed callers advertise global transaction support to the Gateway.
				eciReq.setGlobalTranSupport(1);
			}

			try {
				// Flow the Gateway request
				rc = flowGatewayRequest(eciReq);
			} catch (PrivilegedActionException pae) {
					Exception e = pae.getException();

					if (e instanceof IOException) {
						getLogHelper().traceDebug(this, "IOException occurred in communication with CICS");

					// Mark this Session as dirty.
						setDirty(true);

					if (!bSync) {
						if (bIsSend && asyncCallback != null) {
							asyncCallback.signalEvent();
							bAlreadySending = false;
						}// end_if
					}// end_if

					// These Gateway errors get their own message
					if (e.getMessage() != null && e.getMessage().contains("CTG0421E")) {
							CommException ce = new CommException(CICSMessageHelper.getString("SHI_PROB"), e);
						getLogHelper().traceEx(this, ce);
						getLogHelper().traceEx(this, e);
						throw ce;
					}

					if (e.getMessage() != null && e.getMessage().contains("CTG0420E")) {
							CommException ce = new CommException(CICSMessageHelper.getString("SHI_PROB"), e);
						getLogHelper().traceEx(this, ce);
						getLogHelper().traceEx(this, e);
						throw ce;
					}

					// Otherwise report a general I/O error
						CommException ce = new CommException(CICSMessageHelper.getString("ECI_INT_IO_ERROR"), e);
					getLogHelper().traceEx(this, ce);
					getLogHelper().traceEx(this, e);
					throw ce;
				}

				if (e instanceof ResourceException) {
					getLogHelper().traceDebug(this, "ResourceException occurred in communication with CICS.");
					getLogHelper().traceEx(this, e);
					throw (ResourceException) e;
				}// end_if
				}

			// Only a Gateway-level failure is handled here; when rc equals the CICS return code,
			// the error is left to the common check after the else branch, so it is not reported
			// twice.
			if (rc != ECIReturnCodes.ECI_NO_ERROR && rc != (eciReq.getCicsRc())) {
				if (!bSync) {
					if (bIsSend && asyncCallback != null) {
						asyncCallback.signalEvent();
						bAlreadySending = false;
					}// end_if
				}// end_if

				// Rc should be set if badness has occurred
				this.checkReturnCode(eciReq);

				getLogHelper().traceExit(this, "call()", null);
			}// end_if

			if (bTraceDbg) {
				getLogHelper().traceDebug(this, "LUWid after flow=" + eciReq.Luw_Token);
			}// end_if

			// We use this to see if we need to update the Local Tran mode
			if ((tranMode == TRAN_MODE_LOCAL_CCI) || (tranMode == TRAN_MODE_LOCAL_SPI)) {
				// We were the Starting LUW so move us into Local context
				if ((extendMode == 1) && (activeLUW == 0)
						&& (eciReq.Luw_Token != 0)) {
					getLogHelper().traceDebug(this, "A new LUW was started in the client");
					activeLUW = eciReq.Luw_Token;
				}// end_if

				// The LUW got ended unexpectedly
				if ((activeLUW != 0) && (eciReq.Luw_Token == 0)) {
					getLogHelper().traceDebug(this, "The LUW has been unexpectedly ended");
					activeLUW = 0;
					tranMode = TRAN_MODE_NONE;
				}// end_if
			}// end_if
		}// end_if ( bIsSend )
		else {
			// Non-program call (reply retrieval)
			// ---------------------------------------------------------------------------

			asyncCallback.waitForEvent();
			bAlreadySending = false;

			// Get return obj from callback
			eciReq = asyncCallback.getResults();

			getLogHelper().traceDebug(this, "Luw_token = " + activeLUW);

			rc = eciReq.getRc();
			if (bNeedOutput) {
				// Receiving data back
				if ((spec.getReplyLength() != -1) && (spec.getReplyLength() != eciReq.Commarea_Length)) {
					// readjust the length of the byte array we got back from the call
					int newsize = spec.getReplyLength();

					if (bTraceDbg) {
						getLogHelper().traceHex(this, abCommarea, "COMMAREA returned from CICS");
						getLogHelper().traceDebug(this, "Truncating commarea to reply length (" + newsize + ")");
					}// end_if

					if (newsize >= 0) {
						eciReq.setCommareaInboundLength(spec.getReplyLength());
					}// end_if
				}// end_if
			}// end_if
		}// end_else

		if (rc != ECIReturnCodes.ECI_NO_ERROR) {
			getLogHelper().traceDebug(this, "Error occurred during interaction with CICS");
			getLogHelper().traceDebug(this, "RC=" + eciReq.getRc() + ", CICS RC=" + eciReq.getCicsRc()
					+ ", Description=" + eciReq.getCicsRcString() + ", Abend Code=" + eciReq.Abend_Code);

			// A send that failed leaves no reply outstanding
			if (bIsSend && !bSync) {
				bAlreadySending = false;
			}// end_if

			this.checkReturnCode(eciReq);
		}// end_if

		if (bNeedOutput) {
			// ---------------------------------------------------------------------------
			// Now we Build the Output Record we have received for CICS.
			// ---------------------------------------------------------------------------
			if (recordout == null) {
				getLogHelper().traceDebug(this, "Output Record is null.");

				CICSUserInputException ex = new CICSUserInputException(
						CICSMessageHelper.getString("ECI_INT_RECORD_OUT_NULL"));
				getLogHelper().traceEx(this, ex);

				if (!bSync) {
					if (bIsSend && asyncCallback != null) {
						asyncCallback.signalEvent();
					}// end_if
				}// end_if

				throw ex;
			}// end_if

			// ---------------------------------------------------------------------------
			// Did we get a Channel back.
			// ---------------------------------------------------------------------------
			Channel reqChan = eciReq.getChannel();

			if (reqChan != null) {
				if ((recordout instanceof ECIChannelRecord) == false) {
					// Output Record is not a ECIChannelRecord but Channel reply.

					CICSUserInputException cuie = new CICSUserInputException(
							CICSMessageHelper.getString("ECI_INT_RECORD_OUT_CHANNEL"));

					if (!bSync) {
						if (bIsSend && asyncCallback != null) {
							asyncCallback.signalEvent();
						}// end_if
					}// end_if

					throw cuie;
				}// end_if

				ECIChannelRecord outChannel = (ECIChannelRecord) recordout;

				// Hand the reply Channel to the output record
				outChannel.setChannel(reqChan);
			} else {
				// Output Record is not a ECIChannelRecord but Commarea reply.
				abCommarea = eciReq.Commarea;
				if (bTraceDbg) {
					getLogHelper().traceHex(this, abCommarea, "COMMAREA returned from CICS");
				}// end_if

				ByteArrayInputStream output = null;

				// Limit a received reply to the reply length from the interactionSpec
				if (bSync == false && bIsSend == false && spec.getReplyLength() >= 0) {
					output = new ByteArrayInputStream(abCommarea, 0, spec.getReplyLength());
				} else {
					output = new ByteArrayInputStream(abCommarea);
				}

				// Have we already set the bytes associated with this IByteBufferRecord
				if (setIByteBufferBytes(recordout, abCommarea) == false) {
					// Does the Output Record implement Streamable interface
					if ((recordout instanceof Streamable) == false) {
						// Output Record does not implement Streamable.
						getLogHelper().traceDebug(this,
								"Output Record does not implement Streamable interface.");

						CICSUserInputException ex = new CICSUserInputException(
								CICSMessageHelper.getString("ECI_INT_RECORD_OUT_NOT_STREAMABLE"));
						getLogHelper().traceEx(this, ex);

						if (!bSync) {
							if (bIsSend && asyncCallback != null) {
								asyncCallback.signalEvent();
							}// end_if
						}// end_if

						throw ex;
					}// end_if

					try {
						// Populate the Output Record with the Reply.
						((Streamable) recordout).read(output);
					} catch (IOException ie) {
						getLogHelper().traceDebug(this, "IOException occurred when building the Output Record.");
						getLogHelper().traceEx(this, ie);

						if (!bSync) {
							if (bIsSend && asyncCallback != null) {
								asyncCallback.signalEvent();
							}// end_if
						}// end_if

						CICSUserInputException cuie = new CICSUserInputException(
								CICSMessageHelper.getString("ECI_INT_RECORD_OUT_IO"), ie);
						throw cuie;
					}// end_try
				}// end_if already been set
			}// end_else
		}// end_if

		if (asyncCallback == null) {
			getLogHelper().traceExit(this, "call()", "null");
		} else {
			getLogHelper().traceExit(this, "call()", asyncCallback.toString());
		}// end_else

		return asyncCallback;
	}

	/**
	 * This method <code>flowGatewayRequest</code> calls the gateway in a doPrivileged method.
	 * 
	 * @param req
	 *            The request to be sent.
	 * @return Returns the return code from the request
	 */
	private int flowGatewayRequest(final GatewayRequest req) throws PrivilegedActionException {
		// We need to keep track of what we sent in case it throws or we need to lookup some state which is request specific
		this.currRequest = req;

		Integer iRc = null;

		try {
			iRc = AccessController.doPrivileged(new PrivilegedExceptionAction<Integer>() {
				public Integer run() throws IOException, ResourceException {
					return getGateway().flow(req);
				}
			});
		} finally {
			// We're finished with it
			currRequest = null;
		}// end_finally

		// Now pass on the result
		return iRc;
	}// end flowgatewayrequest

	/****************************************************************************
	 * Check and throw the correctly typed exception depending on the return code
	 * from CICS.
	 * 
	 * @param eciReq
	 * @throws ResourceException
	 ***************************************************************************/
	private void checkReturnCode(ECIRequest eciReq) throws ResourceException {
		if (eciReq.getRc() != ECIReturnCodes.ECI_NO_ERROR) {
			try {
				ResourceException ex;

				// A zero CICS rc with a nonzero Gateway rc is mapped from the Gateway code;
				// otherwise the CICS rc selects the exception type.
				if (eciReq.getCicsRc() == ECIReturnCodes.ECI_NO_ERROR) {
					getLogHelper().traceDebug(this, "Gateway Error rc=" + eciReq.getRc());

					String msg = CICSMessageHelper.getString("ECI_INT_CICS_ERROR") + ": ";

					if (eciReq.getRc() == 61441) {
						msg = msg + eciReq.serverSideException;
					} else {
						msg = msg + eciReq.getRcString();
					}
					ex = mapGwRcToException(msg, eciReq.getRc());
				} else {
					getLogHelper().traceDebug(this, "ECIRequest Error rc=" + eciReq.getCicsRc());
					switch (eciReq.getCicsRc()) {
						case -31:
						case -25:
						case -23:
						case -21:
						case -19:
						case -14:
						case -8:
						case -5:
						case -2:
							ex = new ResourceAdapterInternalException(CICSMessageHelper.getString("ECI_INT_CICS_ERROR") + ": "
									+ eciReq.getCicsRcString(), Integer.toString(eciReq.getCicsRc()));
							break;

						case -30:
						case -15:
							ex = new LocalTransactionException(CICSMessageHelper.getString("ECI_INT_CICS_ERROR") + ": "
									+ eciReq.getCicsRcString(), Integer.toString(eciReq.getCicsRc()));
							break;

						case -29:
						case -28:
						case -22:
						case -17:
						case -13:
							ex = new ResourceAllocationException(CICSMessageHelper.getString("ECI_INT_CICS_ERROR") + ": " +
									eciReq.getCicsRcString(), Integer.toString(eciReq.getCicsRc()));
							break;

						case -27:
							ex = new jakarta.resource.spi.SecurityException(CICSMessageHelper.getString("ECI_INT_CICS_ERROR") + ": " +
									eciReq.getCicsRcString(), Integer.toString(eciReq.getCicsRc()));
							
						    // JWT failures get a more specific exception
							if (eciReq.Cics_Rc2 == -41) {
						    	ex = new JWTTokenExpiredException(CICSMessageHelper.getString("ECI_INT_CICS_ERROR") + ": " +
										eciReq.getCicsRcString(), Integer.toString(eciReq.getCicsRc()));
						    }

							if (eciReq.Cics_Rc2 == -42 || eciReq.Cics_Rc2 == -40) {
						       ex = new JWTTokenInvalidException(CICSMessageHelper.getString("ECI_INT_CICS_ERROR") + ": " + eciReq.getCicsRcString(), Integer.toString(eciReq.getCicsRc()));
						    }

							break;

						case -16:
						case -9:
						case -3:
							ex = new CommException(CICSMessageHelper.getString("ECI_INT_CICS_ERROR") + ": " + eciReq.getCicsRcString(), Integer.toString(eciReq.getCicsRc()));
							// Need to set the conn dirty
							setDirty(true);
							break;

						case -7:
							ex = new CICSTxnAbendException(CICSMessageHelper.getString("ECI_INT_CICS_TRAN_ERROR") + ": " + eciReq.Abend_Code, eciReq.Abend_Code);
							break;

						case -6:
						case -4:
							ex = new EISSystemException(CICSMessageHelper.getString("ECI_INT_CICS_ERROR") + ": " + eciReq.getCicsRcString(), Integer.toString(eciReq.getCicsRc()));
							// Need to set the conn dirty
							if (eciReq.getCicsRc() == -4) {
								setDirty(true);
							}
							break;

						case -1:
							ex = new CICSUserInputException(CICSMessageHelper.getString("ECI_INT_CICS_ERROR") +
									": " + eciReq.getCicsRcString(), Integer.toString(eciReq.getCicsRc()));
							break;

						default:
							ex = new ResourceException(CICSMessageHelper.getString("ECI_INT_CICS_ERROR") + ": " +
									eciReq.getCicsRcString(), Integer.toString(eciReq.getCicsRc()));
							break;
					}// end_switch
				}// end_else

				ex.initCause(eciReq.CICSException);
				getLogHelper().traceEx(this, ex);

				// Throw the ResourceException
				throw ex;

			} catch (Throwable failure) {
				// The rethrow helper lets the checked exception built above escape unchanged,
				// because the generic cast defeats the compiler's checked-exception analysis; any
				// Throwable, not only the ResourceException, leaves this method as is.
				throw rethrow(failure);
			}

		} // end if
	}// checkReturnCode();

	/****************************************************************************
	 * must override to clean local transaction
	 ***************************************************************************/
	@Override
	public void cleanup() throws ResourceException {

		getLogHelper().traceEntry(this, "cleanup()", null);

		try {
			// Clean the ManagedConnection.
			super.cleanup();
		} catch (ResourceException re) {
			getLogHelper().traceEx(this, re);
		}// end_try

		// if LUW is active, end it
		if (activeLUW != 0) {
			try {
				endLocal(TRAN_CMD_ROLLBACK, ACTIVE_LUW);
			} catch (ResourceException re) {
				getLogHelper().traceEx(this, re);
			}// end_try
		}// end_if

		// Now set our internal state to indicate we know nothing
		tranMode = TRAN_MODE_NONE;
		activeLUW = 0;
		txnCallback = null;

		// The cciLocalTxn is considered to be stateless.
		if (localTxn != null) {
			// The CICS-level local transaction flag does not survive a return to the pool.
			localTxn.setCciTxn(false);
		}

		getLogHelper().traceExit(this, "cleanup()", null);

	}// cleanup

	/****************************************************************************
	 * Must override to null some of our fields that have significant heap usage These SPI implementations may be around in the pool for long periods of
	 * time, so better to reclaim the heap space now rather than wait for the GC to notice
	 ***************************************************************************/
	@Override
	public void destroy() throws ResourceException {
		getLogHelper().traceEntry(this, "destroy()", null);

		// cleanup runs first so an open LUW is backed out while the gateway is still available;
		// super.destroy runs even if cleanup fails.
		try {
			this.cleanup();
		} catch (ResourceException e) {
			// ignore
		} finally {
			// Clean the ManagedConnection.
			super.destroy();

			// Reset fields
			this.localTxn = null;
			this.xaTxn = null;
			this.tranName = null;
			this.TPNName = null;
			this.jwtToken = null;
		}// end_finally

		getLogHelper().traceExit(this, "destroy()", null);

	}// destroy

	/****************************************************************************
	 * @return a description of this ManagedConnection object
	 ***************************************************************************/
	@Override
	public String toString() {
		StringBuffer sbOut = new StringBuffer("[");
		sbOut.append(super.toString());
		sbOut.append(" TranName=");
		sbOut.append(getTranName(null));
		sbOut.append(" TPNName=");
		sbOut.append(getTPNName(null));
		sbOut.append(" IPIC sessions=");
		sbOut.append(sendSessions);
		sbOut.append(" IPIC heartbeat=");
		sbOut.append(heartbeatInterval);
		sbOut.append(" TXN State=");

		if (tranMode == TRAN_MODE_NONE) {
			sbOut.append("AutoCommit/Unknown Txn Context");
		} else {
			if (tranMode == TRAN_MODE_XA) {
				sbOut.append("XA:");
			} else {
				sbOut.append("Local:");
			}

			if (activeLUW == 0) {
				sbOut.append("no LUW assigned");
			} else {
				sbOut.append("LUWid=");
				sbOut.append(activeLUW);
			}
		}
		
		// Reports only whether a factory-level token is set, never its value.
		sbOut.append(" JWT Token Set");
		sbOut.append((jwtToken != null)?"=TRUE" : "=FALSE");

		sbOut.append("]");

		return sbOut.toString();

	}// toString()

	// ----------------------------------------------------------------------------
	// To get a connection
	// This method passes the Subject and connection request information
	// ----------------------------------------------------------------------------
	public Object getConnection(Subject subject, ConnectionRequestInfo request) throws ResourceException {
		getLogHelper().traceEntry(this, "getConnection()", null);

		getLogHelper().traceDebug(this, "Subject is " + subject);

		// For Shared Connections only revalidate the User
		if (getConnectionCount() == 0) {
			// First connection off the ManagedConnection
			setAuth("getConnection", subject, request);
		}// end_if

		// Create a new SPI object to return.
		ECIConnection eciConn = new ECIConnection(this);
		setCurrentConnection(eciConn);

		getLogHelper().traceExit(this, "getConnection()", null);
		return eciConn;
	}// end_method: getConnection

	/****************************************************************************
	 * Create a local transaction context.
	 * 
	 * @see ManagedConnection#getLocalTransaction()
	 * @see ManagedConnection#getXAResource()
	 ***************************************************************************/
	public LocalTransaction getLocalTransaction() throws ResourceException {
		getLogHelper().traceEntry(this, "getLocalTransaction()", null);

		// Use only one SPI Local Transaction instance.
		if (localTxn == null) {
			localTxn = new SPILocalTransaction();

			// Link the ManagedConnection from the SPIMC to the local Transaction
			localTxn.setManagedConnection(this);
		}// end_if

		getLogHelper().traceExit(this, "getLocalTransaction()", localTxn.toString());
		return localTxn;
	}// getLocalTransaction()

	/****************************************************************************
	 * @return The transaction mode of the ManagedConnection
	 * @see ECIManagedConnection#TRAN_MODE_LOCAL_CCI
	 * @see ECIManagedConnection#TRAN_MODE_LOCAL_SPI
	 * @see ECIManagedConnection#TRAN_MODE_NONE
	 * @see ECIManagedConnection#TRAN_MODE_XA
	 ***************************************************************************/
	int getTranMode() {
		return tranMode;
	}

	// Whether the connection may be transparently reconnected given the
	// current transactional state and the request in progress.
	@Override
	boolean isReconnectable() {
		getLogHelper().traceEntry(this, "isReconnectable()", null);
		boolean canReconnect = true;

		XARequest xaRequest = null;
		ECIRequest eciRequest = null;

		// If we are not in an actual transaction - we can allow auto reconnect
		if (tranMode == TRAN_MODE_NONE) {
			getLogHelper().traceDebug(this, "non transactional work - allow reconnect");
			canReconnect = true;
		}
		// If we are in an XA transaction - some XA call types cannot be reconnected
		else if (tranMode == TRAN_MODE_XA) {
			if (this.currRequest instanceof XARequest) {
				xaRequest = (XARequest) this.currRequest;
				if (xaRequest.getCallType() == 7 || xaRequest.getCallType() == 10 || xaRequest.getCallType() == 8
						|| xaRequest.getCallType() == 4 || xaRequest.getCallType() == 6 || xaRequest.getCallType() == 5) {
					getLogHelper().traceDebug(this, "XARequest callType = " + xaRequest.getCallType() + " - do not allow reconnect");
					canReconnect = false;
				}
			} else {
				getLogHelper().traceDebug(this, "ECIRequest during XA transaction - do not allow reconnect");
				canReconnect = false;
			}
		}
		// If we are in a local transaction, only allow auto-reconnect if the transaction has not yet started
		else if (tranMode == TRAN_MODE_LOCAL_SPI || tranMode == TRAN_MODE_LOCAL_CCI) {
			if (this.currRequest instanceof ECIRequest) {
				eciRequest = (ECIRequest) this.currRequest;
				if (eciRequest.Luw_Token == 0) {
					getLogHelper().traceDebug(this, "first request in a local transactional - allow reconnect");
					canReconnect = true;
				} else {
					getLogHelper().traceDebug(this, "Luw_token is not zero - do not allow reconnect");
					canReconnect = false;
				}
			} else {
				getLogHelper().traceDebug(this, "Unexpected request type - do not allow reconnect");
				canReconnect = false;
			}
		}

		getLogHelper().traceExit(this, "isReconnectable()", Boolean.toString(canReconnect));
		return canReconnect;
	}// end_isReconnectable()

	/****************************************************************************
	 * Creates a XAResource transaction. An ECIManagedConnection can have two
	 * types associated with it -> a LocalTransaction and/or an XAResource.
	 * 
	 * @see ManagedConnection#getXAResource()
	 * @see ManagedConnection#getLocalTransaction()
	 ***************************************************************************/
	public XAResource getXAResource() throws ResourceException {
		getLogHelper().traceEntry(this, "getXAResource()", null);

		// Synchronised so concurrent callers share one XAResource instance.
		synchronized (this) {
			if (xaTxn == null) {
				xaTxn = new SPIXAResource();

				// Link the ManagedConnection from the ECIMC to the XA Transaction
				xaTxn.setManagedConnection(this);
			}// end_if
		}

		getLogHelper().traceExit(this, "getXAResource()", xaTxn.toString());
		return xaTxn;
	}// getXAResource()

	// ----------------------------------------------------------------------------
	// To get the metadata for this ECI connection
	// ----------------------------------------------------------------------------
	@Override
	public ManagedConnectionMetaData getMetaData() {
		CICSManagedConnectionMetaData md = (CICSManagedConnectionMetaData) super.getMetaData();
		md.setEISProductName(EIS_PRODUCT_NAME);
		return md;
	}// end_method: getMetaData

	@Override
	public void dissociateConnections() throws ResourceException {
		getLogHelper().traceEntry(this, "dissociateConnections()", null);

		// Dissociating all current connections.
		while (this.getCurrentConnection() != null) {
			// Only ECIConnections can be dissociated
			if (!(getCurrentConnection() instanceof ECIConnection)) {
				getLogHelper().traceDebug(this, "Connection is not of type ECIConnection.");
				throw new ResourceException("Current connection is not of type ECIConnection.");
			}// end_if

			ECIConnection currentECIConn = (ECIConnection) this.getCurrentConnection();

			getLogHelper().traceDebug(this, "Dissociating current ECI conection.");

			// Unlink the ManagedConnection from the Connection
			currentECIConn.setDisassociated(true);
			currentECIConn.setManagedConnection(null);

			// Remove the reference to this connection from the ManagedConnection
			removeConnection(currentECIConn);
		}// end_while

		getLogHelper().traceExit(this, "dissociateConnections()", null);
	}// end_method: dissociateConnections

	// CHECK IF A DIFFERENT TRANSACTIONNAME HAS BEEN SPECIFIED
	// WHEN USING ECIInteractionSpec
	String getTranName(ECIInteractionSpec spec) {
		// InteractionSpec first 
		if (spec != null) {
			if (spec.getTranName() != null && spec.getTranName().trim().length() != 0) {
				getLogHelper().traceDebug(this, "InteractionSpec provided to getTranName() returning [" + spec.getTranName() + "]");
				return spec.getTranName();
			}
		}

		// Then ManagedConnectionFactory
		if (this.tranName != null && this.tranName.trim().length() != 0) {
			return this.tranName;
		}
		return null;
	}

	String getTPNName(ECIInteractionSpec spec) {
		// InteractionSpec first 
		if (spec != null) {
			if (spec.getTPNName() != null && spec.getTPNName().trim().length() != 0) {
				getLogHelper().traceDebug(this, "InteractionSpec provided to getTPNName() returning [" + spec.getTPNName() + "]");
				return spec.getTPNName();
			}
		}

		// Then ManagedConnectionFactory
		if (this.TPNName != null && this.TPNName.trim().length() != 0) {
			return this.TPNName;
		}
		return null;
	}

	String getJWTToken(ECIInteractionSpec spec) {
		// InteractionSpec first 
		if (spec != null) {
			if (spec.getJWTToken() != null && spec.getJWTToken().trim().length() != 0) {
				getLogHelper().traceDebug(this, "InteractionSpec provided to getJWTToken() returning its token");
				return spec.getJWTToken();
			}
		}

		// Then ManagedConnectionFactory
		if (this.jwtToken != null && this.jwtToken.trim().length() != 0) {
			return this.jwtToken;
		}
		return null;
	}

	boolean isWasZOS() {
		return wasZOS;
	}

	// ----------------------------------------------------------------------------
	// To set the transaction name
	// ----------------------------------------------------------------------------
	void setTranName(String value) {
		tranName = value;
	}// end_method: setTranName

	// ----------------------------------------------------------------------------
	// To set the TPN name
	// ----------------------------------------------------------------------------
	void setTPNName(String value) {
		TPNName = value;
	}// end_method: setTPNName

	// ----------------------------------------------------------------------------
	// To set the JWT Token
	// ----------------------------------------------------------------------------
	void setJWTToken(String value) {
		jwtToken = value;
	}// end_method: setJWTToken

	// Sets the credentials used by this ManagedConnection
	public void setAuth(String caller, Subject subject, ConnectionRequestInfo requestInfo) {
		logHelper.traceEntry(this, "setAuth", subject);
		// Get the user and password values
		CICSManagedConnection.User singleCredentials = getCredentials(this.mcf, subject, requestInfo);
		setUserid(singleCredentials.getUserid());
		setPassword(singleCredentials.getPassword());
		if (getLogHelper().getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_INTERNAL) {
			getLogHelper().traceDebug(this, "Setting idid to " + singleCredentials.getIdid().toString());
		}
		this.setIDID(singleCredentials.getIdid());
		this.WAS390Cred = singleCredentials.isWAS390Cred();
		String strTemp = singleCredentials.getUserid();
		if (strTemp == null)
			strTemp = "(null)";
		getLogHelper().traceDebug(this, "Re-authenticating user credentials - caller: " + caller + ", user: " + strTemp);
		getLogHelper().traceDebug(this, "Subject is " + subject);
		logHelper.traceExit(this, "setAuth", null);
	}

	@Override
	void addCustomProtocolProperties(Properties protoProps) {
		protoProps.put("CTG_IPIC_SENDSESSIONS", sendSessions);
		protoProps.put("CTG_IPIC_HEARTBEAT", heartbeatInterval);
	}

	/**
	 * Inspect if an IPIC session involving this MC might be alive
	 * 
	 * @return true if available, false if unknown or otherwise
	 */
	public boolean testConnection() throws NotSupportedException {
		CICSServerURL url;
		try {
			url = new CICSServerURL(getServer());
			if (!url.isISCProtocol()) {
				getLogHelper().traceDebug(this, "testConnection abstaining, not local mode IPIC");
				throw new NotSupportedException();
			}

		} catch (ISCParsingException e) {
			getLogHelper().traceDebug(this, "testConnection abstaining, invalid IPIC URL: " + e);
			throw new NotSupportedException();
		}

		Properties props;
		try {
			props = getGateway().getProtocolProperties();
		} catch (IOException e) {
			getLogHelper().traceDebug(this, "testConnection=false, unable to open JavaGateway: " + e);
			return false;
		} catch (ResourceException e) {
			getLogHelper().traceDebug(this, "testConnection=false, unable to open JavaGateway: " + e);
			return false;
		}

		Connection ipicConn;
		try {
			// Obtains the shared IPIC connection for the server, so this test may open a session
			// if none exists.
			ipicConn = SessionManager.getInstance().getConnectionManager().getConnection(url, props, true, 0);
		} catch (ConnectionException e) {
			getLogHelper().traceDebug(this, "testConnection=false, unable to connect: " + e);
			return false;
		}

		if (!ipicConn.isHeartbeatEnabled()) {
			getLogHelper().traceDebug(this, "testConnection abstaining, heartbeats are not enabled");
			throw new NotSupportedException();
		}

		getLogHelper().traceDebug(this, "testConnection=true, connection available");
		return true;
	}// testConnection
	
    @SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}// rethrow

}// end_class: ECIManagedConnection

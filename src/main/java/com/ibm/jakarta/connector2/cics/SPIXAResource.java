package com.ibm.jakarta.connector2.cics;

import com.ibm.ctg.client.XARequest;
import com.ibm.ctg.util.CTGXid;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/************************************************************************************
 * The XAResource of an ECIManagedConnection: a transaction manager drives the
 * two-phase commit of CICS work through it. Each verb flows to CICS as an
 * XARequest; program calls made between start and end carry the current Xid.
 ***********************************************************************************/
public final class SPIXAResource implements XAResource {

    /** The ManagedConnection whose work this resource commits. */
    private ECIManagedConnection mc;

    /** The Xid of the branch started on the ManagedConnection, or null. */
    private CTGXid currentXid;

    /****************************************************************************
     * Creates an XAResource; setManagedConnection links it to its connection.
     ***************************************************************************/
    SPIXAResource() {
    }

    /**
     * Must be called before any XA verb, since every verb and isSameRM read mc.
     */
    void setManagedConnection(ECIManagedConnection newMc) {
        mc = newMc;
    }

    /** @return the Xid of the branch in progress, or null */
    CTGXid getCurrentXid() {
        return currentXid;
    }

    /****************************************************************************
     * Starts work on behalf of the branch: later program calls carry its Xid.
     ***************************************************************************/
    public void start(Xid xid, int flags) throws XAException {
        mc.getLogHelper().traceEntry(this, "start()", xid);
        // The connection is marked as in XA work before the start flows. The catch below undoes
        // this, so a refused start leaves the connection out of XA mode.
        mc.beginXA();
        try {
            // Keeps the CTGXid carried by the answered request, not the caller's Xid object; later
            // program calls carry it until end.
            currentXid = flow(XARequest.XA_START, xid, flags).getXid();
        } catch (XAException xae) {
            mc.endXA();
            throw xae;
        }
        mc.getLogHelper().traceExit(this, "start()", null);
    }

    /****************************************************************************
     * Ends the work on behalf of the branch.
     ***************************************************************************/
    public void end(Xid xid, int flags) throws XAException {
        mc.getLogHelper().traceEntry(this, "end()", xid);
        try {
            flow(XARequest.XA_END, xid, flags);
        } finally {
            // In finally, so the Xid is dropped and XA mode ended even when the end flow throws;
            // no later call carries the ended branch.
            currentXid = null;
            mc.endXA();
        }
        mc.getLogHelper().traceExit(this, "end()", null);
    }

    /****************************************************************************
     * Asks CICS to prepare the branch.
     *
     * @return XA_RDONLY if the branch updated nothing, else XA_OK
     ***************************************************************************/
    public int prepare(Xid xid) throws XAException {
        XARequest request = flow(XARequest.XA_PREPARE, xid, TMNOFLAGS);
        // XA_RDONLY passes through. Any other return code that arrives without an exception is
        // reported as XA_OK.
        return request.getXa_rc() == XA_RDONLY ? XA_RDONLY : XA_OK;
    }

    /****************************************************************************
     * Commits the branch, in one phase if onePhase is set.
     ***************************************************************************/
    public void commit(Xid xid, boolean onePhase) throws XAException {
        // onePhase only picks the verb; flags are always TMNOFLAGS.
        flow(onePhase ? XARequest.XA_COMMIT_ONE_PHASE : XARequest.XA_COMMIT, xid, TMNOFLAGS);
    }

    /****************************************************************************
     * Rolls the branch back.
     ***************************************************************************/
    public void rollback(Xid xid) throws XAException {
        flow(XARequest.XA_ROLLBACK, xid, TMNOFLAGS);
    }

    /****************************************************************************
     * Forgets a heuristically completed branch.
     ***************************************************************************/
    public void forget(Xid xid) throws XAException {
        flow(XARequest.XA_FORGET, xid, TMNOFLAGS);
    }

    /****************************************************************************
     * @return the prepared branches that CICS has not yet seen resolved
     ***************************************************************************/
    public Xid[] recover(int flag) throws XAException {
        // No Xid flows for a scan; the TMSTARTRSCAN and TMENDRSCAN bits are passed on as given.
        return flow(XARequest.XA_RECOVER, null, flag).getRecoveredXids();
    }

    /****************************************************************************
     * @return true if the other resource commits through the same factory
     ***************************************************************************/
    public boolean isSameRM(XAResource xares) throws XAException {
        // A resource of any other type is never the same RM. Two resources count as one RM when
        // their factories are equal, which tells the manager it may join their branches.
        return xares instanceof SPIXAResource
                && ((SPIXAResource) xares).mc.getManagedConnectionFactory().equals(mc.getManagedConnectionFactory());
    }

    /****************************************************************************
     * A transaction timeout is not passed to CICS.
     *
     * @return 0
     ***************************************************************************/
    public int getTransactionTimeout() throws XAException {
        return 0;
    }

    /****************************************************************************
     * A transaction timeout is not passed to CICS.
     *
     * @return false
     ***************************************************************************/
    public boolean setTransactionTimeout(int seconds) throws XAException {
        return false;
    }

    /** Flows one XA verb and hands back the answered request. */
    private XARequest flow(int callType, Xid xid, int flags) throws XAException {
        mc.getLogHelper().traceEntry(this, "flow()", Integer.toString(callType));
        // The caller's Xid is copied into a CTGXid for the request. A null Xid (recover) builds no
        // copy.
        XARequest request = new XARequest(callType, xid == null ? null : new CTGXid(xid), flags);
        mc.flowXARequest(request);
        mc.getLogHelper().traceExit(this, "flow()", request.getXARcString());
        return request;
    }

    @Override
    public String toString() {
        return "[SPIXAResource currentXid=" + currentXid + "]";
    }
}

// Stub: stand-in for the outside client library's XA request (not the real library).
package com.ibm.ctg.client;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import com.ibm.ctg.util.CTGXid;

/** One XA verb for a transaction branch; the XA return code uses the XAException numbering. */
public class XARequest extends GatewayRequest {
    public static final int XA_START = 1;
    public static final int XA_END = 2;
    public static final int XA_FORGET = 4;
    public static final int XA_PREPARE = 7;
    public static final int XA_COMMIT_ONE_PHASE = 8;
    public static final int XA_COMMIT = 9;
    public static final int XA_ROLLBACK = 10;
    public static final int XA_RECOVER = 11;

    private final int callType;
    private final CTGXid xid;
    private int xaRc;
    private CTGXid[] recovered = new CTGXid[0];
    private String serverName;

    public XARequest(int callType, CTGXid xid, int flags) {
        // The flags argument is dropped in this stub, unlike the real XA request, which carries
        // the XA flags of the verb to CICS.
        this.callType = callType;
        this.xid = xid;
    }

    /** The XA return code: non-zero whenever CICS answered other than XA_OK. */
    @Override
    public int getRc() {
        return xaRc;
    }

    @Override
    public String getRcString() {
        return getXARcString();
    }

    public int getCallType() {
        return callType;
    }

    public CTGXid getXid() {
        return xid;
    }

    public int getXa_rc() {
        return xaRc;
    }

    public void setXa_rc(int rc) {
        xaRc = rc;
    }

    /** The Xids that a recover found. */
    public CTGXid[] getRecoveredXids() {
        return recovered;
    }

    public void setRecoveredXids(CTGXid[] xids) {
        recovered = xids;
    }

    /** Whether the XA return code reports a heuristic outcome. */
    public boolean isHeuristicError() {
        return xaRc >= XAException.XA_HEURMIX && xaRc <= XAException.XA_HEURHAZ;
    }

    public String getXARcString() {
        switch (xaRc) {
            case XAResource.XA_OK:
                return "XA_OK";
            case XAResource.XA_RDONLY:
                return "XA_RDONLY";
            case XAException.XA_HEURHAZ:
                return "XA_HEURHAZ";
            case XAException.XA_HEURCOM:
                return "XA_HEURCOM";
            case XAException.XA_HEURRB:
                return "XA_HEURRB";
            case XAException.XA_HEURMIX:
                return "XA_HEURMIX";
            case XAException.XA_RBROLLBACK:
                return "XA_RBROLLBACK";
            case XAException.XAER_NOTA:
                return "XAER_NOTA";
            case XAException.XAER_PROTO:
                return "XAER_PROTO";
            case XAException.XAER_RMERR:
                return "XAER_RMERR";
            case XAException.XAER_RMFAIL:
                return "XAER_RMFAIL";
            default:
                return "XA_RC_" + xaRc;
        }
    }

    public String getRequestTypeString() {
        switch (callType) {
            case XA_START:
                return "XA_START";
            case XA_END:
                return "XA_END";
            case XA_FORGET:
                return "XA_FORGET";
            case XA_PREPARE:
                return "XA_PREPARE";
            case XA_COMMIT_ONE_PHASE:
                return "XA_COMMIT_ONE_PHASE";
            case XA_COMMIT:
                return "XA_COMMIT";
            case XA_ROLLBACK:
                return "XA_ROLLBACK";
            case XA_RECOVER:
                return "XA_RECOVER";
            default:
                return "XA_CALLTYPE_" + callType;
        }
    }

    // The stand-in server signs XA requests on with the managed connection's earlier calls.
    public void setUsername(String username) {
    }

    public void setPassword(String password) {
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}

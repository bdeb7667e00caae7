// Stub: stand-in for the outside client library's Xid (not the real library).
package com.ibm.ctg.util;

import java.io.Serializable;
import java.util.Arrays;

import javax.transaction.xa.Xid;

/** A copy of an Xid, equal to another with the same format id, global id and branch qualifier. */
public final class CTGXid implements Xid, Serializable {
    private static final long serialVersionUID = 1L;
    private final int formatId;
    private final byte[] gtrid;
    private final byte[] bqual;

    public CTGXid(int formatId, byte[] gtrid, byte[] bqual) {
        this.formatId = formatId;
        this.gtrid = gtrid.clone();
        this.bqual = bqual.clone();
    }

    public CTGXid(Xid xid) {
        this(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());
    }

    @Override
    public int getFormatId() {
        return formatId;
    }

    @Override
    public byte[] getGlobalTransactionId() {
        return gtrid.clone();
    }

    @Override
    public byte[] getBranchQualifier() {
        return bqual.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CTGXid && ((CTGXid) o).formatId == formatId && Arrays.equals(((CTGXid) o).gtrid, gtrid)
                && Arrays.equals(((CTGXid) o).bqual, bqual);
    }

    @Override
    public int hashCode() {
        return formatId * 31 * 31 + Arrays.hashCode(gtrid) * 31 + Arrays.hashCode(bqual);
    }

    @Override
    public String toString() {
        return "CTGXid[" + formatId + ":" + new java.math.BigInteger(1, gtrid).toString(16) + ":"
                + new java.math.BigInteger(1, bqual).toString(16) + "]";
    }
}

package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.util.CTGXid;

import jakarta.resource.spi.XATerminator;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Passes the XA calls for one inbound transaction branch, identified by the XID given at creation, to the adapter's
 * {@link XATerminator}.
 */

public class InboundXAReq
{
	public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/inbound/InboundXAReq.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";
	static final String copyright_notice = "Licensed Materials - Property of Example Vendor 5724-I81,5655-ZA1 (c) Copyright Example Vendor 2016, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    /**
     * Returned by prepare in place of a vote when the terminator throws.
     */
    private int XA_ROLLBACK = -1;

    // Error code from XA call
    private int errorCode = 0;
    public XATerminator xaTerminator;
    private CICSLogHelper logHelper;

    /** Reference to Xid for current transaction. */
    private CTGXid currentXid = null;

    InboundXAReq(CTGXid ctgxid) 
    {
    	currentXid = ctgxid;
    	logHelper = CTGInboundAdapter.getLogHelper();
    	// The terminator reference is read from the adapter once, when this request is created.
    	xaTerminator = CTGInboundAdapter.xaTerminator;
    }
    /**
     * Asks the XA terminator to prepare the branch specified by the Xid. If the prepare fails, the XA error code is kept
     * (see {@link #getErrorCode()}) and -1 is returned.
     * 
     * @return int The vote returned by the prepare call, or -1 if it failed.
     */
    public int prepare()
    {
        int Rc = 0;

        try
        {
        	// On success, the vote is returned exactly as the terminator gives it.
        	Rc = xaTerminator.prepare(currentXid);

        } catch (XAException xae)
        {
            logHelper.traceDebug(this, "Prepare Exception " + currentXid + " : " + xae.errorCode);
            Rc = XA_ROLLBACK;
            // Only prepare and recover store the error code. commit and forget return it instead,
            // and rollback returns it only for a heuristic commit.
            setErrorCode(xae.errorCode);
        }

        return Rc;
    }

    /**
     * A call to this method indicates the XA resouce manager to commit the work associated with the passed Xid.
     * 
     * @param onePhase Boolean value specifying the commit option.
     * @return 0, or the XA error code if the call failed
     */
    public int commit(boolean onePhase)
    {
        int Rc = 0;

        try
        {
        	xaTerminator.commit(currentXid, onePhase);
        } catch (XAException xae)
        {
            logHelper.traceDebug(this, "Commit Exception " + currentXid + " : " + xae.errorCode);
            // A failed commit returns the XA error code. Callers must treat any non-zero value as
            // a failure.
            Rc = xae.errorCode;
        }

        return Rc;
    }

    /**
     * A call to this method indicates that the XA resource manager rolls back the work associated with passed Xid.
     * 
     * @return 0, or the XA error code if it was 7
     */
    public int rollback()
    {
        int Rc = 0;

        try
        {
        	xaTerminator.rollback(currentXid);
        } catch (XAException xae)
        {
            logHelper.traceDebug(this,"Rollback Exception " + currentXid + " : " + xae.errorCode);
            // Only a heuristic commit is reported. Every other rollback failure is logged and 0 is
            // returned, just as on success.
            if (xae.errorCode == XAException.XA_HEURCOM)
                Rc = xae.errorCode;
        }

        return Rc;
    }

    /**
     * Indicates that the XA resource manager forgets about the heuristically completion transaction branch specified by the Xid.
     * 
     * @return 0, or the XA error code if the call failed
     */
    public int forget()
    {
        int Rc = 0;

        try
        {
        	xaTerminator.forget(currentXid);
        } catch (XAException xae)
        {
            Rc = xae.errorCode;
            
            logHelper.traceDebug(this,"Forget Exception " + currentXid + " : " + xae.errorCode);
        	
        }

        return Rc;
    }

    /**
     * Asks the XA terminator for the Xids of the prepared transaction branches.
     * 
     * @return The Xids returned by the terminator, or null if the call failed.
     */
    public CTGXid[] recover()
    {
        Xid[] result = null;

        // A single recover call with no scan-start or scan-end flag.
        int flag = XAResource.TMNOFLAGS;
		 
        try
        {
        	result = xaTerminator.recover(flag);

        } catch (XAException xae)
        {
            setErrorCode(xae.errorCode);
        }

        // Each Xid is wrapped in a new CTGXid. A failed call gives null, while an empty result
        // from the terminator gives an empty array.
        return result == null ? null : java.util.Arrays.stream(result).map(CTGXid::new).toArray(CTGXid[]::new);
    }

    /**
     * Set the XA error code.
     * 
     * @param ec Value of XA error code.
     */
    public void setErrorCode(int ec)
    {
        errorCode = ec;
    }

    /**
     * Retrieve the XA error code.
     * 
     * @return Integer value of XA error code.
     */
    public int getErrorCode()
    {
        return errorCode;
    }
}

package com.ibm.jakarta.connector2.cics;

import jakarta.resource.spi.LocalTransactionException;

/**
 * An instance of LocalTransactionNotStartedException as a result of a failed
 * local commit or rollback when a local transaction has not been started.
 */

public class LocalTransactionNotStartedException extends LocalTransactionException
{
    /**
     * Thrown from commit and rollback without the dirty-connection handling, so a caller ending a
     * transaction that was never begun leaves the managed connection reusable.
     */
    static final String copyright_notice = 
        "Licensed Materials - Property of IBM "+
        "5724-I81,5655-Y20,5655-ZA1 "+
        "(c) Copyright IBM Corp. 2000, 2024 "+
        "All Rights Reserved. "+
        "US Government Users Restricted Rights - "+
        "Use, duplication or disclosure restricted by "+
        "GSA ADP Schedule Contract with IBM Corp.";

    /** Version of this class. */
    public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/LocalTransactionNotStartedException.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235" ;

    /**
     * Constructs a new LocalTransactionNotStartedException supplying a description of
     * the exception and a reason code.
     */
    public LocalTransactionNotStartedException (String reason, String errorCode)
    {
        // The error code is passed straight to LocalTransactionException and is kept as given,
        // including null.
        super (reason, errorCode);
    }
}

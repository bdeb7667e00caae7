package com.ibm.jakarta.connector2.cics;

import jakarta.resource.ResourceException;
import jakarta.resource.spi.CommException;
import jakarta.resource.spi.ConnectionEvent;
import jakarta.resource.spi.LocalTransaction;
import jakarta.resource.spi.LocalTransactionException;

/**
 * An instance of SPILocalTransaction represents a local transaction
 * and creates None-XA transaction support which does not support 2
 * phase protocol.
 *
 * <p>A Unit of Work is started by a call to the begin method, and
 * is terminated by either a commit or rollback. If the transaction
 * returns either an error, or an unknown return code for a commit or
 * rollback, a LocalTransactionException is thrown.
 */

public final class SPILocalTransaction implements LocalTransaction
{
    static final String copyright_notice =
        "Licensed Materials - Property of IBM "+
        "5724-I81,5655-Y20,5655-ZA1 "+
        "(c) Copyright IBM Corp. 2000, 2024 "+
        "All Rights Reserved. "+
        "US Government Users Restricted Rights - "+
        "Use, duplication or disclosure restricted by "+
        "GSA ADP Schedule Contract with IBM Corp.";

    /** Version of this class */
    public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/SPILocalTransaction.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235" ;

    // Reference to managed connection holding physical connection
    private ECIManagedConnection ivConn;
    // Underlying connection object
    private CICSConnection connHandle;

    /**
     * True only while a unit of work begun through the CCI is open; it decides whether commit and
     * rollback fire LOCAL_TRANSACTION events. SPI begin never sets it.
     */
    private boolean cciTxn = false;

    /**
     * Constructor; creates a new local transaction associated with a managed
     * connection
     *
     * @param c managed connection associated with this transaction
     */

    SPILocalTransaction(ECIManagedConnection c)
    {
            ivConn = c;
    }

    /**
     * Constructor; creates a new local transaction without a managed
     * connection reference.
     *
     */
    SPILocalTransaction()
    {
    }
    /**
     * Sets the managed connection
     *
     * @param c managed connection
     */
    void setManagedConnection(ECIManagedConnection c)
    {           
        ivConn = c;
    }

    /**
     * Returns the managed connection associated with the local transaction
     *
     * @return associated managed connection
     */
    ECIManagedConnection getManagedConnection()
    {
            return ivConn;
    }

    /**
     * Begin a Unit of Work.
     *
     * @exception ResourceException 'errorCode' is CTG internal error code
     *            LocalTransactionException Failed to begin Unit of Work.
     */

    public void begin()
        throws ResourceException
    {
        // ivConn must be set before any public method is called, because every method dereferences
        // it at once; the no-argument constructor leaves it null until setManagedConnection.
        ivConn.getLogHelper().traceEntry(this,"begin()",null);

        // Unit of work started through the SPI
        ivConn.beginLocal(ECIManagedConnection.TRAN_MODE_LOCAL_SPI);

        ivConn.getLogHelper().traceExit(this,"begin()",null);
    }

    /**
     * Begin a Local Cics Unit of Work.
     *
     * @exception ResourceException 'errorCode' is CTG internal error code
     */

    void cciBegin()
        throws ResourceException
    {
        ivConn.getLogHelper().traceEntry(this,"cciBegin()",null);

        // The CCI path needs an open connection handle, whereas the SPI begin needs none; a null
        // or closed handle ends in the LocalTransactionException below.
        CICSConnection conn = getConnection();

        if (conn != null && !conn.isClosed())
        {
                // Unit of work started through the CCI
                ivConn.beginLocal(ECIManagedConnection.TRAN_MODE_LOCAL_CCI);
                // Set before the event fires so that listeners reacting to
                // LOCAL_TRANSACTION_STARTED already see the CCI transaction as open.
                cciTxn = true;
                ivConn.fireEvent(ConnectionEvent.LOCAL_TRANSACTION_STARTED, null);
                ivConn.getLogHelper().traceExit(this,"cciBegin()",null);
                return;
        }

        throw new LocalTransactionException(CICSMessageHelper.getString("ECI_TRAN_BGN_CONN_CLOSED"));
    }

    /**
     * Complete a Unit of Work.
     * Dirty flag for managed connection and events are processed
     * when commit called without the need for trans requestor input.
     *
     * @exception ResourceException 'errorCode' is CTG internal error code
     *            LocalTransactionException Failed to commit Unit of Work.
     *            LocalTransactionNotStartedException
     */

    public void commit()
        throws ResourceException
    {
        // Clearing the flag first routes an SPI commit through the CCI path without firing
        // connection events, since the container drives SPI transactions itself.
        cciTxn = false;

        cciCommit();
    }

    /**
     * Complete a Local Cics Unit of Work.
     *
     * @exception ResourceException 'errorCode' is CTG internal error code
     *
     */

    void cciCommit()
        throws ResourceException
    {
        ivConn.getLogHelper().traceEntry(this,"commit()",null);

        int rc;

        try
        {
            // The argument -12345 is passed unchanged on both commit and rollback; the returned
            // code is 0 for success and -30 when the commit was backed out.
            rc = ivConn.endLocal(ECIManagedConnection.TRAN_CMD_COMMIT, ECIManagedConnection.ACTIVE_LUW);
        }
        catch(LocalTransactionNotStartedException ltnse)
        {
            // Caught first because it is a subclass of LocalTransactionException; this rethrows it
            // without marking the connection dirty, as no unit of work was open.
            throw ltnse;
        }
        catch(LocalTransactionException lte)
        {
            ivConn.getLogHelper().traceEx(this,lte);

            cciTxn = false;
            // Mark the managed connection as dirty so it gets cleaned up.
            ivConn.getLogHelper().traceDebug(this,"Failed to commit, connection is likely to be dirty");
            // A failed commit leaves the server-side unit of work in an unknown state, so the
            // connection is flagged dirty and must not be reused as is.
            ivConn.setDirty(true);

            throw lte;
        }
        catch(CommException ce)
        {
            ivConn.getLogHelper().traceDebug(this,"CommException received, connection is likely to be dirty");
            cciTxn = false;
            // Mark the managed connection as dirty so it gets cleaned up.
            ivConn.setDirty(true);

            throw ce;
        }

        // Commit failed and the unit of work was backed out
        if(rc == -30)
        {
            // Either failure rc reports a rollback event for a CCI transaction, because the unit
            // of work did not commit; the flag is cleared so the event fires only once.
            if (cciTxn)
            {
                // Locally started Cics Unit Of Work ended without a commit.
                ivConn.fireEvent(ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK, null);
                cciTxn = false;
            }

            // Unable to commit so CICS will require backout.
            // There is outstanding recovery work that is yet to be completed.
            // Informing user application with LocalTransactionException
            throw new LocalTransactionException(CICSMessageHelper.getString("ECI_TRAN_COMMIT_FAIL_ROLLBACK")
                                              , ECIManagedConnection.TRAN_ERR_ROLLEDBACK);
        }
        else if (rc != 0)
        {
            if (cciTxn)
            {
                // Locally started Cics Unit Of Work ended without a commit.
                ivConn.fireEvent(ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK, null);
                cciTxn = false;
            }

            // Warning unknown return code
            throw new LocalTransactionException(CICSMessageHelper.getString("ECI_TRAN_ENDED_UNKNOWN_COMMIT")
                                              , Integer.toString(rc));

        }

        // Reached only when rc is 0; the commit event is fired only for a CCI-begun transaction.
        if (cciTxn)
        {
            // Explicit commit received for a locally started Cics Unit Of Work.
            ivConn.fireEvent(ConnectionEvent.LOCAL_TRANSACTION_COMMITTED, null);
            cciTxn = false;
        }

        ivConn.getLogHelper().traceExit(this,"commit()",null);
    }

    /**
     * Complete a Local CICS Unit of Work.
     *
     * Dirty flag for managed connection and events are processed
     * when rollback called without the need for trans requestor input.
     *
     * @exception ResourceException 'errorCode' is CTG internal error code
     *            LocalTransactionException Failed to rollback Unit of Work.
     *            LocalTransactionNotStartedException
     */
    public void rollback()
        throws ResourceException
    {
        // Same as commit: clearing the flag keeps an SPI rollback from firing CCI connection
        // events.
        cciTxn = false;

        cciRollback();
    }

    /**
     * Complete a Local Cics Unit of Work.
     *
     * @exception ResourceException 'errorCode' is CTG internal error code
     *            LocalTransactionException Failed to rollback a Unit of Work.
     *            LocalTransactionNotStartedException
     */

    void cciRollback()
        throws ResourceException
    {
        ivConn.getLogHelper().traceEntry(this,"rollback()",null);

        int rc;

        try
        {
            rc = ivConn.endLocal(ECIManagedConnection.TRAN_CMD_ROLLBACK, ECIManagedConnection.ACTIVE_LUW);
        }
        catch(LocalTransactionNotStartedException ltnse)
        {
            throw ltnse;
        }
        catch(LocalTransactionException lte)
        {
            ivConn.getLogHelper().traceEx(this,lte);

            cciTxn = false;
            // Mark the managed connection as dirty so it gets cleaned up.
            ivConn.getLogHelper().traceDebug(this,"Failed to rollback, connection is likely to be dirty");
            ivConn.setDirty(true);

            throw lte;
        }
        catch(CommException ce)
        {
            ivConn.getLogHelper().traceDebug(this,"CommException received, connection is likely to be dirty");
            cciTxn = false;
            // Mark the managed connection as dirty so it gets cleaned up.
            ivConn.setDirty(true);

            throw ce;
        }

        // The rollback event fires before the rc check, so listeners are told of the rollback even
        // when a nonzero code then raises an exception.
        if (cciTxn)
        {
            // Explicit rollback received for a locally started Cics Unit Of Work.
            ivConn.fireEvent(ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK, null);
            cciTxn = false;
        }

        if(rc != 0)
        {
            throw new LocalTransactionException(CICSMessageHelper.getString("ECI_TRAN_ENDED_UNKNOWN_ROLLBACK")
                                          , Integer.toString(rc));
        }

        ivConn.getLogHelper().traceExit(this,"rollback()",null);
    }

    /**
     * Sets cciTxn to specified value.
     *
     * @param t if true a Cics Unit of work has been started, false if not
     */
    void setCciTxn(boolean t)
    {
        cciTxn = t;
    }
    
    
    /**
     * Returns the cics connection
     * @return cics connection handle
     */
    CICSConnection getConnection()
    {
        return connHandle;
    }
    
    
    /**
     * Sets the cics connection
     * @param c cics connection
     */
    void setConnection(CICSConnection c)
    {                  
        connHandle = c;
    }

}

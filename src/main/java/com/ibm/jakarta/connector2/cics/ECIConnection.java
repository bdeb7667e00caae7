package com.ibm.jakarta.connector2.cics;

import com.ibm.ctg.client.Callbackable;

import jakarta.resource.ResourceException;
import jakarta.resource.cci.Interaction;
import jakarta.resource.cci.LocalTransaction;
import jakarta.resource.cci.Record;

/**
 * ECIConnection is the application's handle on an ECIManagedConnection: it
 * creates the ECIInteractions that call CICS programs and the
 * CCILocalTransactions that group those calls into one unit of work.
 *
 * @see com.ibm.jakarta.connector2.cics.CICSConnection
 * @see com.ibm.jakarta.connector2.cics.ECIInteraction
 * @see jakarta.resource.cci.Connection
 */
public class ECIConnection extends CICSConnection {

	/**
	 * Constructs an ECIConnection with an association back to its managed connection.
	 *
	 * @param mgdConn the ECIManagedConnection fronted by this connection
	 */
	ECIConnection(ECIManagedConnection mgdConn) {
		super(mgdConn);
	}

	/**
	 * Creates an interaction through which CICS programs are called.
	 *
	 * @return the interaction
	 * @throws ResourceException if the connection is closed
	 */
	public Interaction createInteraction() throws ResourceException {
		getLogHelper().traceEntry(this, "createInteraction()", null);
		// A closed connection creates no interaction.
		checkOpen();
		ECIInteraction eciInter = new ECIInteraction(this);
		getLogHelper().traceExit(this, "createInteraction()", null);
		return eciInter;
	}

	/**
	 * Creates a local transaction that makes the program calls on this connection one unit of work.
	 *
	 * @return the local transaction
	 * @throws ResourceException if the connection is closed
	 */
	public LocalTransaction getLocalTransaction() throws ResourceException {
		getLogHelper().traceEntry(this, "getLocalTransaction()", null);
		checkOpen();
		CCILocalTransaction txn = new CCILocalTransaction(this);
		// The transaction traces through this connection's log helper.
		txn.setLog(getLogHelper());
		getLogHelper().traceExit(this, "getLocalTransaction()", null);
		return txn;
	}

	/**
	 * Calls CICS through the managed connection.
	 *
	 * @param spec the ECIInteractionSpec
	 * @param in the input record
	 * @param out the output record
	 * @param callback the callback of an earlier SYNC_SEND for a SYNC_RECEIVE, else null
	 * @param ewlmToken the correlator that flows with the call, or null
	 * @return the callback of a SYNC_SEND, else as the managed connection returns it
	 * @throws ResourceException if the call fails
	 */
	Callbackable call(ECIInteractionSpec spec, Record in, Record out, Callbackable callback, byte[] ewlmToken)
			throws ResourceException {
		// The cast assumes the factory is an ECIConnectionFactory; the flag is passed with each
		// call.
		boolean nonManaged = ((ECIConnectionFactory) getConnectionFactory()).isNonManaged();
		return ((ECIManagedConnection) mc).call(this, spec, in, out, callback, nonManaged, ewlmToken);
	}

	/**
	 * Throws an IllegalStateException if this connection is closed or has no managed connection.
	 */
	void checkOpen() throws ResourceException {
		// A closed connection and one with no managed connection are both refused.
		if (closed || mc == null) {
			// This is the connector IllegalStateException, a ResourceException, so callers
			// catching ResourceException see it.
			jakarta.resource.spi.IllegalStateException ilEx = new jakarta.resource.spi.IllegalStateException(
					CICSMessageHelper.getString("ECI_CONN_CLOSED"));
			getLogHelper().traceEx(this, ilEx);
			throw ilEx;
		}
	}
}

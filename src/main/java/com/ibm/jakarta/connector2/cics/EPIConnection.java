package com.ibm.jakarta.connector2.cics;

import jakarta.resource.NotSupportedException;
import jakarta.resource.ResourceException;
import jakarta.resource.cci.Interaction;
import jakarta.resource.cci.LocalTransaction;
import jakarta.resource.cci.Record;

/**
 * EPIConnection is the primary class that, in conjunction with EPIInteraction,
 * provides an object-orientated abstraction of the underlying CICS External
 * Presentation Interface (EPI).
 * 
 * <p>
 * It implements jakarta.resource.cci.Connection, and can produce interactions
 * via the createInteraction method, and then invoke these using the execute
 * method.
 * 
 * <p>
 * Connections may be closed by invoking the close method. However, as
 * connections are actually pooled in the application server, invoking this
 * method returns the physical connection to the pool.
 * 
 * @see com.ibm.jakarta.connector2.cics.CICSConnection
 * @see com.ibm.jakarta.connector2.cics.EPIInteraction
 * 
 * @see jakarta.resource.cci.Connection
 * @see jakarta.resource.cci.Interaction
 */
public final class EPIConnection extends CICSConnection {
	
	static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-Y20,5655-ZA1 (c) Copyright IBM Corp. 2000, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	public final static String CLASS_VERSION = "@(#) java/com/ibm/connector2/cics/EPIConnection.java, client_java, c000 1.14.1.2 06/06/17 11:10:42";

	/**
	 * True if an Interaction instance has been produced, false otherwise.
	 */
	private boolean interactionAssigned;

	/**
	 * The instance of EPIInteraction.
	 */
	private EPIInteraction epiInter;

	/**
	 * Constructs an EPIConnection instance with an association back to its MC.
	 * 
	 * @param mgdConn
	 *            An EPIManagedConnection instance which is fronted by this
	 *            connection
	 */
	EPIConnection(EPIManagedConnection mgdConn) {
		super(mgdConn);
	}

	/**
	 * Closes the connection by returning it to the pool. Once a connection is
	 * closed, it can no longer be used to interact with the CICS server.
	 * 
	 * @throws ResourceException
	 *             If there was an error in interacting with the resource.
	 * 
	 * @see jakarta.resource.cci.Connection#close()
	 */
	public void close() throws ResourceException {

		// A second close is harmless: the else branch only traces, so callers may close in finally
		// blocks without checking state.
		getLogHelper().traceEntry(this, "close()", null);
		if (!isClosed()) {
			try {
				// The interaction is closed first so it cannot keep using the managed connection
				// after the handle goes back to idle.
				if (interactionAssigned) {
					epiInter.close();
				}
				((EPIManagedConnection) mc).returnToIdle(this);
			} finally {
				// In finally so the handle is marked closed even when closing the interaction or
				// returning to idle throws; otherwise a failed close would leave a usable handle.
				super.close();
			}
			getLogHelper().traceExit(this, "close()", null);
		} else {
			// Closing an already closed connection only logs a debug message
			getLogHelper().traceDebug(this,
					"close() called on already closed EPIConnection");
		}
	}

	/**
	 * Creates an interaction instance through which operations can be performed
	 * on the Back-End.
	 * 
	 * @return The interaction instance
	 * @throws ResourceException
	 *             If there was an error in interacting with the resource.
	 * 
	 * @see jakarta.resource.cci.Interaction
	 */
	public Interaction createInteraction() throws ResourceException {
		getLogHelper().traceEntry(this, "createInteraction()", null);
		if (!isClosed()) {
			// One interaction per connection: the flag is cleared only by interactionClosed, so a
			// second call before that throws NotSupportedException.
			if (!interactionAssigned) {
				// Create new EPI Interaction with this Connection
				epiInter = new EPIInteraction(this);
				interactionAssigned = true;
				// toString is built only at trace level 2 or above, which avoids the cost on the
				// normal path.
				if (getLogHelper().getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
					getLogHelper().traceExit(this, "createInteraction()",
							epiInter.toString());
				}
				return epiInter;
			} else {
				// Only one interaction is supported on a connection
				NotSupportedException nsEx = new NotSupportedException(
						CICSMessageHelper.getString("EPI_CONN_ONLYONE_INTERACTION"));
				getLogHelper().traceEx(this, nsEx);
				throw nsEx;
			}
		} else {
			// The fully qualified name is used because the spi IllegalStateException would
			// otherwise clash with java.lang.IllegalStateException.
			jakarta.resource.spi.IllegalStateException ilEx = new jakarta.resource.spi.IllegalStateException(
					CICSMessageHelper.getString("EPI_CONN_CLOSED"));
			getLogHelper().traceEx(this, ilEx);
			throw ilEx;
		}
	}

	/**
	 * The local transaction mechanism is not supported by the CICS EPI
	 * Resource Adapter.
	 * 
	 * @return NA
	 * 
	 * @throws ResourceException
	 *             Unconditional
	 * @throws NotSupportedException
	 *             Unconditional
	 * 
	 * @see jakarta.resource.cci.Connection#getLocalTransaction()
	 */
	public LocalTransaction getLocalTransaction() throws ResourceException {
		// Always throws, whatever the connection state; the metadata from the factory also reports
		// no local transaction support.
		throw new NotSupportedException(
				CICSMessageHelper.getString("EPI_CONN_NOTXN_SUPP"));
	}

	/**
	 * Performs an interaction on the Back-End; the interaction used being
	 * specified by the passed in parameter spec.
	 * 
	 * @param spec
	 *            An instance of EPIInteractionSpec
	 * @param in
	 *            A jakarta.resource.cci.Record instance
	 * @param out
	 *            The response record
	 * @return The interaction status
	 * @throws ResourceException
	 *             If there was an error in interacting with the resource.
	 * 
	 * @see com.ibm.jakarta.connector2.cics.EPIInteractionSpec
	 * @see jakarta.resource.cci.Record
	 */
	boolean call(EPIInteractionSpec spec, Record in, Record out)
			throws ResourceException {
		// spec is dereferenced only when tracing at level 2 or above, so a null spec passes this
		// point and is left to the managed connection.
		if (getLogHelper().getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
			getLogHelper().traceEntry(this, "call()", spec.toString());
		}
		// All work is delegated to the managed connection, passing this handle so it can check the
		// handle owns the current session.
		boolean bReturn = ((EPIManagedConnection) mc).call(this, spec, in, out);
		getLogHelper().traceExit(this, "call()", null);
		return bReturn;
	}

	/**
	 * Informs this instance that the associated Interaction instance has been closed.
	 */
	void interactionClosed() {
		getLogHelper().traceEntry(this, "interactionClosed()", null);
		// Frees the slot so createInteraction can hand out a new interaction; epiInter still holds
		// the old reference until it is replaced.
		interactionAssigned = false;
		getLogHelper().traceExit(this, "interactionClosed()", null);
	}
}

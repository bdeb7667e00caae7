package com.ibm.jakarta.connector2.cics;

import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.IDID;
import com.ibm.ctg.client.JavaGateway;
import com.ibm.ctg.security.CICSPrincipal;
import com.ibm.ctg.security.SecureString;

import jakarta.resource.ResourceException;
import jakarta.resource.cci.Connection;
import jakarta.resource.cci.Record;
import jakarta.resource.spi.CommException;
import jakarta.resource.spi.ConnectionEvent;
import jakarta.resource.spi.ConnectionEventListener;
import jakarta.resource.spi.ConnectionRequestInfo;
import jakarta.resource.spi.ManagedConnection;
import jakarta.resource.spi.ManagedConnectionFactory;
import jakarta.resource.spi.ManagedConnectionMetaData;
import jakarta.resource.spi.ResourceAdapterInternalException;
import jakarta.resource.spi.ResourceAllocationException;
import jakarta.resource.spi.security.GenericCredential;
import jakarta.resource.spi.security.PasswordCredential;

import java.io.IOException;
import java.io.PrintWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;

import javax.security.auth.Subject;

/**
 * CICSManagedConnection is a class that defines the physical connection to CICS
 * that is managed by a CICSManagedConnectionFactory.
 *
 * All access to a CICS server is through a CICSManagedConnection. However,
 * applications do not directly deal with a CICSManageConnection object. They
 * interact with a CICSConnection object.
 */

/**
 *
 * <p>
 * A CICSManagedConnection directly manages a spacific physical connection to
 * CICS. Other objects, including CICSConnections, interact with CICS within the
 * context of a CICSManagedConnection. Applications using CICS services are
 * required to use a {@link CICSConnection} rather than a
 * CICSManagedConnection.
 * </p>
 * <p>
 * A {@link CICSManagedConnection} is always created by a
 * {@link CICSManagedConnectionFactory}.
 * </p>
 * <p>
 * Additionally, all CICSManagedConnection objects maintain a reference to a
 * {@link JavaGateway} class that defines the underlying physical connection to
 * CICS.
 * </p>
 *
 */
public abstract class CICSManagedConnection implements ManagedConnection {
    static final String copyright_notice = "Licensed Materials - Property of Acme 5724-I81,5655-Y20,5655-ZA1 " + "(c) Copyright Acme 2000, 2024 All Rights Reserved. " + "US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by GSA ADP Schedule " + "Contract with Acme.";
    public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/CICSManagedConnection.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    private static final String WAS390_MECHTYPE = "oid:1.3.18.0.2.30.1";
    private static Class<?> ibbClass;
    static {
        try {
            ibbClass = Class.forName("com.ibm.record.IByteBuffer");
        } catch (ClassNotFoundException e) {
            // do nothing
        }
    }
    /** a CICSManagedConnectionMetaData instance */
    private ManagedConnectionMetaData mcMeta = null;
    CICSLogHelper logHelper;
    /** Gateway URL */
    private String gatewayURL;
    /** CICS Server */
    private String server;
    /** User Id */
    private String userid;
    /** password */
    private SecureString password;
    /** Realm name if present */
    private String realmName;
    /** Unique Security Name if present */
    private String uniqueSecurityName;
    /** Identify if authenticated */
    private boolean isAuthenticated = false;
    /** IDID if present */
    private IDID idid = ECIRequest.IDID_EMPTY;
    /** Request Exit Definitions */
    private String requestExits;
    /** Applid if present */
    private String applid;
    /** ApplidHLQ if present */
    private String applidHLQ;
    /** CTG Server port */
    private int port;
    /** gateway socket connect timeout */
    private int socketConnectTimeout;
    /** Client Security */
    private String clientSecurity;
    /** Server Security */
    private String serverSecurity;
    /** Keyring Class Name */
    private String keyRingClass;
    /** Keyring Password */
    private SecureString keyRingPassword;
    /** Cipher Suites */
    private String cipherSuites;
    /** Intercept plugin Name */
    private String interceptPlugin;
    /** TrackingToken name */
    private String trackingToken;
    /** the CICSConnection stack **/
    private Stack<CICSConnection> connectionStack = new Stack<CICSConnection>();
    /** The current CICSConnection **/
    private CICSConnection currentConnection;
    /** ConnectionEventListeners list */
    protected ArrayList<ConnectionEventListener> listeners = new ArrayList<ConnectionEventListener>(1);
    /** JavaGateway instance for this managed connection */
    private JavaGateway jgate;
    /** Is this connection dirty */
    private boolean dirty = false;
    /** The ManagedConnectionFactory used to create this */
    CICSManagedConnectionFactory mcf;
    /** is cleanup for this managed connection in progress */
    private boolean cleanupInitiated = false;
    /** Has destroy been called on this Managed Connection */
    private boolean destroyed = false;
    private static final boolean DEBUG_CREDS = false;
    /** Is the connection local or remote */
    private boolean local;

    /**
     * Constructs a CICSManagedConnection from the settings of the given
     * factory and the credentials found in the subject or request info.
     *
     * @param inMcf
     *            The factory that creates this managed connection.
     * @param security
     *            The security subject, may be null.
     * @param connReq
     *            The connection request info, may be null.
     */
    CICSManagedConnection(CICSManagedConnectionFactory inMcf, Subject security, ConnectionRequestInfo connReq) {
        logHelper = new CICSLogHelper();
        // The log writer and trace level are copied from the factory before anything is traced, so
        // construction tracing follows the factory's settings.
        this.setLogWriter(inMcf.getLogWriter());
        logHelper.setTraceLevel(inMcf.getLogHelper().getTraceLevel());
        if (logHelper.getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            StringBuffer tsb = new StringBuffer("MgdConnFctry=");
            tsb.append(inMcf.toString());
            tsb.append("  ConnectionReqInfo=");
            if (connReq != null) {
                tsb.append(connReq.toString());
            } else {
                tsb.append("null");
            }
            logHelper.traceEntry(this, "super()", tsb.toString());
        }
        this.gatewayURL = inMcf.getConnectionURL();
        this.server = inMcf.getServerName();
        // The port and timeout are parsed from the factory's string values. A null or non-numeric
        // value throws NumberFormatException from the constructor.
        this.port = Integer.parseInt(inMcf.getPortNumber());
        this.requestExits = inMcf.getRequestExits();
        this.applid = inMcf.getApplid();
        this.applidHLQ = inMcf.getApplidQualifier();
        this.socketConnectTimeout = Integer.parseInt(inMcf.getSocketConnectTimeout());
        this.clientSecurity = inMcf.getClientSecurity();
        this.serverSecurity = inMcf.getServerSecurity();
        this.keyRingClass = inMcf.getKeyRingClass();
        // The keyring password is wrapped even when the factory value is null, so keyRingPassword
        // itself is never null.
        this.keyRingPassword = new SecureString(inMcf.getKeyRingPassword());
        this.cipherSuites = inMcf.getCipherSuites();
        this.interceptPlugin = inMcf.getInterceptPlugin();
        this.trackingToken = inMcf.getTrackingToken();
        this.local  = inMcf.isLocal();
        this.mcf = inMcf;
        // Credentials are resolved after mcf is assigned but before the fields below are set.
        // getCredentials uses the factory passed in as an argument and writes the isAuthenticated
        // field as it runs.
        User creds = getCredentials(mcf, security, connReq);

        userid = creds.getUserid();
        password = new SecureString(creds.getPassword());

        idid = creds.getIdid();
        logHelper.traceDebug(this, "IDID = " + idid.toString());

        logHelper.traceExit(this, "super()", null);
    }

    /**
     * Returns the Gateway URL
     *
     * @return The Gateway URL
     *
     */
    String getGatewayURL() {
        return gatewayURL;
    }

    /**
     * Returns the Server Name
     *
     * @return The CTG Server Name
     *
     */
    String getServer() {
        return server;
    }

    /**
     * Returns the Userid
     *
     * @return The User Name
     *
     */
    String getUserid() {
        return userid;
    }

    /**
     * Returns the Applid
     *
     * @return The Applid
     *
     */
    String getApplid() {
        return applid;
    }

    /**
     * Returns the Applid Qualifier
     *
     * @return The Applid Qualifier
     *
     */
    String getApplidQualifier() {
        return applidHLQ;
    }

    /**
     * Returns the Request Exits Definitions
     *
     * @return The Request Exits Definitions
     *
     */
    String getRequestExits() {
        return requestExits;
    }

    void setUserid(String newUserid) {
        userid = newUserid;
    }

    /**
     * Returns the Password
     *
     * @return The Password
     *
     */
    String getPassword() {
        return password.getString();
    }

    void setPassword(String newPassword) {
        password = new SecureString(newPassword);
    }

    /**
     * Returns the Gateway Server Port Number
     *
     * @return The Gateway Server Port Number
     *
     */
    int getPort() {
        return port;
    }

    String getRealmName() {
        return realmName;
    }

    String getUniqueSecurityName() {
        return uniqueSecurityName;
    }

    IDID getIDID() {
        return idid;
    }

    void setIDID(IDID newIDID) {
        idid = newIDID;
    }

    /**
     * Returns the Socket Connect Timeout Interval
     *
     * @return The Socket Connect Timeout Interval
     *
     */
    int getSocketConnectTimeout() {
        return socketConnectTimeout;
    }

    /**
     * Returns the Client Security Definitions
     *
     * @return The Client Security Definitions
     *
     */
    String getClientSecurity() {
        return clientSecurity;
    }

    /**
     * Returns the Server Security Definitions
     *
     * @return The Server Security Definitions
     *
     */
    String getServerSecurity() {
        return serverSecurity;
    }

    /**
     * Returns the Key Ring Class
     *
     * @return The Key Ring Class
     *
     */
    String getKeyRingClass() {
        return keyRingClass;
    }

    /**
     * Returns the Key Ring Password
     *
     * @return The Key Ring Password
     *
     */
    String getKeyRingPassword() {
        return keyRingPassword.getString();
    }

    /**
     * Returns the Cipher Suites
     *
     * @return The Cipher Suites
     *
     */
    String getCipherSuites() {
        return cipherSuites;
    }

    /**
     * Returns the Debug Tracking Token
     *
     * @return The Debug Tracking Token
     *
     */
    String getTrackingToken() {
        // A null tracking token is reported as the string "false", so callers never receive null.
        if (trackingToken==null) return "false"; //The debug off default
        return trackingToken;
    }

    /**
     * {@inheritDoc}
     *
     * <br><br>
     * Retrieves the log writer for this CICSManagedConnection instance
     *
     */
    public PrintWriter getLogWriter() {
        return logHelper.getLogWriter();
    }

    /**
     * {@inheritDoc}
     *
     * <br><br>
     * Set the log writer for this CICSManagedConnection instance
     *
     */
    public void setLogWriter(PrintWriter newLog) {
        logHelper.setLogWriter(newLog);
    }

    /**
     * Returns the log helper class
     *
     * @return The CICSLogHelper class
     */
    CICSLogHelper getLogHelper() {
        return logHelper;
    }

    /**
     * Retrieves the ManagedConnectionFactory instance
     *
     */
    ManagedConnectionFactory getManagedConnectionFactory() {
        return mcf;
    }

    /**
     * Sets the ManagedConnectionFactory instance
     *
     */
    void setManagedConnectionFactory(CICSManagedConnectionFactory newMCF) {
        mcf = newMCF;
    }

    /**
     * Sets the current state of this managed connection to dirty This is done
     * when a method call fails in a way that the underlying connection should
     * be demised.
     *
     * @param flag
     *            True or false depending on if we are dirty or not.
     */
    void setDirty(boolean flag) {
        if (logHelper.getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            logHelper.traceEntry(this, "setDirty()", new Boolean(flag).toString());
        }
        // Setting the flag back to false sends no event. Only a transition to dirty notifies
        // listeners, and it does so even if the connection was already dirty.
        dirty = flag;
        if (dirty) {
            // Passing null makes fireEvent use the current handle, which may itself be null if no
            // handle is attached.
            fireEvent(ConnectionEvent.CONNECTION_ERROR_OCCURRED, null);
        }
        logHelper.traceExit(this, "setDirty()", null);
    }

    /**
     * Obtains the current state of this managed connection
     *
     * @return true if the connection is dirty
     *         false if the connection isn't dirty
     */
    boolean isDirty() {
        if (logHelper.getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            logHelper.traceEntry(this, "isDirty()", null);
            logHelper.traceExit(this, "isDirty()", new Boolean(dirty).toString());
        }
        return dirty;
    }

    /**
     * Has destroy been called on this ManagedConnection
     *
     * @return true if destroy has been called.
     *         false otherwise.
     *
     */
    boolean isDestroyed() {
        if (logHelper.getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            logHelper.traceEntry(this, "isDestroyed()", null);
            logHelper.traceExit(this, "isDestroyed()", new Boolean(destroyed).toString());
        }
        return destroyed;
    }

    boolean isLocal() {
        return local;
    }

    /**
     * Is cleanup currently in progress on this ManagedConnection
     *
     * @return true if cleanup is in progress.
     *         false otherwise.
     */
    boolean isCleanupInitiated() {
        if (logHelper.getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            logHelper.traceEntry(this, "isCleanupInitiated()", null);
            logHelper.traceExit(this, "isCleanupInitiated()", new Boolean(cleanupInitiated).toString());
        }
        return cleanupInitiated;
    }

    boolean isConnectionStackEmpty() {
        return connectionStack.empty();
    }

    /**
     * get the current connection instance
     *
     * @return the current connection being used within this context.
     *         or null if there is no current connection.
     */
    CICSConnection getCurrentConnection() {
        return currentConnection;
    }

    /**
     * Push the current connection, if any, onto the stack of connections and
     * make the new connection the current one.
     *
     * @param newConn The new connection
     *
     * @throws ResourceException If Managed Connection is already dirty
     */
    synchronized void setCurrentConnection(CICSConnection newConn) throws ResourceException {
        if (logHelper.getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            logHelper.traceEntry(this, "setCurrentConnection()", newConn.toString());
        }
        // Any new handle must be refused once the connection is dirty. The error event has already
        // gone to listeners, who are expected to destroy it.
        if (!dirty) {
            // final check - if the current connection is null, assume that there weren't any connections and set the current connection
            if (currentConnection != null) {
                logHelper.traceDebug(this, "pushing current connection onto the stack");
                // The previous current handle is kept on the stack, so closing the newest handle
                // makes the one before it current again (last in, first out).
                connectionStack.push(currentConnection);
            }
            currentConnection = newConn;
            logHelper.traceExit(this, "setCurrentConnection()", null);
        } else {
            ResourceException rExp = new jakarta.resource.spi.IllegalStateException(CICSMessageHelper.getString("FRAME_MGDCON_DIRTY"));
            logHelper.traceEx(this, rExp);
            throw rExp;
        }
    }

    /**
     * Remove (close) an individual connection from the managed connection.
     *
     * @param conn The connection to close
     *
     * @throws ResourceException If any failure occurs during close.
     */
    void closeConnection(CICSConnection conn) throws ResourceException {
        if (logHelper.getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            logHelper.traceEntry(this, "closeConnection()", conn.toString());
        }
        // During cleanup each handle's close() calls back into this method. The flag stops those
        // calls from changing the stack and the current handle while cleanup is working through
        // them, and it also suppresses the closed events.
        if (!cleanupInitiated) {
            removeConnection(conn);
            // then, fire the event to the listeners, if there are any open ones.
            if (listeners.size() != 0) {
                logHelper.traceDebug(this, "Firing The Closed Event");
                // The event carries the handle that was closed, not the handle that is now
                // current.
                fireEvent(ConnectionEvent.CONNECTION_CLOSED, conn);
            }
        }
        logHelper.traceExit(this, "closeConnection()", null);
    }

    /**
     * remove the given connection from the connection list
     *
     */
    synchronized void removeConnection(CICSConnection conn) throws ResourceException {

        if (logHelper.getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            logHelper.traceEntry(this, "removeConnection()", conn.toString());
        }
        // is the current connection the one that is being reset ?
        if (conn != currentConnection) {
            logHelper.traceDebug(this, "connection being removed is not the current connection");
            connectionStack.remove(conn);
        } else {
            logHelper.traceDebug(this, "connection being removed is the current connection");
            currentConnection = null;
            if (connectionStack.isEmpty()) {
                logHelper.traceDebug(this, "The last Connection is being removed");
            } else {
                logHelper.traceDebug(this, "popping current connection off the stack");
                // When the current handle is removed, the most recently pushed handle becomes
                // current. With an empty stack the current handle stays null.
                currentConnection = connectionStack.pop();
            }
        }
        logHelper.traceExit(this, "removeConnection()", null);
    }

    /**
     * Used by an application server to associate a Managed Connection with the
     * CICSConnection instance, the instance being passed as an input parameter.
     *
     * @throws ResourceException
     *             Thrown by the Resource Adapter to indicate an error.
     *
     * @throws IllegalStateException
     *             Thrown if the ManagedConnection is in an illegal state for
     *             this method.
     *
     * @param Connection
     *            CICSConnection instance
     */
    public void associateConnection(Object Connection) throws ResourceException {
        if (logHelper.getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            logHelper.traceEntry(this, "super().associateConnection()", Connection.toString());
        }

        if (!dirty) {
            CICSConnection conn = (CICSConnection) Connection;
            CICSManagedConnection cmc = null;
            // disassociate the connection from the old managed connection if
            // needed
            if (conn.isDisassociated() == false) {
                try {
                    cmc = conn.getManagedConnection();
                } catch (ResourceException re) {
                    // ignored
                }
            }
            if (cmc != null) {
                // This removal runs against the other managed connection's lock, not this one's,
                // and it happens before the handle is pushed here.
                cmc.removeConnection(conn);
            }
            conn.setManagedConnection(this);
            setCurrentConnection(conn);
            logHelper.traceExit(this, "super().associateConnection()", null);
        } else {
            ResourceException rExc = new jakarta.resource.spi.IllegalStateException(CICSMessageHelper.getString("FRAME_MGDCON_DIRTY"));
            logHelper.traceEx(this, rExc);
            throw rExc;
        }
    }

    /**
     * Retrieves the number of Connections in the connection stack.
     *
     * @return The number of Connections in the connection stack.
     */
    int getConnectionCount() {
        // The count is the stacked handles plus one for the current handle, if any. For example,
        // two stacked handles and a current handle give 3.
        int count = connectionStack.size();
        if (currentConnection != null) {
            count++;
        }
        return count;
    }

    /**
     * Add a ConnectionEventListener Reference to the ConnectionEventListeners
     * list
     *
     * @param newListener
     *            a new ConnectionEventListener instance
     */
    public void addConnectionEventListener(ConnectionEventListener newListener) {
        // Duplicate registrations are ignored, so each listener receives each event once.
        if (listeners.contains(newListener) == false) {
            listeners.add(newListener);
        }
    }

    /**
     * Remove a ConnectionEventListener Reference from the
     * ConnectionEventListeners list
     *
     * @param Listener
     *            the ConnectionEventListener instance to remove
     */
    public void removeConnectionEventListener(ConnectionEventListener Listener) {
        listeners.remove(Listener);
    }

    /**
     * fire an event to all listeners
     *
     * @param eventType
     *            The event number to fire.
     * @param conn
     *            The currently in-context connection.
     *            If null then the current connection should be used
     */
    void fireEvent(int eventType, Connection conn) {
        if (logHelper.getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            StringBuffer tsb = new StringBuffer("event id=");
            tsb.append(Integer.toString(eventType));
            tsb.append(" connection=");
            tsb.append(conn);
            logHelper.traceEntry(this, "fireEvent()", tsb.toString());
        }
        ConnectionEvent cEvent = new ConnectionEvent(this, eventType);
        // if the connection to be passed is null then use the current
        // connection
        if (conn == null) {
            // With a null argument the event carries the current handle, which is null when no
            // handle is attached.
            cEvent.setConnectionHandle(currentConnection);
        } else {
            cEvent.setConnectionHandle(conn);
        }
        // then, fire...
        if (logHelper.getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_INTERNAL) {
            StringBuffer tsb = new StringBuffer("Firing to ");
            tsb.append(listeners.size());
            tsb.append(" listeners");
            logHelper.traceDebug(this, tsb.toString());
        }
        // The loop runs over a copy, so a listener removed or added from inside a callback does
        // not disturb it: every listener present before the loop is called for this event.
        ArrayList<ConnectionEventListener> firing = new ArrayList<ConnectionEventListener>(listeners);
        int listenerCount = firing.size();
        for (int i = 0; i < listenerCount; ++i) {
            if (logHelper.getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_INTERNAL) {
                StringBuffer tsb = new StringBuffer("Firing to listener ");
                tsb.append(i);
                logHelper.traceDebug(this, tsb.toString());
            }
            ConnectionEventListener listener = firing.get(i);
            switch (eventType) {
            case ConnectionEvent.CONNECTION_CLOSED:
                listener.connectionClosed(cEvent);
                break;
            case ConnectionEvent.LOCAL_TRANSACTION_COMMITTED:
                listener.localTransactionCommitted(cEvent);
                break;
            case ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK:
                listener.localTransactionRolledback(cEvent);
                break;
            case ConnectionEvent.CONNECTION_ERROR_OCCURRED:
                listener.connectionErrorOccurred(cEvent);
                break;
            case ConnectionEvent.LOCAL_TRANSACTION_STARTED:
                listener.localTransactionStarted(cEvent);
                break;
            default:
                // Event types other than the five listed reach no listener, although the event
                // object is still built.
                ; // unknown event types are ignored
            }
        }
        logHelper.traceExit(this, "fireEvent()", null);
    }

    boolean isReconnectable() {
        return true;
    }

    /**
     * Returns the JavaGateway class for this ManagedConnection
     *
     * @returns the Gateway class associated with this managed connection.
     *
     * @throws IOException
     *             If there is failure opening the connection.
     *
     * @throws ResourceException
     *             If an authentication failure occurs.
     */
    JavaGateway getGateway() throws IOException, ResourceException {
        logHelper.traceEntry(this, "getGateway()", null);

        // The gateway is built and opened only once, on first use. Later calls reuse the same
        // JavaGateway and reopen it if it has closed, so changes made to the settings after the
        // first call do not reach the gateway.
        if (jgate == null) {
            jgate = new JavaGateway();
            jgate.setURL(gatewayURL);
            jgate.setPort(port);
            jgate.setSocketConnectTimeout(socketConnectTimeout);
            if (clientSecurity != null && serverSecurity != null) {
                jgate.setSecurity(clientSecurity, serverSecurity);
            }

            Properties protoProps = new Properties();
            // The factory object itself is passed in the protocol properties, not a string.
            protoProps.put("MCFToken", getManagedConnectionFactory());

            if (interceptPlugin != null) {
                protoProps.put("gateway.intercept.plugin", interceptPlugin);
            }

            //Set Request Exits if any are defined
            if (requestExits != null) {
                jgate.setRequestExits(requestExits);
            }

            //Pass Applid to protoProps if defined
            if (applid != null) {
                protoProps.put("CTG_APPLID", applid);
            }

            //Pass ApplidHLQ to protoProps if defined
            if (applidHLQ != null) {
                protoProps.put("CTG_APPLIDQUALIFIER", applidHLQ);
            }

            if (keyRingClass != null) {
                logHelper.traceDebug(this, "Setting SSL Keyring Property");
                protoProps.setProperty("SslKeyRingClass", keyRingClass);
            }

            // This compares the wrapped value with null, not the SecureString. The factory's
            // keyring password was wrapped in the constructor, so the SecureString itself is not
            // null.
            if (keyRingPassword.getString() != null) {
                logHelper.traceDebug(this, "Setting SSL Password Property");
                // SSL options get set here
                protoProps.setProperty("SslKeyRingPassword", keyRingPassword.getString());
            }

            // allow subclasses to set any additional/custom properties.
            addCustomProtocolProperties(protoProps);

            // getProtocol is read after setURL, so the protocol comes from the configured URL. An
            // SSL URL without a keyring class marks this connection dirty, which notifies
            // listeners, before the exception is thrown.
            if (jgate.getProtocol().equalsIgnoreCase("SSL")) {
                if (keyRingClass == null) {
                    setDirty(true);
                    CommException cExc = new CommException(CICSMessageHelper.getString("FRAME_MGDCON_NOSSLKEYRING"));
                    logHelper.traceEx(this, cExc);
                    throw cExc;
                }
                if (cipherSuites != null) {
                    protoProps.setProperty("SslCipherSuites", cipherSuites);
                }

            }
            // Protocol properties must be set before open(). The SSL checks above run before this
            // call so that a misconfigured connection is never opened.
            jgate.setProtocolProperties(protoProps);
            jgate.open();
        }

        // The dirty check comes after construction, so the first call can open a gateway and still
        // throw if the connection was already dirty. The gateway stays assigned for destroy to
        // close.
        if (dirty == false) {
            // reconnect if possible
            if (jgate.isOpen() == false && isReconnectable() == true) {
                jgate.open();
            }
            logHelper.traceExit(this, "getGateway()", jgate.toString());
            return jgate;
        } else {
            ResourceException rExc = new jakarta.resource.spi.IllegalStateException(CICSMessageHelper.getString("FRAME_MGDCON_DIRTY"));
            logHelper.traceEx(this, rExc);
            throw rExc;
        }
    }    /* getGateway */

    /**
     * Override this method to set custom or additional properties
     * @param protoProps the protocol properties for the gateway
     */

    void addCustomProtocolProperties(Properties protoProps) {

    }

    /**
     * {@inheritDoc}
     *
     * <br>
     * cleanup is used to cleanup the pooled connections and related
     * resources associated with this managed connection.
     */
    public void cleanup() throws ResourceException {
        logHelper.traceEntry(this, "super().cleanup()", null);

        int trcLevel = logHelper.getRealTraceLevel();
        // After destroy the stack field may have been set to null, so cleanup must not touch the
        // handles.
        if (destroyed) {
            //Already been destroyed so shouldn't need to clean the connections up
            logHelper.traceDebug(this, "cleanup called after destroy!");
        } else {
            // This flag is set before any handle is closed. Each handle's close() then leaves the
            // stack alone, so the loop below can walk the stack by index without it shrinking
            // underneath.
            cleanupInitiated = true;
            // if the currentConnection is not null then close it.
            if (currentConnection != null) {
                if (trcLevel >= CICSLogTraceLevels.RAS_TRACE_INTERNAL) {
                    logHelper.traceDebug(this, "current connection to be closed");
                }
                try {
                    // A failure closing one handle is traced and skipped so that the remaining
                    // handles are still closed.
                    currentConnection.close();
                } catch (ResourceException re) {
                    logHelper.traceEx(this, re);
                }
                currentConnection = null;
            }
            // are there any connections on the stack that need closing
            if (trcLevel >= CICSLogTraceLevels.RAS_TRACE_INTERNAL) {
                StringBuffer sb = new StringBuffer("There are ");
                sb.append(connectionStack.size());
                sb.append(" other open connections on this managed connection");
                logHelper.traceDebug(this, sb.toString());
            }
            // close each of the connections in the stack one by one, by index
            // rather than with an iterator.
            for (int i = 0; i < connectionStack.size(); i++) {
                Connection conn = connectionStack.get(i);
                try {
                    conn.close();
                } catch (ResourceException re) {
                    logHelper.traceEx(this, re);
                }
            }
            // The stack is emptied in one step after all closes, and the flag is cleared only
            // afterwards. The connection can then be reused with no current handle.
            connectionStack.removeAllElements();
            cleanupInitiated = false;
        }
        logHelper.traceExit(this, "super().cleanup()", null);
    }

    /**
     * {@inheritDoc}
     *
     * <br>
     * destroy closes the gateway, if it is open, and releases the resources
     * held by this managed connection.
     */
    public void destroy() throws ResourceException {
        logHelper.traceEntry(this, "super().destroy()", null);

        // This is set first, so cleanup called after destroy takes the early branch even if
        // closing the gateway fails.
        destroyed = true;
        // kill off the gateway if its open.
        if (jgate != null) {
            if (jgate.isOpen()) {
                try {
                    logHelper.traceDebug(this, "Closing the Gateway for this managed connection");
                    // An IOException while closing is ignored, so destroy still completes on a
                    // broken socket.
                    jgate.close();
                } catch (IOException ioe) {
                    // if the socket is already broken we don't care
                }
                // These fields are cleared only when the gateway was open. If the gateway was
                // never built or was already closed, the fields keep their values.
                jgate = null;
                gatewayURL = null;
                server = null;
                userid = null;
                password = null;
                clientSecurity = null;
                serverSecurity = null;
                connectionStack = null;
                mcf = null;
            }
        }
        logHelper.traceExit(this, "super().destroy()", null);
    }

    /**
     * get the byte[] associated with an IByteBuffer object
     *
     * @param input
     *            The record to interrogate
     *
     * @return the byte[] if input is an IByteBuffer or null. Never throws an
     *         exception if the IByteBuffer is invalid (it just returns null)
     */
    byte[] getIByteBufferBytes(Record input) {
        byte[] result = null;
        // Without the optional IByteBuffer class, or for any other record type, this returns null
        // and the caller has to fall back to another way of reading the record.
        if (ibbClass != null && ibbClass.isAssignableFrom(input.getClass())){
            try {
                // The helper is loaded by name on every call. If it is absent or cannot be
                // instantiated the result stays null, and any exception from getBytes itself is
                // not caught here.
                result = ((CICSManagedConnectionHelper)Class.forName("com.ibm.jakarta.connector2.cics.CICSManagedConnectionHelper").newInstance()).getBytes(input);
            } catch (IllegalAccessException | ClassNotFoundException | InstantiationException e) {
                //does nothing
            }
        }
        return result;
    }

    /**
     * set the byte[] associated with an IByteBuffer object
     *
     * @param output
     *            The IByteBuffer
     * @param bytes
     *            The byte[]
     *
     * @return true if the bytes were set
     */
    boolean setIByteBufferBytes(Record output, byte[] bytes) {
        boolean result = false;
        if (ibbClass != null && ibbClass.isAssignableFrom(output.getClass())){
           try {
               // If the helper cannot be loaded or instantiated the result stays false, so callers
               // see "not set" rather than an exception.
               result = ((CICSManagedConnectionHelper)Class.forName("com.ibm.jakarta.connector2.cics.CICSManagedConnectionHelper").newInstance()).setBytes(output, bytes);
           } catch (IllegalAccessException | ClassNotFoundException | InstantiationException e) {
               //does nothing
           }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     *
     * <br>
     * <br>
     * Retrieves the ManagedConnectionMetaData instance associated with the
     * ManagedConnection
     *
     */
    public ManagedConnectionMetaData getMetaData() {
        if (mcMeta == null) {
            mcMeta = new CICSManagedConnectionMetaData();
        }
        ((CICSManagedConnectionMetaData) mcMeta).setUserName(userid);
        return mcMeta;
    }

    /**
     * get the credentials for a new managed connection
     *
     * @param inMCF
     *            the managed connection factory
     * @param security
     *            the authentication credentials
     * @param connReq
     *            the connection request credentials
     *
     * @return the new credentials
     */
    User getCredentials(CICSManagedConnectionFactory inMCF, Subject security, ConnectionRequestInfo connReq) {

        logHelper.traceEntry(this, "getCredentials()", null);

        User creds = null;

        realmName = null;
        uniqueSecurityName = null;

        if (security == null)
            logHelper.traceDebug(this, "security is null");

        if (security != null) {

            logHelper.traceDebug(this, "security is not null");
            Set<CICSPrincipal> principalSet = security.getPrincipals(CICSPrincipal.class);

            logHelper.traceDebug(this, "CICSPrincipals set size " + principalSet.size());

            if (principalSet.size() > 0) {

                CICSPrincipal[] principalArray = principalSet.toArray(new CICSPrincipal[principalSet.size()]);

                for (int i = 0; i < principalArray.length; i++) {
                    logHelper.traceDebug(this, "CICSPrincipal item " + i + " realmName " + principalArray[i].getRealmName() + " uniqueSecurityName " + principalArray[i].getUniqueSecurityName() + " isAuthenticated="
                            + principalArray[i].isAuthenticated());

                    // Only the first element of the array supplies the realm name, unique security
                    // name and authenticated flag. Later principals are only traced. The order
                    // comes from the Set's toArray, so with more than one principal the chosen one
                    // is not defined by this code.
                    if (i == 0) {
                        realmName = principalArray[i].getRealmName();
                        uniqueSecurityName = principalArray[i].getUniqueSecurityName();
                        // This writes the instance field isAuthenticated, not a local variable, so
                        // the flag stays set on this managed connection after the constructor has
                        // run.
                        isAuthenticated = principalArray[i].isAuthenticated();
                        if (isAuthenticated == false) {
                            logHelper.traceMessage("Security credentials received from unauthenticated source");
                        }
                    }
                }
            }

            // More than one CICSPrincipal is traced but not rejected. Processing continues with
            // the first one.
            if (principalSet.size() > 1)
                logHelper.traceDebug(this, "CICSPrincipals size > 1. This is an invalid configuration");

            logHelper.traceDebug(this, "realmName = " + realmName);
            logHelper.traceDebug(this, "uniqueSecurityName = " + uniqueSecurityName);

            // WAS390Credential recognised on z/OS only
            if (CICSManagedConnectionFactory.zOS) {
                // Look for GenericCredential first
                creds = getGenericCreds(inMCF, security);
            }

            // look for a password credential next
            if (creds == null) {
                creds = getPasswordCreds(inMCF, security);
            }
        }

        // if we've still not got any creds, the connReq, or the MCF
        // itself needs to be looked at
        if (creds == null) {
            // The cast assumes any non-null request info is a CICSConnectionRequestInfo. Any other
            // ConnectionRequestInfo type fails here with a ClassCastException.
            CICSConnectionRequestInfo CICSConnReq = (CICSConnectionRequestInfo) connReq;
            // Request info is used only when it names a user. A request info that carries a
            // password but no user name falls through to the factory's user name and password.
            if (CICSConnReq != null && CICSConnReq.getUserName() != null) {
                logHelper.traceDebug(this, "Using credentials from ConnectionRequestInfo");
                creds = new User(CICSConnReq.getUserName(), CICSConnReq.getPassword());
            } else {
                logHelper.traceDebug(this, "Using credentials from ManagedConnectionFactory");
                creds = new User(inMCF.getUserName(), inMCF.getPassword());
            }
        }

        // process IDIB / IDIDs if present in security
        if (realmName != null && uniqueSecurityName != null) {
            // An IDID is attached only when the first CICSPrincipal supplied both a realm name and
            // a unique security name. Otherwise the credentials carry ECIRequest.IDID_EMPTY, so
            // the IDID is never null after this method returns.
            creds.setIdid(new IDID(uniqueSecurityName, realmName, isAuthenticated));
        } else {
            creds.setIdid(ECIRequest.IDID_EMPTY);
        }

        logHelper.traceExit(this, "getCredentials()", null);

        return creds;
    }

    private User getGenericCreds(CICSManagedConnectionFactory inMCF, Subject security) {

        logHelper.traceEntry(this, "getGenericCreds()", null);

        User genericCreds = null;
        // look for GenericCredentials Private first
        // Reading private credentials from a Subject can require a permission under a security
        // manager. The iterator is obtained inside doPrivileged for that reason.
        final Iterator<GenericCredential> privIt = AccessController.doPrivileged(new PrivilegedAction<Iterator<GenericCredential>>() {
            public Iterator<GenericCredential> run() {
                return security.getPrivateCredentials(GenericCredential.class).iterator();
            }
        });
        while (privIt.hasNext()) {
            try {
                // Each call to next() on the private-credential iterator also runs inside
                // doPrivileged, because the permission check can happen during iteration as well
                // as on access.
                final GenericCredential pc = AccessController.doPrivileged(new PrivilegedAction<GenericCredential>() {
                    public GenericCredential run() {
                        return privIt.next();
                    }
                });

                // Within each loop a later match overwrites an earlier one. Public credentials are
                // scanned after private ones, so a matching public credential takes precedence
                // over a matching private one.
                if (pc.getMechType().equals(WAS390_MECHTYPE)) {
                    // Generic credentials carry no password. The password is null, and the
                    // constructor wraps that null in a SecureString.
                    genericCreds = new User(pc.getName(), null);
                    genericCreds.setWAS390Cred(true);
                }
            } catch (ClassCastException e) {
                // Ignore
            }
        }
        // now get a WAS390Credential Public
        Iterator<GenericCredential> it = security.getPublicCredentials(GenericCredential.class).iterator();
        while (it.hasNext()) {
            try {
                GenericCredential gc = it.next();
                if (gc.getMechType().equals(WAS390_MECHTYPE)) {
                    genericCreds = new User(gc.getName(), null);
                    genericCreds.setWAS390Cred(true);
                }
            } catch (ClassCastException e) {
                // Ignore
            }
        }
        if (genericCreds == null) {
            logHelper.traceExit(this, "getGenericCreds()", "None");
        } else {
            logHelper.traceExit(this, "getGenericCreds()", "GenericCredentials");
        }

        return genericCreds;
    }

    private User getPasswordCreds(CICSManagedConnectionFactory inMCF, Subject security) {

        logHelper.traceEntry(this, "getPasswordCreds()", null);

        User passwordCreds = null;

        // look for private password credentials first
        final Iterator<PasswordCredential> it = AccessController.doPrivileged(new PrivilegedAction<Iterator<PasswordCredential>>() {
            public Iterator<PasswordCredential> run() {
                return security.getPrivateCredentials(PasswordCredential.class).iterator();
            }
        });

        while (it.hasNext()) {
            try {
                final PasswordCredential pc = AccessController.doPrivileged(new PrivilegedAction<PasswordCredential>() {
                    public PasswordCredential run() {
                        return it.next();
                    }
                });
                // Only a PasswordCredential bound to this exact factory is accepted, and the first
                // match ends the search. Credentials belonging to other factories in the same
                // Subject are skipped.
                if (pc.getManagedConnectionFactory().equals(inMCF) == false) {
                    continue;
                } else {
                    logHelper.traceDebug(this, "Using password credentials from private Security Subject");
                    // The password char array is copied into a String here. A null password array
                    // from the credential would make this line throw.
                    passwordCreds = new User(pc.getUserName(), new String(pc.getPassword()));
                    break;
                }
            } catch (ClassCastException e) {
                // ignore the things that are not password credentials
                continue;
            }
        }
        if (passwordCreds == null) {
            logHelper.traceExit(this, "getPasswordCreds()", "None");
        } else {
            logHelper.traceExit(this, "getPasswordCreds()", "PasswordCredentials");
        }
        logHelper.traceExit(this, "getPasswordCreds()", null);

        return passwordCreds;
    }

    /**
     * Maps a Gateway return code to a ResourceException.
     * Most return codes also mark this managed connection dirty so that it
     * is not reused.
     *
     * @param msg
     *            A description of what was running when the exception occured.
     *
     * @param gwRc
     *            The return code from Gateway
     *
     * @return ResourceException of the type appropriate to the return code
     */
    ResourceException mapGwRcToException(String msg, int gwRc) {
        getLogHelper().traceEntry(this, "checkGatewayReturnCode", null);

        // The numeric return code is kept as the exception's error code string.
        String gwRcVal = Integer.toString(gwRc);
        ResourceException ex = null;

        // Only some return codes mark the connection dirty. The two that map to
        // ResourceAdapterInternalException without a dirty flag, and the one that maps to
        // ResourceAllocationException, leave the connection usable. Every other code, including
        // unknown ones, marks it dirty and notifies listeners.
        switch (gwRc) {
        case 61441:
        case 61444:
            ex = new CommException(msg, gwRcVal);
            setDirty(true);
            break;
        case 61442:
            ex = new ResourceAdapterInternalException(msg, gwRcVal);
            break;
        case 61443:
            ex = new ResourceAdapterInternalException(msg, gwRcVal);
            setDirty(true);
            break;
        case 61445:
            ex = new ResourceAllocationException(msg, gwRcVal);
            break;
        case 61446:
            ex = new ResourceException(msg, gwRcVal);
            setDirty(true);
            break;
        case 61447:
            ex = new jakarta.resource.spi.SecurityException(msg, gwRcVal);
            setDirty(true);
            break;
        // Something unexpected happened
        default:
            ex = new ResourceException(msg, gwRcVal);
            setDirty(true);
            break;
        }

        getLogHelper().traceExit(this, "checkGatewayReturnCode", null);

        return ex;
    }

    /**
     * Returns a String representation of the current object
     *
     * @return a string representation of the current object
     */
    @Override
    public String toString() {
        StringBuffer tsb = new StringBuffer(super.toString());

        tsb.append(" gatewayURL=\"");
        tsb.append(gatewayURL);
        tsb.append("\" server=\"");
        tsb.append(server);
        tsb.append("\" Port=");
        tsb.append(port);
        tsb.append(" SocketConnectTimeout=");
        tsb.append(socketConnectTimeout);
        tsb.append(" Userid=");
        // Only whether a userid is present is shown, never its value. No password fields are
        // written.
        if (userid != null) {
            tsb.append("\"NOT NULL\"");
        } else {
            tsb.append("\"NULL\"");
        }
        if (clientSecurity != null) {
            tsb.append(" ClientSecurity=\"");
            tsb.append(clientSecurity);
            tsb.append("\"");
        }
        if (serverSecurity != null) {
            tsb.append(" ServerSecurity=\"");
            tsb.append(serverSecurity);
            tsb.append("\"");
        }
        if (keyRingClass != null) {
            tsb.append(" keyRingClass=\"");
            tsb.append(keyRingClass);
            tsb.append("\"");
        }
        return tsb.toString();
    }

    /**
     * Inner class to hold the credentials.
     */
    class User {
        private String userid;
        private String password;
        // identify if the credentials where a WAS390 generic
        private boolean WAS390Cred = false;
        private IDID idid = ECIRequest.IDID_EMPTY;

        User(String user, String pass) {
            this.userid = user;
            this.password = pass;
        }

        void setUserid(String user) {
            this.userid = user;
        }

        void setPassword(String pass) {
            this.password = pass;
        }

        void setWAS390Cred(boolean flag) {
            this.WAS390Cred = true;
        }

        String getUserid() {
            return this.userid;
        }

        String getPassword() {
            return this.password;
        }

        boolean isWAS390Cred() {
            return this.WAS390Cred;
        }

        IDID getIdid() {
            return idid;
        }

        void setIdid(IDID idid) {
            this.idid = idid;
        }

    }

}

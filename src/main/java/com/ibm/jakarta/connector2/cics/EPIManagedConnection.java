package com.ibm.jakarta.connector2.cics;

import com.ibm.connector2.cci.LogonLogoff;
import com.ibm.connector2.screen.IFieldAttrInfo;
import com.ibm.connector2.screen.IFieldData;
import com.ibm.connector2.screen.IFieldInfo;
import com.ibm.connector2.screen.IScreenInfo;
import com.ibm.connector2.screen.IScreenable;
import com.ibm.connector2.screen.ScreenException;
import com.ibm.ctg.epi.AID;
import com.ibm.ctg.epi.EPIException;
import com.ibm.ctg.epi.EPIGatewayException;
import com.ibm.ctg.epi.EPIRequestException;
import com.ibm.ctg.epi.EPITxnFailedException;
import com.ibm.ctg.epi.Field;
import com.ibm.ctg.epi.Screen;
import com.ibm.ctg.epi.Terminal;
import com.ibm.ctg.epi.TerminalException;

import jakarta.resource.NotSupportedException;
import jakarta.resource.ResourceException;
import jakarta.resource.cci.Record;
import jakarta.resource.cci.Streamable;
import jakarta.resource.spi.CommException;
import jakarta.resource.spi.ConnectionRequestInfo;
import jakarta.resource.spi.EISSystemException;
import jakarta.resource.spi.LocalTransaction;
import jakarta.resource.spi.ManagedConnectionMetaData;
import jakarta.resource.spi.ResourceAdapterInternalException;
import jakarta.resource.spi.ResourceAllocationException;
import jakarta.resource.spi.security.PasswordCredential;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Enumeration;
import java.util.Iterator;

import javax.security.auth.Subject;
import javax.transaction.xa.XAResource;

/**
 * This class represents a managed connection from an application server to a
 * CICS EPI Server. It implements all the required jakarta.resource.spi interfaces
 * 
 */
public final class EPIManagedConnection extends CICSManagedConnection {
    static final String copyright_notice = "Licensed Materials - Property of IBM " +
            "5724-I81,5655-Y20,5655-ZA1 " +
            "(c) Copyright IBM Corp. 2000, 2024 " +
            "All Rights Reserved. US Government Users " +
            "Restricted Rights - Use, duplication or disclosure " +
            "restricted by GSA ADP Schedule Contract with " +
            "IBM Corp.";
    public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/EPIManagedConnection.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    Terminal.EPISignOnType signonType;
    String deviceType;
    String encoding;
    int readTimeout;
    int installTimeout;
    String netname; 
    String logonLogoffClass;

    private Terminal term;
    private Screen scr;
    private int screenSize;
    private String termID;
    private String returnedNetName;
    private String tagId;
    
    /**
     * doConvertBytes is set when the screen encoding is unknown or differs from
     * the default encoding of the JVM.
     */
    private boolean doConvertBytes = false;
    
    private static final boolean STR_PERF_DISABLED = true;

    /**
     * logonLogoff is an instance of an implemetor of the com.ibm.connector2.cci.LogonLogoff interface
     */
    private LogonLogoff logonLogoff;

    private static final boolean USER_DEBUG = false;
    
    /**
     * This constant represents the product name as described in the ManagedConnectionMetaData
     */
    private static final String EIS_PRODUCT_NAME = "CICS EPI";


    /**
     *	Constructor
     */
	EPIManagedConnection(EPIManagedConnectionFactory eMcf, Subject security, EPIConnectionRequestInfo connReq) {
		super(eMcf, security, connReq);

        getLogHelper().traceEntry(this, "cstr()", null);

        // Copy the information from the connection factory to here
		setSignonType(eMcf.getSignonType());
        encoding = eMcf.getEncoding();
        logonLogoffClass = eMcf.getLogonLogoffClass();
        readTimeout = eMcf.getReadTimeout();

        // Check to see if device specified in Connection Request,
        // if not - use Connection Factory
        if ((connReq != null) && (connReq.getDeviceType() != null)) {
            deviceType = connReq.getDeviceType();
        } else {
            deviceType = eMcf.getDeviceType();
        }

        // Check to see if a net name was specified in the Connection Request
        if ((connReq != null) && (connReq.getNetName() != null)) {
            netname = connReq.getNetName();
        }
        
        installTimeout = eMcf.getInstallTimeout();
        
        getLogHelper().traceExit(this, "cstr()", null);
	}
	

    /**
    * The instance finalize method is called by the garbage collector when the managed connection is no
    * longer referenced.
    *
    * This method makes sure all resources used by the managed connection is released. It will call destroy(), 
    * and then pass on the call to finalize() onto the superclass.
    */
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }
    

   /**
    * Set SignOnType
    * 
    */
    void setSignonType(int newSignon) {
        // Only 1 selects signon incapable; every other value, including 0 and negatives, gives
        // signon capable.
        switch (newSignon) {
            case 1:
                this.signonType = Terminal.EPI_SIGNON_INCAPABLE;
                break;
            default:
                this.signonType = Terminal.EPI_SIGNON_CAPABLE; //this is the default behavior
                break;
        }
    }

   /**
    * Get SignOnType
    * 
    */
    int getSignonType() {
        return this.signonType.asInt();
    }

   /**
    * Set Encoding Type
    * 
    */
    void setEncoding(String strEncoding) {
        this.encoding = strEncoding;
    }

   /**
    * Get Encoding Type
    * 
    */
    String getEncoding() {
        return this.encoding;
    }

   /**
    * Set DeviceType
    * 
    */
    void setDeviceType(String strDevice) {
        this.deviceType = strDevice;
    }

   /**
    * Get Device Type
    * 
    */
    String getDeviceType() {
        return this.deviceType;
    }

   /**
    * Set Logon Logoff Class
    * 
    */
    void setLogonLogoffClass(String strLogonLogoff) {
        this.logonLogoffClass = strLogonLogoff;
    }

   /**
    * Get Logon Logoff Class
    * 
    */
    String getLogonLogoffClass() {
        return this.logonLogoffClass;
    }

   /**
    * Set Read Timeout
    * 
    */
    void setReadTimeout(int iReadTimeout) {
        this.readTimeout = iReadTimeout;
    }

   /**
    * Get Read Timeout
    * 
    */
    int getReadTimeout() {
        return this.readTimeout;
    }

	/**
	 * Sets the InstallTimeout value.
	 * This is the amount of time that the Managed Connection allows for the installation
	 * of the connection to the gateway to proceed.
	 * This value is passed to the Terminal connect call.
	 * 
	 * @param iInstallTimeout
	 */
	void setInstallTimeout(int iInstallTimeout)
	{
		this.installTimeout = iInstallTimeout;
	}

	/**
	 * Gets the InstallTimeout value.
	 * This is the amount of time that the Managed Connection allows for the installation
	 * of the connection to the gateway to proceed.
	 * This value is passed to the Terminal connect call.
	 * 
	 * @return int
	 */
	int getInstallTimeout()
	{
		return this.installTimeout;
	}

    /**
     * Gets the Client NetName
     * 
     * @return String
     */
    String getNetName() {
        return netname;
    }


    /**
     * Sets the Client NetName
     * 
     * @param strNetName
     */
    void setNetName(String strNetName) {
        this.netname = strNetName;
    }

    /**
     * Closes the connection from the application server. 
     * <P>
     * Calls the super class implementation to remove the application server's connection handle,
     * then disconnects the Terminal if it is still connected, signon capable and there is no
     * LogonLogoff class to sign on again.
     */
    public void cleanup() throws ResourceException {
        getLogHelper().traceEntry(this, "cleanup()",null);
        
        // Close the application server's view of the connection.
        try {
            super.cleanup();
            
            if (this.term != null) {
                int state = this.term.getState();
                // state 6 is disconnected
                if ((state != 6) &&
                    (this.term.getSignonCapability() != Terminal.EPI_SIGNON_INCAPABLE) &&
                    ((logonLogoffClass == null) || (logonLogoffClass.trim().length() == 0))) {
                    // Disconnect the Terminal as there is no logonLogoff class
                    getLogHelper().traceDebug(this, "Disconnecting Terminal as there is no LogonLogoff Class");
                    disconnect();
                }
            }
        } catch (ResourceException re) {
            getLogHelper().traceEx(this, re);
            // We should disconnect the Terminal as something went bad
            getLogHelper().traceDebug(this, "Disconnecting Terminal as something went wrong");
            disconnect();
        }

        getLogHelper().traceExit(this, "cleanup()",null);
    }

    /**
     * Destroys the physical connection. The resources associated with the Terminal are destroyed
     * by calling that object's disconnect method.
     * <P>Calls the super.cleanup() and Super.destroy() method after the Terminal is disconnected.
     */
    public void destroy() throws ResourceException {
        getLogHelper().traceEntry(this, "destroy()", null);
        // destroy() may run more than once, including from finalize(), so a destroyed connection
        // returns immediately.
        if (isDestroyed()) {
            getLogHelper().traceDebug(this, "Already destroyed, so this will no-op");
        } else {
            // Disconnect the terminal immediately
            try {
                // Only disconnect if connected (state 6 is disconnected)
                if (term != null) {
                    if (term.getState() != 6) {
                        getLogHelper().traceDebug(this, "Disconnecting Terminal as it is still connected");
                        term.disconnect();
                        // clear internal variables
                        this.scr = null;
                        this.termID = null;
                        this.returnedNetName = null;
                    }
                }
            } catch (Exception ex) {
            // We should discard this exception, NOT THROW IT or log as an Error
                getLogHelper().traceEx(this, ex);
            }

            try {
                // We do NOT want to disconnect the Terminal, just Unhook
                // any reference to connections
                super.cleanup();
            } catch (ResourceException e) {
            //We should discard this exception, NOT THROW IT OUT
            }

            // Call superclass methods in case anything else needs to
            // be destroyed with this ManagedConnection
            super.destroy();

            getLogHelper().traceExit(this, "destroy()", null);
        }
    }


    /**
     * Adds a Connection handle to the list of all connections attached to this ManagedConnection.
     * The parameter must be an instance of com.ibm.jakarta.connector2.cics.EPIConnection
     * or a ResourceAllocationException will be thrown.
     * the super.associateConnection is called ONLY once the the parameter checks out.
     * A call to:
     * the super.associateConnection - will handle all further action
     *
     * @param Connection
     *                           The handle to be associated.
     * @throws ResourceException
     *                           Indicates a error particular to the physical connection. Actual errors will be vendor specific and one of the subclasses of ResourceEsception.
     */
    public void associateConnection(Object Connection) throws ResourceException {
        getLogHelper().traceEntry(this, "associateConnection()",null);

        if (Connection == null) {
            ResourceAllocationException raEx =
                new ResourceAllocationException(CICSMessageHelper.getString("EPI_MGDCON_NULL_CONNECTION"));
            getLogHelper().traceEx(this, raEx);

            throw raEx;
        } else if (Connection instanceof EPIConnection) {
            super.associateConnection(Connection);
            getLogHelper().traceExit(this, "associateConnection()",null);
        } else {
            ResourceAllocationException raEx =
                new ResourceAllocationException(CICSMessageHelper.getString("EPI_MGDCON_BAD_CONNECTION"));
            getLogHelper().traceEx(this, raEx);

            throw raEx;
        }
    }

    /**
     * Creates a new connection handle for the underlying physical connection represented by the ManagedConnection instance.
     * <p>
     * If the physical connection does not exist, then it will be created.
     * <p>This method performs the following functions:
     * <ul>
     * <li>Creates and connects a new Terminal using the currently registered UserID, Password, Client NetName and Server Name,
     *     or reuses the existing Terminal, updating the credentials and reconnecting it if needed
     * <li>Performs a logon if required
     * <li>If successful it returns a new, initialised EPIConnection handle
     * <li>The EPIConnection Will maintain a copy of this ManagedConnection
     * </ul>
     * @param  security     Caller's security information.
     * @param  connReq      Additional resource adapter specific connection request information.
     * @return              The connection handle created.
     * @exception ResourceException
     *                      Indicates a error particular to the physical connection. Actual errors will be vendor specific and one of the subclasses of ResourceEsception.
     */
    public Object getConnection(final Subject security, ConnectionRequestInfo connReq)
        throws ResourceException {
            
        boolean logonRequired = false;
            
        // Trace the Entry into this method (level 2 is method entry/exit)
        int realTLevel = getLogHelper().getRealTraceLevel();
        if (realTLevel >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            if (connReq != null) {
                getLogHelper().traceEntry(this, "getConnection()", connReq.toString());
            } else {
                getLogHelper().traceEntry(this, "getConnection()", null);
            }
        }

        // Check to see if we need to get a new Terminal or reUse an existing one
        // If a terminal already exists, just use it and make sure that the Creds are correct.
        if (term == null) {
            // Get a brand new terminal with the correct stuff (level 3 is debug)
            if (realTLevel >= CICSLogTraceLevels.RAS_TRACE_INTERNAL) {
                StringBuffer tsb = new StringBuffer("Creating a new Terminal. ");
                tsb.append("Server=\"");
                tsb.append(super.getServer());
                tsb.append("\" deviceType=\"");
                tsb.append(deviceType);
                tsb.append("\" netname=\"");
                tsb.append(netname);
                tsb.append("\" readTimeout=");
                tsb.append(Integer.toString(readTimeout));
                tsb.append(" installTimeout=");
                tsb.append(Integer.toString(installTimeout));
                tsb.append(" encoding=\"");
                tsb.append(encoding);
                tsb.append("\"");
                getLogHelper().traceDebug(this, tsb.toString());
            }

            try {
                AccessController.doPrivileged(new PrivilegedExceptionAction() {
                    public Object run() throws IOException, EPIException, ResourceException {
                        term = new Terminal(getGateway(),
                                            getServer(),
                                            deviceType,
                                            netname,
                                            signonType,
                                            getUserid(),
                                            getPassword(),
                                            readTimeout,
                                            encoding);
                        term.connect(installTimeout);
                        return null;
                    }
                });
                // Reached only when doPrivileged succeeded; if the wrapped exception is none of
                // the three mapped types, execution falls through here with whatever term was
                // assigned inside run().
                term.setPurgeOnDisconnect(true);

            } catch (java.security.PrivilegedActionException pae) {
                // Unwrap the real exception.
                Exception e = pae.getException();
                getLogHelper().traceEx(this, e);
                if (e instanceof EPIException) {
                    throw mapToResourceException(e);

                } else if (e instanceof ResourceException) {
                    throw (ResourceException) e;

                } else if (e instanceof IOException) {
                    CommException ce = new CommException(CICSMessageHelper.getString("ECI_INT_IO_ERROR"), e);
                    getLogHelper().traceEx(this, e);
                    throw ce;
                }
            }
            // screenSize is fixed here from width times depth, e.g. 80 x 24 gives 1920 bytes, and
            // every byte-format input must match it exactly; it is not recomputed on reConnect().
            scr = term.getScreen();
            screenSize = scr.getWidth() * scr.getDepth();
            termID = term.getTermid();
            returnedNetName = term.getNetName();

            if (realTLevel >= CICSLogTraceLevels.RAS_TRACE_INTERNAL) {
                StringBuffer tsb = new StringBuffer("Returned Screen Size (H x W)=");
                tsb.append(scr.getDepth());
                tsb.append('x');
                tsb.append(scr.getWidth());
                getLogHelper().traceDebug(this, tsb.toString());
            }
        
            // Compare the screen encoding with the default encoding of the JVM.
            String scrEncoding = scr.getEncoding();
            String jvmEncoding = null;
            try {
                // The following constructs an InputStreamReader with an inputStream onto which it operates
                // Extract the local JVM encoding from that Object.
                InputStreamReader r =
                    new InputStreamReader(
                        new java.io.ByteArrayInputStream(new byte[1]));
                jvmEncoding = r.getEncoding();
            } catch (Throwable t) {
                getLogHelper().traceEx(this, t);
                jvmEncoding = null;
            }
            
            if (realTLevel >= CICSLogTraceLevels.RAS_TRACE_INTERNAL) {
                StringBuffer tsb = new StringBuffer("screen encoding=");
                tsb.append(scrEncoding);
                tsb.append(" jvmEncoding=");
                tsb.append(jvmEncoding);
                getLogHelper().traceDebug(this, tsb.toString());
            }
            
            // If the encodings are not equal or either is null, then do the byte conversions.
            doConvertBytes = 
                ((scrEncoding == null) || 
                 (jvmEncoding == null) ||
                 (jvmEncoding.equals(scrEncoding) == false));

            // This is a new Terminal, so may need to perform a logon
            if (term.getSignonCapability() != Terminal.EPI_SIGNON_INCAPABLE) {
                logonRequired = true;
            }
            
        } else {
            // Get an existing terminal. Need to check that the credentials are OK?
            if (realTLevel >= CICSLogTraceLevels.RAS_TRACE_INTERNAL) {
                StringBuffer tsb = new StringBuffer("Using Existing Terminal. ");
                tsb.append("Server=\"");
                tsb.append(super.getServer());
                tsb.append("\" deviceType=\"");
                tsb.append(deviceType);
                tsb.append("\" netname=\"");
                tsb.append(netname);
                tsb.append("\" readTimeout=");
                tsb.append(Integer.toString(readTimeout));
                tsb.append(" encoding=\"");
                tsb.append(encoding);
                tsb.append("\"");
                getLogHelper().traceDebug(this, tsb.toString());
            }

            // Check to see if this Managed Connection is associated with any connections
            if (getCurrentConnection() == null) {
                getLogHelper().traceDebug(this, "This managed connection has been allocated from the pool");
    
                // Now we need to check the credentials to make sure that they are the same
                // as those in or passed into the pool
                CICSManagedConnection.User creds = this.getCredentials(this.mcf, security, connReq);
    
                // Check the credentials to see if they were different to the current ones
                getLogHelper().traceDebug(this, "Checking to see if reauthentication required (ie credentials changed)");
                // Credentials are compared by reference, not by equals(), so equal but distinct
                // String instances count as changed and push the userid and password to the
                // Terminal again.
                if ( (creds.getUserid() == getUserid()) &&
                     (creds.getPassword() == getPassword()) ){
                    getLogHelper().traceDebug(this, "credentials have NOT been changed. No action taken");
                } else {
                    getLogHelper().traceDebug(this, "credentials have been changed");
                    setUserid (creds.getUserid());
                    setPassword (creds.getPassword());
                    term.setUserid(getUserid());
                    term.setPassword(getPassword());
                    // Now see if we otta log on (state 6 is disconnected)
                    if ((term.getState() != 6) &&
                        (term.getSignonCapability() != Terminal.EPI_SIGNON_INCAPABLE)) {
                        getLogHelper().traceDebug(this, "External Logon required an terminal is connected");
                        logonRequired = true;
                    }
                }
                // Check see if terminal is Disconnect
                if (term.getState() == 6) {
                    getLogHelper().traceDebug(this, "Terminal is disconnected, need to reconnect.");
                    // need to reConnect this terminal
                    reConnect();
                    if (term.getSignonCapability() != Terminal.EPI_SIGNON_INCAPABLE) {
                        logonRequired = true;
                    }
                }
            }
        }

        // We can have Terminal From Existing Pool or New Pool
        EPIConnection epiConn  = new EPIConnection(this);
        
        // Update the reference for CICSManagedConnection
        setCurrentConnection(epiConn);

        // Logon happens after the handle is created; if it fails, logon() removes that handle
        // again before throwing.
        if (logonRequired) {
            logon();
        }
            
        // Trace the Exit from this method
        if (realTLevel >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            getLogHelper().traceExit(this, "getConnection()", epiConn.toString());
        }
            
        return epiConn;
    }


    /**
     * Returns an unsupported local transaction instance
     * 
     * @throws jakarta.resource.NotSupportedException
     *                      Method is not supported at this release
     */
    public LocalTransaction getLocalTransaction() throws NotSupportedException {
        // Since this method is invoked by the ApplicationServer, therefore
        // we need to throw the exception immediately;
        throw new NotSupportedException(CICSMessageHelper.getString("EPI_MGDCON_LOCAL_NOT_SUPPORTED"));

    }


    /**
     * Returns an unsupported XAResource instance
     * 
     * @throws jakarta.resource.NotSupportedException
     *                      Method is not supported at this release
     */
    public XAResource getXAResource() throws NotSupportedException {
        // Since this method is invoked by the ApplicationServer, therefore
        // we need to throw the exception immediately;
        throw new NotSupportedException(CICSMessageHelper.getString("EPI_MGDCON_XA_NOT_SUPPORTED"));

    }

    /**
     * Returns information for the ManagedConnection
     * <P>This method overrides the one returned by CICSManagedConnection.
     * It sets the EIS Product Name (the EPI implementation of CICS).
     */
    public ManagedConnectionMetaData getMetaData() {

        CICSManagedConnectionMetaData md = (CICSManagedConnectionMetaData) super.getMetaData();
        
        // Set the information into the metadata Object
        md.setEISProductName(EIS_PRODUCT_NAME);
        
        return md;
    }
    
    
    /**
     * This method is called from EPIConnection. It allows the application to send input
     * and receive output from the EPI Server.
     * Checks that this Managed Connection is still associated with this Connection.
     * 
     * @param conn      the connection that is calling this method
     * @param spec      the interaction specification specifying this call
     * @param input     the input Record
     * @param output    the returning output Record
     * 
     * @throws ResourceException
     * 
     * @return a boolean saying whether the call was executed
     */
    boolean call(
        EPIConnection conn,
        EPIInteractionSpec spec,
        Record input,
        Record output)
        throws ResourceException {

        // Trace the Entry into this method
        int realTLevel = getLogHelper().getRealTraceLevel();
        if (realTLevel >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            getLogHelper().traceEntry(this, "Call()", spec.toString());
        }
        
        // Now check to see if this is the correct connection
        if (conn != getCurrentConnection()) {
            // raise a State Exception
            jakarta.resource.spi.IllegalStateException ex =
                new jakarta.resource.spi.IllegalStateException(CICSMessageHelper.getString("EPI_MGDCON_WRONG_CONNECTION"));
            getLogHelper().traceEx(this, ex);
            throw ex;
        }

        // Check connection state - reconnect if needed (state 6 is disconnected)
        if (term.getState() == 6) {
            // need to reConnect this terminal
            reConnect();
        }
        
        // Only do the update of the screen buffer if a SEND or CONVERSE (send/recv)
        if ((spec.getInteractionVerb() == EPIInteractionSpec.SYNC_SEND)
            || (spec.getInteractionVerb() == EPIInteractionSpec.SYNC_SEND_RECEIVE)) {

            // Get & Test if clear aidKey
            AID key = spec.getAID();
            boolean updateScr = true;
            // Both the CTG AID constants and the adapter's AIDKey constants are compared by
            // reference, so a caller may use either set; CLEAR and PA1 to PA3 send the AID without
            // touching the screen buffer.
            if ((key == AID.clear) ||
                (key == AID.PA1) ||
                (key == AID.PA2) ||
                (key == AID.PA3) ||
                (key == AIDKey.clear) ||
                (key == AIDKey.PA1) ||
                (key == AIDKey.PA2) ||
                (key == AIDKey.PA3)) {
                updateScr = false;
            } 
            
            // If this is a clear, there is no need to update the screen
            if (updateScr) {
                // Get & Test for new transaction on an idle terminal (state 1 is idle)
                String trans = spec.getFunctionName();
                // A transaction name is written into the field at row 1, column 1 only when the
                // terminal is idle (state 1); otherwise the name is ignored and the input Record
                // is copied instead, which then must not be null.
                if ((trans != null) && (trans.trim().equals("") == false) &&
                     (term.getState() == 1)) {
                    // Start new transaction
                    Field fld = scr.field(1,1);
                    fld.setText(trans);
                    getLogHelper().traceDebug(this, "Starting new transaction: " + trans);
                    
                } else if (input == null) {
                    // Quickly check the input before coding copy
                    // This is a fail-safe out code if this method is called with 
                    // null input which would otherwise lead to a NullPointerException
                    CICSUserInputException uiEx =
                        new CICSUserInputException(
                            CICSMessageHelper.getString("EPI_MGDCON_NO_INPUT"));
                    getLogHelper().traceEx(this, uiEx);
                    throw uiEx;
                } else {
                    // Copy the Record into its Screen Input 
                    try {
                        copyInputToScreen(input);
                    } catch (UnsupportedEncodingException e) {
                        throw mapToResourceException(e);
                    }
                }
            } else {
                getLogHelper().traceDebug(this, "clear/pa1-3 AID Key, no need to update internal screen");
            }

            // Now Send what is in the buffer
            try {
                scr.setAID(key);
                // The cursor is set only after the AID and only when the spec reports it moved;
                // call() clears that flag afterwards, so a move applies to one send.
                if (spec.hasCursorMoved()) {
                    scr.setCursor(spec.getCursorRow(), spec.getCursorColumn());
                }
                term.send();

            } catch (Exception e) {
                throw mapToResourceException(e);
            }
        }


        // Only do the update of the output Record if SYNC_RECEIVE or SYNC_SEND_RECEIVE
        if ((spec.getInteractionVerb() == EPIInteractionSpec.SYNC_RECEIVE)
            || (spec.getInteractionVerb() == EPIInteractionSpec.SYNC_SEND_RECEIVE)) {

            
            // Quickly check the output before coding copy
            // This is a fail-safe out code if this method is called with 
            // null output which would otherwise lead to a NullPointerException
            if (output == null) {
                CICSUserInputException uiEx =
                    new CICSUserInputException(
                        CICSMessageHelper.getString("EPI_MGDCON_NO_OUTPUT"));
                getLogHelper().traceEx(this, uiEx);
                throw uiEx;
            }
            
            // Copy the Screen into the Output Record
            try {
                copyScreenToOutput(spec, output);
            } catch (UnsupportedEncodingException e) {
                throw mapToResourceException(e);
            }
        }
        
        // Update the EPIInteractionSpec for additional information
        spec.setCursorColumn(scr.getCursorColumn());
        spec.setCursorRow(scr.getCursorRow());
        spec.setCursorMoved(false);
        spec.setScreenDepth(scr.getDepth());
        spec.setScreenWidth(scr.getWidth());
        spec.setTermId(term.getTermid());
        spec.setMapName(scr.getMapName());
        spec.setMapSetName(scr.getMapSetName());

        getLogHelper().traceExit(this, "Call()", null);
        return true;
    }


    /**
     * This method reconnects an exisiting terminal.
     */
    private void reConnect() throws ResourceException {
        // Trace the Entry into this method
        getLogHelper().traceEntry(this, "reConnect()", null);

        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
                public Object run() throws IOException, EPIException {
                    // reconnect the terminal
                    term.connect();
                    return null;
                }
            });
        } catch (Exception e) {
            throw mapToResourceException(e);
        }

        // Now retrieve important information from the terminal object.
        scr = term.getScreen();
        termID = term.getTermid();
        returnedNetName = term.getNetName();

        if (getLogHelper().getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_INTERNAL) {
            StringBuffer tsb = new StringBuffer("Terminal Reconnected. Termid=");
            tsb.append(termID);
            tsb.append(" NetName=");
            tsb.append(returnedNetName);
            getLogHelper().traceDebug(this, tsb.toString());
        }

        getLogHelper().traceExit(this, "reConnect()", null);
    }


    /**
     * This method will issue a CLEAR which will return the screen to idle
     * if conn is the current connection and the terminal is not disconnected. If the 
     * terminal does not return to idle, then the terminal will be disconnected.
     */
    void returnToIdle(EPIConnection conn) throws ResourceException {
        // Trace the Entry into this method
        if (getLogHelper().getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            getLogHelper().traceEntry(this, "returnToIdle()", conn.toString());
        }
        
        // Check to see if already destroyed 
        if (isDestroyed()) {
            getLogHelper().traceDebug(this, "Managed Connection is Destroyed");
            getLogHelper().traceExit(this, "returnToIdle()", null);
            return;
        }
        
        // First check to see if this connection is NOT the current connection.
        if (conn != getCurrentConnection()) {
            // UNLESS the cleanupInitiated is set!
            if (isCleanupInitiated() == false) {
                // we now need to raise an Exception
                jakarta.resource.spi.IllegalStateException ex =
                    new jakarta.resource.spi.IllegalStateException(CICSMessageHelper.getString("EPI_MGDCON_WRONG_CONNECTION"));
                getLogHelper().traceEx(this, ex);
                throw ex;
                
            } else {
                getLogHelper().traceDebug(this, "Cleanup in progress, returnToIdle not needed if not the current connection");
                getLogHelper().traceExit(this, "returnToIdle()", null);
                return;
            }
        }

        
        // If the subparameter conn is the current connection AND the terminal is not null/disconnected, then execute the cleanup logic
        if ((term == null) || (term.getState() == 6)) {
            getLogHelper().traceDebug(this, "Terminal is disconnected, or null");

        } else {
            // Send a CLEAR if the terminal is in client (2) or idle (1) state
            if ((term.getState() == 2) || (term.getState() == 1)) {
                // Send CLEAR
                getLogHelper().traceDebug(this, "Sending CLEAR to the Terminal");
                scr.setAID(com.ibm.ctg.epi.AID.clear);
                try {
                    term.send();

                } catch (TerminalException epiEx) {
                    // error code 4099 is ignored here
                    if (epiEx.getErrorCode() != 4099) {
                        throw mapToResourceException(epiEx);
                    }
                } catch (Exception e) {
                    throw mapToResourceException(e);
                }
            }
            // Now double check to see that we are back in idle state
            if (term.getState() != 1) {
                // The terminal was not returned to IDLE. Need to disconnect it.
                getLogHelper().traceDebug(this, "Failed to return screen to idle");

                // Disconnect Terminal
                disconnect();
            }
        }
        
        getLogHelper().traceExit(this, "returnToIdle()", null);
    }


	/**
	 * This method will disconnect a Terminal.
	 * 
	 * @throws ResourceException
	 */
	void disconnect() throws ResourceException {
        // Trace the Entry into this method
		getLogHelper().traceEntry(this, "disconnect()", null);
        
		try {
			// The cached screen, termid and returned net name are cleared only when disconnect
			// succeeds; on failure they keep their old values.
			term.disconnect();
			// clear internal variables
			this.scr = null;
			this.termID = null;
			this.returnedNetName = null;

        } catch (TerminalException tE) {
            // Error code 4100 marks the connection dirty before mapping; mapToResourceException()
            // also marks it dirty for any code it does not list, so the pool discards it either
            // way.
            if (tE.getErrorCode() == 4100) {
                setDirty(true);
            }
            throw mapToResourceException(tE);

		} catch (Exception e) {
			throw mapToResourceException(e);
		}
		
        getLogHelper().traceExit(this, "disconnect()", null);
	}


	/**
	 * This method logs on through the registered LogonLogoff class, if there is one
	 * @throws SecurityException
	 * @throws ResourceAdapterInternalException
	 */
	private void logon()
		throws jakarta.resource.spi.SecurityException, 
			   ResourceAdapterInternalException {

        // Trace the Entry into this method
        getLogHelper().traceEntry(this, "logon()", null);
        
		// If we need to log on, check for a LogonLogoff interface
        if ((logonLogoffClass != null) && (logonLogoffClass.trim().length() != 0)) {
			// We have a LogonLogoff interface class, create a subject for
			// that class to process

            getLogHelper().traceDebug(this, "LogonLogoff class registered");
			if (logonLogoff == null) {
				// Create an instance of the LogonLogoff Class
				try {
					// The LogonLogoff instance is created once and kept for the life of this
					// connection; a later change to logonLogoffClass does not replace it.
					Class logLogClass = Class.forName(logonLogoffClass.trim());
					// create an instance of this class
					logonLogoff = (LogonLogoff) logLogClass.newInstance();
				} catch (ClassNotFoundException noLogonClass) {
					getLogHelper().traceEx(this, noLogonClass);
					ResourceAdapterInternalException raIEx =
						new ResourceAdapterInternalException(
							CICSMessageHelper.getString("EPI_MGDCON_LOGONLOGOFF_NOTFOUND"),
							noLogonClass);
					setDirty(true);
					throw raIEx;
				} catch (InstantiationException noInst) {
					getLogHelper().traceEx(this, noInst);
					ResourceAdapterInternalException raIEx =
						new ResourceAdapterInternalException(
							CICSMessageHelper.getString("EPI_MGDCON_LOGONLOGOFF_NOCREATE"),
							noInst);
					setDirty(true);
					throw raIEx;
				} catch (IllegalAccessException noAcc) {
					getLogHelper().traceEx(this, noAcc);
					ResourceAdapterInternalException raIEx =
						new ResourceAdapterInternalException(
							CICSMessageHelper.getString("EPI_MGDCON_LOGONLOGOFF_NOACCESS"),
							noAcc);
					setDirty(true);
					throw raIEx;
				}
                getLogHelper().traceDebug(this, "LogonLogoff class instantiated");

			} else {
                getLogHelper().traceDebug(this, "LogonLogoff class already instantiated");
            }

			// Extract the userID and the Password
			// The userID is an instance variable of the parent
			String pass = getPassword();
			char[] cPassword = null;
			int pLength = 0;
			// catch null Strings
			if (pass != null) {
				// Drop the password into char array
				pLength = pass.length();
				cPassword = new char[pLength];
				pass.getChars(0, pLength, cPassword, 0);
			}
			// Create a Subject from the entered info
			Subject subject = null;
			try {
                String addUser = getUserid();
				final PasswordCredential credential =
					new PasswordCredential(
						addUser,
                        cPassword);
				final Principal principal = new EPIPrincipal(addUser);

				subject = new Subject();
				final Subject fSubject = subject;
				AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run() {
						fSubject.getPrivateCredentials().add(credential);
						fSubject.getPrincipals().add(principal);
						return null;
					}
				});
			} catch (java.security.PrivilegedActionException pae) {
				// Throw the real exception once we know its a
				// SecurityException
				Exception e = pae.getException();
				if (e instanceof SecurityException) {
					getLogHelper().traceEx(this, e);
					jakarta.resource.spi.SecurityException sE =
						new jakarta.resource.spi.SecurityException(
							CICSMessageHelper.getString("EPI_MGDCON_BEFORE_LOGON"),
							e);
					setDirty(true);
					throw sE;
				}
			}
            
            // Okay, we have the subject. Pass ourselves in a LogonLogoff
			// context so it can handle the specific Signon for us
			try {
				// Get the connection object
				EPIConnection epiConn = (EPIConnection) getCurrentConnection();
				logonLogoff.logon(epiConn, subject);

				// Need to return the terminal to IDLE without freeing it
				returnToIdle(epiConn);

			} catch (Exception ex) {
				getLogHelper().traceEx(this, ex);
				jakarta.resource.spi.SecurityException sE =
					new jakarta.resource.spi.SecurityException(
						CICSMessageHelper.getString("EPI_MGDCON_LOGON"),
						ex);
				// Remove the current connection and throw the exception
				try {
					removeConnection(this.getCurrentConnection());
				} catch (ResourceException re) {
					getLogHelper().traceEx(this, re);
				}
				throw sE;

			}

		}

        getLogHelper().traceExit(this, "logon()", null);
	}



	/**
	 * This method is called to take a Record and copy it into this
	 * Managed Connection Screen ready for sending onwards.
	 * 
	 * @param in    jakarta.resource.cci.Record the input Record to this method
	 */
	private void copyInputToScreen(Record in) 
        throws ResourceException, UnsupportedEncodingException {

            getLogHelper().traceEntry(this, "copyInputToScreen()", null);
        	
            // Get the actual type of the input Object
            if (in instanceof com.ibm.connector2.screen.IScreenable) {
                // Use the IScreenable interface to Get info and copy to Screen
                copyFieldsToScreen((com.ibm.connector2.screen.IScreenable)in);
                
            } else {
                // There is no way to know the Lowlevel format at this release
                // so we assume it is a Form of Bytes
                byte[] input = getIByteBufferBytes(in);
                // If not a ByteBufferable interface, try Streamable
                if (input == null) {
                   	// Use the Streamable interface to get info and convert it to bytes
                    if (in instanceof Streamable) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        try {
                            ((Streamable) in).write(bos);
                        } catch (Exception e) {
                            getLogHelper().traceEx(this, e);
                            CICSUserInputException cuie =
                            new CICSUserInputException(
                                CICSMessageHelper.getString("EPI_MGDCON_STREAMABLE_INPUT_FAIL"),
                                e);
                            throw cuie;
                        }
                        // Extract the bytes from the Stream
                        input = bos.toByteArray();
                    } else {
                        // The object is of unknown type
                        CICSUserInputException uiEx =
                            new CICSUserInputException(
                                CICSMessageHelper.getString("EPI_MGDCON_UNKNOWN_INPUT_TYPE"));
                        getLogHelper().traceEx(this, uiEx);
                        throw uiEx;
                    }
                }
            
                // Now check that the correct amount of input has been returned.
                if (input.length != screenSize) {
                    CICSUserInputException uiEx =
                        new CICSUserInputException(
                            CICSMessageHelper.getString("EPI_MGDCON_INPUT_SIZE"));
                    getLogHelper().traceEx(this, uiEx);
                    throw uiEx;
                }

                copyBytesToScreen(input);
            }

            getLogHelper().traceExit(this, "copyInputToScreen()", null);
	}


    /**
     * Take an IScreenable and setting the screen output fields accordingly.
     * @param input 	an object that implements IScreenable
     */
    
    private void copyFieldsToScreen(IScreenable input)
    	throws CICSUserInputException {
            
    	getLogHelper().traceEntry(this, "copyFieldsToScreen()", null);
        
    	//if its been set, check that the screen id matches the
    	//ScreenId of this.scr (the response screen)
    	boolean checkedScreen = false;
    	String screenId = input.getScreenId();
    	if ((screenId != null) && (screenId.length() != 0)) {
    		// tagId is set by the last copyScreenToFields(), so an IScreenable carrying a screen
    		// id is accepted only if it came from the most recently received screen; an empty or
    		// null id skips this check.
    		if (screenId.equals(this.tagId) != true) {
    			throw (new CICSUserInputException(
    			    CICSMessageHelper.getString("EPI_MGDCON_BAD_INPUT_SCREEN")));
    		}
            
                checkedScreen = true;
    	}
        
    	//get the fields we need to change
    	Iterator fldIt = input.getModifiedFields();

    	//get each field and set its value on this.scr
    	while (fldIt.hasNext()) {
    		IFieldInfo fld = (IFieldInfo) fldIt.next();
            
    		int row = fld.getStartRow();
    		int col = fld.getStartCol();
    		Field f = null;

                // Fields are looked up by their start row and column; a position that is not the
                // start of a field on the current screen is rejected.
                f = scr.field(row, col);

    		if (f == null) {
    			throw (
    				new CICSUserInputException(
    					CICSMessageHelper.getString("EPI_MGDCON_BAD_INPUT_SCREEN")));
    		}

    		f.setText(fld.getText());
    	}
    	getLogHelper().traceExit(this, "copyFieldsToScreen()", null);
    }
        
        
    /**
     * Put some bytes into the screen fields.
     * @param input
     */
	private void copyBytesToScreen(byte[] input)
        throws UnsupportedEncodingException {
            
        getLogHelper().traceEntry(this, "copyBytesToScreen()", null);

        // Update output buffer with supplied fields
        getLogHelper().traceHex(this, input, "Input Screen");

        Field f = null;
        Enumeration e = scr.fields();

        while (e.hasMoreElements()) {
            f = (Field) e.nextElement();
            // Only unprotected fields (0) take input
            if (f.inputProt() == 0) {
                // Take a look at what is in the field now
                int pos = f.getPosition();
                int start = pos + 1;
                int len = f.length() - 1;

                // Crunch the length of the field, so spaces at the end are not assigned
                while (len > 0) {
                    // get a byte
                    if (input[start + len - 1] == (byte) 0x20) {
                        // its a space, so continue
                        len--;
                    } else {
                        // its not a space, so leave this size
                        break;
                    }
                }

                // If the text length was 0 AND the current field text was null, no need to update it
                if ((f.getText() == null) && (len <= 0)) {
                    // do nothing
                } else {
                    // Update the screen with what the user entered
                    getLogHelper().traceDebug(this, "Converting Bytes to String");

                    // Decoding uses the JVM default charset regardless of doConvertBytes.
                    String bufferText = new String(input, start, len);

                    String fldText = null;
                    if (f.getText() != null) {
                        // Also need to crunch trailing spaces of field
                        // since input is crunched
                        char[] fldchars = f.getText().toCharArray();
                        int charlen = fldchars.length;
                        while (charlen > 0) {
                            // get a byte
                            char ch = fldchars[charlen - 1];
                            if (ch == ' ') {
                                // its a space, so continue
                                charlen--;
                            } else {
                                // its not a space, so leave this size
                                break;
                            }
                        }
                        fldText = new String(fldchars, 0, charlen);
                    }

                    if ((fldText == null) || (fldText.equals(bufferText) == false)) {
                        // Update the text
                        f.setText(bufferText);
                    }
                }
            }
        }
        getLogHelper().traceExit(this, "copyBytesToScreen()", null);
    }




	/**
	 * This method is called to copy this Managed Connection Screen into the
	 * output Record that is returned to the user.
	 * 
	 * @param spec  the InteractionSpec being used
     * @param out   jakarta.resource.cci.Record - the output Record that will be returned to the user
	 */
	private void copyScreenToOutput(EPIInteractionSpec spec, Record out) 
        throws UnsupportedEncodingException, ResourceException {

            getLogHelper().traceEntry(this, "copyScreenToOutput()", null);

            // Get the actual type of the output Object
            
            if (out instanceof IScreenable) {
                // Use the IScreenable interface to copy the Screen into it
                copyScreenToFields((IScreenable)out);
            
            } else {
                byte[] output = copyScreenToBytes(spec);

                //if it's not a ByteBufferable, then try
                //Streamable
                if (!setIByteBufferBytes(out, output)) {
                    if (out instanceof Streamable) {
                        //From the Javadoc:
                        //A Streamable is a Record that can read and write
                        //itself in raw byte format from and to streams
                        //provided by the application server.
                        ByteArrayInputStream bis = new ByteArrayInputStream(output);
                        try {
                            ((Streamable) out).read(bis);
                            
                        } catch (Exception e) {
                            getLogHelper().traceEx(this, e);
                            CICSUserInputException cuie =
                                new CICSUserInputException(
                                    CICSMessageHelper.getString("EPI_MGDCON_STREAMABLE_OUTPUT_FAIL"),
                                    e);
                            throw cuie;
                        }
                    } else {
                        // The object is of unknown type
                        CICSUserInputException uiEx =
                            new CICSUserInputException(
                                CICSMessageHelper.getString("EPI_MGDCON_UNKNOWN_OUTPUT_TYPE"));
                        getLogHelper().traceEx(this, uiEx);
                        throw uiEx;
                    }
                }
            }

            getLogHelper().traceExit(this, "copyScreenToOutput()", null);
	}


    /**
     * Take the received output screen and set it's values in the supplied IScreenable
     * 
     * @param output    an object implementing the IScreenable interface
     */
    private void copyScreenToFields(IScreenable output) 
        throws UnsupportedEncodingException, ResourceException {
            
        getLogHelper().traceEntry(this, "copyScreenToFields", null);
        
        // output the screen info
        IScreenInfo scrInf =
            new EPIScreenInfo(
                scr.getDepth(),
                scr.getWidth(),
                scr.fieldCount());
                
        // begin the build of this output
        // set it so that all attributes are returned
        output.beginBuild(scrInf, true);
        
        //initalize the ID&temp variables
        this.tagId = null;
        int tempId = 0;

        String mapName = scr.getMapName();
        String mapSetName = scr.getMapSetName();

        //build the tagID from the mapName
        if ((mapName != null) && (mapName.length() != 0)) {
            if (mapSetName != null) {
                // The screen id is "mapset:map" when a map name exists, or the map name alone if
                // there is no map set; with no map name it is replaced after the walk by a sum of
                // field text hash codes.
                StringBuffer sb = new StringBuffer(mapSetName);
                sb.append(":");
                sb.append(mapName);
                this.tagId = sb.toString();
            } else {
                this.tagId = mapName;
            }
        }
        
        // Walk through Fields for this screen
        Field f = null;
        Enumeration e = scr.fields();
        while (e.hasMoreElements()) {
            f = (Field) e.nextElement();

            //initialize the field
            IFieldAttrInfo fAttr = null;
            
            //only get attributes if it's got some
            if (f.hasAttribute()) {
                // data tag 1 is modified, input protection 1 is protected, input type 1 is numeric,
                // intensity 2 is invisible and intensity 1 is high
                boolean isModified = (f.dataTag() == 1);
                boolean isProtected =
                    (f.inputProt() == 1);
                boolean isNumeric = (f.inputType() == 1);
                boolean isDisplay = (f.intensity() != 2);
                boolean isHighInt =
                    (f.intensity() == 1);
                int highlight = f.highlight();
                int transparency = f.transparency();
                int foreground = f.foregroundColor();
                int background = f.backgroundColor();
                fAttr =
                    new com.ibm.jakarta.connector2.cics.EPIFieldAttrInfo(
                        isModified,
                        isProtected,
                        isNumeric,
                        isDisplay,
                        isHighInt,
                        highlight,
                        transparency,
                        foreground,
                        background);
            }
            
            String fldtext = f.getText();
            // Null text becomes "" and over-long text is truncated to the field length, so each
            // built field's text never exceeds its declared length.
            if (fldtext == null) {
                fldtext = "";
            } else if (fldtext.length() > f.length()) {
                //crunch at max size
                fldtext = fldtext.substring(0, f.length());
            }
            IFieldData fldData =
                new EPIFieldData(
                    null, //symbolic name
                    fldtext,
                    f.getPosition(),
                    f.length());
            
            try {
                output.buildField(fldData,fAttr,null);
                
            } catch (ScreenException cfe) {
                //deal with a build exception
                CICSUserInputException cue =
                    new CICSUserInputException(
                        CICSMessageHelper.getString("EPI_MGDCON_SCREENABLE_OUTPUT_FAIL"),
                        cfe);
                throw cue;
            }
            
            //count up the hash if needed
            if (tagId == null) {
                // The hash sum relies on int overflow wrapping, which is harmless since only
                // equality with a later screen id matters.
                tempId += fldtext.hashCode();
            }
        }

        output.endBuild();
        
        //check if we need to use the hashed value
        if (tagId == null) {
            this.tagId = Integer.toString(tempId);
        }
        
        //Set the output's ScreenInfo
        output.setScreenId(tagId);
        
        getLogHelper().traceExit(this, "copyScreenToFields", null);
    }


    /**
     * This method will return the Screen that was sent back from the EPI Server on a
     * send/receive, as bytes.
     * 
     * @param spec      an EPIInteractionSpec, which contains information about the format 
     * of how the returning bytes should be placed
     * 
     * @return byte[]   the byte array in the format of the returning screen
     */
    private byte[] copyScreenToBytes(EPIInteractionSpec spec) throws UnsupportedEncodingException {
        getLogHelper().traceEntry(this, "copyScreenToBytes()", null);
        
        // Take a copy of all data
        byte[] output = new byte[screenSize];
        // Set the output buffer and reset all chars to SPACES.
        for (int i = 0; i < output.length; i++) {
            output[i] = (byte) 0x20;
        }

        // Now reformat the screen buffer into the correct output format
        Field f = null;
        String fieldText = null;
        Enumeration e = scr.fields();
        while (e.hasMoreElements()) {
            f = (Field) e.nextElement();
            int pos = f.getPosition();
            // Get the correct attribute byte
            output[pos] = getAttribute(spec.getOutputAttributeType(), f);
            
            // Copy the text
            getLogHelper().traceDebug(this, "Converting String to Bytes");

            fieldText = f.getText();
            if (fieldText != null) {
                // Encoding uses the JVM default charset, so a multi-byte charset can yield more
                // bytes than characters.
                byte[] buf = fieldText.getBytes();
                for (int i = 0; i < buf.length; i++) {
                    // need to check for possible overrun
                    if (pos + i + 1 < output.length) {
                        output[pos + i + 1] = buf[i];
                    } else {
                        break;
                    }
                }
            }
        }

        // Dump the registered output
        getLogHelper().traceHex(this, output, "Screen Returned in byte Format");
        getLogHelper().traceExit(this, "copyScreenToBytes()", null);
        return output;
    }


    /**
     * This internal method is used by copyScreenToBytes to determine the byte placed
     * at the attribute position of the field.
     */
    private byte getAttribute(int attrRequest, Field f) {
        if (getLogHelper().getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT) {
            StringBuffer tsb = new StringBuffer("attrRequest=");
            tsb.append(attrRequest);
            getLogHelper().traceEntry(this, "getAttribute()", tsb.toString());
        }
        byte returnByte = 0;
        switch (attrRequest) {
            // Type 0 writes a space, types 1 to 5 copy the named field property truncated to a
            // byte, type 6 writes the constant 16, and any other value leaves 0.
            case EPIInteractionSpec.ATTRIBUTE_NONE :
                returnByte = (byte) 0x20;
                break;
            case EPIInteractionSpec.ATTRIBUTE_BASE :
                returnByte = (byte) f.baseAttribute();
                break;
            case EPIInteractionSpec.ATTRIBUTE_FOREGROUNDCOLOR :
                returnByte = (byte) f.foregroundColor();
                break;
            case EPIInteractionSpec.ATTRIBUTE_BACKGROUNDCOLOR :
                returnByte = (byte) f.backgroundColor();
                break;
            case EPIInteractionSpec.ATTRIBUTE_HIGHLIGHT :
                returnByte = (byte) f.highlight();
                break;
            case EPIInteractionSpec.ATTRIBUTE_TRANSPARENCY :
                returnByte = (byte) f.transparency();
                break;
            case EPIInteractionSpec.ATTRIBUTE_MARKER :
                returnByte = EPIInteractionSpec.MARKER_BYTE;
                break;
            default :
                break;
        }
        getLogHelper().traceExit(this, "getAttribute()", null);
        return returnByte;
    }


    /**
     * This internal method is used by the Managed Connection methods
     * to map an exception to a ResourceException.
     * 
     * <P>the mapping is as follows:
     * <P><b>UnsupportedEncodingException</b> - ResourceAllocationException
     * <P><b>EPIRequestException</b> - by error code to ResourceAdapterInternalException,
     *      ResourceAllocationException, CommException, SecurityException,
     *      EISSystemException or ResourceException
     * <P><B>EPIGatewayException</B> - maps using the mapGwRcToException method.
     * <P><B>TerminalException</B> - by error code to ResourceAdapterInternalException,
     *      IllegalStateException, EISSystemException or ResourceException
     * <P><B>EPITxnFailedException</B> - EPITranFailedException
     * <P><B>IOException</B> - CommException
	 * <P><B>Other Exception Types</B> - ResourceException
     * 
     * @param   inEx java.lang.Exception - The Exception to Map
     * @return  jakarta.resource.ResourceException
	 */
	private ResourceException mapToResourceException(Exception inEx) throws ResourceException {
        getLogHelper().traceEntry(this, "mapToResourceException()",null);
        getLogHelper().traceEx(this, inEx);
            
		ResourceException resEx = null;

        if (inEx instanceof UnsupportedEncodingException) {
            resEx = new ResourceAllocationException(inEx.getMessage());
            // No info on how this occurred, so set to dirty.
            setDirty(true);
            
        } else if (inEx instanceof EPIRequestException) {
        	// state 7 is error
        	if (term.getState() == 7) {
        	    setDirty(true);
            }
            EPIRequestException epiReqEx = (EPIRequestException) inEx;
        	// The error code is also passed on as the ResourceException error code string, so
        	// callers can still tell codes within one group apart.
        	switch (epiReqEx.getErrorCode()) {
        	    
                //ResourceAdapterInternalException
                case 1 :
                case 2 :
                case 3 :
                case 4 :
                case 5 :
                case 10 :
                case 11 :
                case 12 :
                case 14 :
                case 16 :
                case 17 :
                case 18 :
                case 19 :
                case 23 :
                case 24 :
                case 25 :
                case 26 :
                case 33 :
                case 34 :
                case 35 :
                case 36 :
                    resEx = new ResourceAdapterInternalException(epiReqEx.getMessage(),
                                                                 Integer.toString(epiReqEx.getErrorCode()));
                    break;

                //ResourceAllocationException
                case 9 :
                case 38 :
                case 40 :
                case 42 :
                case 43 :
                    resEx = new ResourceAllocationException(epiReqEx.getMessage(),
                                                            Integer.toString(epiReqEx.getErrorCode()));
                    setDirty(true);
                    break;

                //SecurityException
                case 22 :
                    resEx = new jakarta.resource.spi.SecurityException(epiReqEx.getMessage(),
                                                         Integer.toString(epiReqEx.getErrorCode()));
                    break;

                //CommException
                case 20 :
                    resEx = new CommException(epiReqEx.getMessage(),
                                              Integer.toString(epiReqEx.getErrorCode()));
                    setDirty(true);
                    break;
                    
                //EISSystemException
                case 27 :
                case 28 :
                case 29 :
                case 30 :
                case 31 :
                case 32 :
                case 37 :
                    resEx = new EISSystemException(epiReqEx.getMessage(),
                                                   Integer.toString(epiReqEx.getErrorCode()));
                    setDirty(true);
                    break;

                //Default
                default :
                    resEx = new ResourceException(epiReqEx.getMessage(),
                                                  Integer.toString(epiReqEx.getErrorCode()));
                    break;
            }
            
            
        } else if (inEx instanceof EPIGatewayException) {
            
            EPIGatewayException epiGatEx = (EPIGatewayException) inEx;
            resEx = mapGwRcToException(epiGatEx.getMessage(), epiGatEx.getErrorCode());

    	} else if (inEx instanceof TerminalException) {
    		TerminalException epiTermEx = (TerminalException) inEx;
    		
    		switch (epiTermEx.getErrorCode()) {

				//Resource Adapter
				case 4096 :
				case 4097 :
				case 4098 :
					resEx = new ResourceAdapterInternalException(epiTermEx.getMessage(),
					                                             Integer.toString(epiTermEx.getErrorCode()));
					break;

                //IllegalStateException
                case 4099 :
    				resEx = new jakarta.resource.spi.IllegalStateException(epiTermEx.getMessage(),
    																       Integer.toString(epiTermEx.getErrorCode()));
                    break;
                    
                //EISSystemException
                case 4101 :
    				resEx = new EISSystemException(epiTermEx.getMessage(),
    																   Integer.toString(epiTermEx.getErrorCode()));
					setDirty(true);                    
                    break;
                    
				//ResourceException <default>
        		default :
    				resEx = new ResourceException(epiTermEx.getMessage(),
    																       Integer.toString(epiTermEx.getErrorCode()));
                    setDirty(true);
        			break;
    		}
            
		} else if (inEx instanceof EPITxnFailedException) {
            EPITxnFailedException epiTxnEx = (EPITxnFailedException) inEx;
            resEx = new EPITranFailedException(epiTxnEx.getMessage(),
                                                        Integer.toString(epiTxnEx.getErrorCode()),
                                                        epiTxnEx.getTxnFailedReason());
            
        } else if (inEx instanceof IOException) {
            resEx = new CommException(inEx.getMessage(), inEx);
            setDirty(true);
            
        } else {
		    resEx = new ResourceException(inEx.getMessage(), inEx);
            setDirty(true);
        }
        
        getLogHelper().traceExit(this, "mapToResourceException()",null);
        
		return resEx;
    }


    /**
     * Returns the State of this ManagedTerminal - this is package protected
     * <P>If valid, it queries the term object, otherwise it returns disconnected (6)
     * @return int - as deliniated in Terminal
     */
    int getTerminalState() {
        if (term != null) {
            return term.getState();
        } else {
            // Without a Terminal this reports 6, the same as a disconnected terminal, so callers
            // need no null check.
            return 6;
        }
    }


    /**
    * Returns the String form of this ManagedConnection
    * @return String
    */
    public String toString() {
        StringBuffer tsb = new StringBuffer();
        tsb.append('[');
        tsb.append(super.toString());
        tsb.append(" TermID=\"");
        tsb.append(termID);
        tsb.append("\" signonType=\"");
        tsb.append(signonType.toString());
        tsb.append("\" DeviceType=\"");
        tsb.append(deviceType);
        tsb.append("\" NetName=\"");
        // Use the returned net name if there is one, otherwise the requested one
        if (returnedNetName != null) {
            tsb.append(returnedNetName);
        } else {
            tsb.append(netname);
        }
        tsb.append("\" Encoding=\"");
        tsb.append(encoding);
        tsb.append("\" LogonLogoffClass=\"");
        tsb.append(logonLogoffClass);
        tsb.append("\" ReadTimeout=");
        tsb.append(readTimeout);
        tsb.append(" InstallTimeout=");
        tsb.append(installTimeout);
        tsb.append(" terminal state=\"");
        // if term is null, set as not installed
        if (term != null) {
            switch (term.getState()) {
                case 2 :
                    tsb.append("client\"");
                    break;
                case 7 :
                    tsb.append("error\"");
                    break;
                case 5 :
                    tsb.append("server\"");
                    break;
                case 1 :
                    tsb.append("idle\"");
                    break;
                case 6 :
                    tsb.append("disconnected\"");
                    break;
                default :
                    tsb.append("unknown\"");
            }
        } else {
            tsb.append("Not Installed\"");
        }
        tsb.append(']');
        return tsb.toString();
    }
    
    
    /**
     * This simple class is used to build the Subject that is passed to the
     * LogonLogoff class.
     */
    public class EPIPrincipal implements Principal {
        String userName = "";
        EPIPrincipal(java.lang.String newUser) {
            // A null user name leaves userName null, and then equals(), hashCode() and toString()
            // throw or return null.
            this.userName = newUser;
        }
        
        public String getName() {
            return userName;
        }
        
        public String toString() {
            return userName;
        }
        
        public boolean equals(Object another) {
            // Equal to another EPIPrincipal with the same user name, as hashCode assumes.
            return (another instanceof EPIPrincipal)
                && userName.equals(((EPIPrincipal) another).userName);
        }
        
        public int hashCode() {
            return userName.hashCode();
        }
    }
}

package com.ibm.jakarta.connector2.cics;

import jakarta.resource.ResourceException;
import jakarta.resource.cci.Connection;
import jakarta.resource.cci.ConnectionSpec;
import jakarta.resource.cci.ResourceAdapterMetaData;
import jakarta.resource.spi.ConnectionManager;
import jakarta.resource.spi.ResourceAdapterInternalException;

/*
 *  RA Factory class that returns ECIConnections to the app server.
 */
public final class ECIConnectionFactory extends CICSConnectionFactory
{

  static final String copyright_notice = 
      "Licensed Materials - Property of IBM " +
      "5724-I81,5655-Y20 (c) Copyright IBM Corp. 2000, 2016 " +
      "All Rights Reserved. US Government Users Restricted Rights " +
      "- Use, duplication or disclosure restricted by GSA ADP Schedule " +
  "Contract with IBM Corp.";

	/**
   * A generic class version variable.
   */
   public static final String CLASS_VERSION =
          "%Z% %W% %I% %E% %U%";

	 static private final String ADAPTER_NAME ="CICSECI";
   static private final boolean TXN_SUPPORT = true; 
	 static private final String SHORT_DESC = "CICS JEE ECI Resource Adapter";
	 static private final String SHORT_DESC_CICSTS = "CICS JCA Local ECI connector";
	 static private final String SHORT_DESC_CICSTSDEV = "CICS JCA Remote ECI connector";
   static private final String[] INT_SPECS = {"com.ibm.jakarta.connector2.cics.ECIInteractionSpec"};

   private boolean nonManaged = false;

   /**
    * <p>Default constructor.
    * This method is not intended for direct use by application components.
    */
   public ECIConnectionFactory()
   {
   }

   /**
    * Creates a new <code>ECIConnectionFactory</code> instance.
    * This method is not intended for direct use by application components.
    *
    *@param cm ConnectionManager implemented by this Resource Adapter or by the App Server
    *@param mcf ManagedConnectionFactory implemented by this Resource Adapter
    */
   public ECIConnectionFactory(final ConnectionManager cm, 
                               final ECIManagedConnectionFactory mcf)
   {
      super(cm, mcf);
   }

	/**
   * <p>Method to get a connection to CICS
   *
   * @param connspec The ECIConnectionSpec containing the userID and password
   * for the connection
   * 
   * @return Connection the ECIConnection which can be used to communicate with CICS
   * @exception ResourceException When the ConnectionFactory or ManagedConnectionFactory cannot provide the connection
   */
	public Connection getConnection(ConnectionSpec connspec) 
                                 throws ResourceException
	{

		// The trace level is read once and reused at exit. Entry and exit tracing therefore stay
		// paired even if the level changes mid-call.
		boolean isTraceEntry = (getLogHelper().getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT);
    	if(isTraceEntry)
    		getLogHelper().traceEntry(this, "getConnection()", String.valueOf(connspec));

		Connection connection = null;
			if(connspec != null)
			{
			  // Only an ECIConnectionSpec carries the user name and password this factory passes
			  // on. Any other non-null spec is rejected as a user input error rather than ignored.
			  if(! (connspec instanceof ECIConnectionSpec))
        {
           getLogHelper().traceDebug(this, "ConnectionSpec supplied is not of type ECIConnectionSpec.");
           CICSUserInputException cuie = new CICSUserInputException(CICSMessageHelper.getString("ECI_CONN_SPEC_NOT_ECI"));
           getLogHelper().traceEx(this, cuie);
           throw cuie;
        }

			  // Create the Request Info and pass it in to allocateConnection
			  final ECIConnectionSpec ecispec = (ECIConnectionSpec)connspec;

			  // Built from the spec's credentials and handed to the ConnectionManager, which can
			  // use it to match a pooled ManagedConnection. The same object is stored on the
			  // connection below.
			  final ECIConnectionRequestInfo cri = new ECIConnectionRequestInfo(ecispec.getUserName(),
					 											ecispec.getPassword());

        // Relies on the cm and mcf fields set by the two-argument constructor. On a factory made
        // with the default constructor they are only valid if the superclass sets them some other
        // way.
        connection = (Connection)cm.allocateConnection(mcf, cri);
        if(connection == null)
        {
           getLogHelper().traceDebug(this, "Bad connection (null) returned by ConnectionManager.");
           ResourceAdapterInternalException raie = new ResourceAdapterInternalException(CICSMessageHelper.getString("FRAME_CF_BAD_CONN"));
           getLogHelper().traceEx(this, raie);
           throw raie;
        }

				// The variable is already declared as Connection, so this only rejects null, and
				// null was rejected above.
				if(! (connection instanceof Connection))
        {
           getLogHelper().traceDebug(this, "Connection returned by ConnectionManager not of type jakarta.resource.cci.Connection.");
           ResourceAdapterInternalException raie = new ResourceAdapterInternalException(CICSMessageHelper.getString("ECI_CONN_NOT_ECI"));
           getLogHelper().traceEx(this, raie);
           throw raie;
        }

        getLogHelper().traceDebug(this, "Connection is of type CICSConnection. Now setting connection factory info.");

        // The cast to CICSConnection is unchecked. A Connection of any other class from the
        // ConnectionManager fails here with ClassCastException instead of a ResourceException.
        CICSConnection conn = (CICSConnection)connection;
        // Gives the connection a link back to this factory and the request info it was allocated
        // with.
        conn.setConnectionFactory(this);
        conn.setConnectionRequestInfo(cri);
			}
			else
      {
				// No Connection Spec, so do basic connection
				getLogHelper().traceDebug(this, "ConnectionSpec is null, calling getConnection() with no parameters.");
				// A null spec is delegated to the no-argument getConnection, so no request info is
				// set on this path.
				connection = getConnection();
			}

    if(isTraceEntry)
      getLogHelper().traceExit(this, "getConnection()", connection.toString());
      	
		return connection;
	}

   /**
    * <p>Retrieve information about the ECIConnectionFactory implementation class.
    * Returns a ResourceAdapterMetaData containing cics specific information.
    * 
    * @return ResourceAdapterMetaData containing cics specific information.
    */
   public synchronized ResourceAdapterMetaData getMetaData()
   {
     // Entry is traced unconditionally, while exit is traced only at level 2 or higher. At low
     // trace levels an entry can appear without a matching exit.
     getLogHelper().traceEntry(this, "getMetaData()", null);

      // Lazy creation; synchronized, like EPIConnectionFactory.getMetaData, so concurrent first
      // calls cannot see the instance before it is filled in.
      if(raMeta == null)
      {
         //lazily instantiate the RAMetaData
         raMeta = new CICSResourceAdapterMetaData();

         ((CICSResourceAdapterMetaData)raMeta).setAdapterName(ADAPTER_NAME);
         ((CICSResourceAdapterMetaData)raMeta).setAdapterShortDescription(SHORT_DESC);
         ((CICSResourceAdapterMetaData)raMeta).setInteractionSpecsSupported(INT_SPECS);
         
         // The cast assumes the factory was created with an ECIManagedConnectionFactory, which the
         // public two-argument constructor enforces.
         final ECIManagedConnectionFactory mcf = (ECIManagedConnectionFactory)getManagedConnectionFactory();
         // Local transaction support is reported as absent only when both local mode and z/OS
         // apply. Either condition alone still reports support.
         if(mcf.isLocal() && mcf.isWasZOS())
         {
            // no local transaction support when local and WAS is on z/OS
            ((CICSResourceAdapterMetaData)raMeta).setLocalTxnSupp(false);
         }
         else
         {
            ((CICSResourceAdapterMetaData)raMeta).setLocalTxnSupp(true);
         }
     }

    if(getLogHelper().getRealTraceLevel() >= CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT)
    {
      getLogHelper().traceExit(this, "getMetaData()", raMeta.toString());
    }

     return raMeta;
  }

  /**
   * <p>Print the <code>ECIConnectionFactory</code> for debugging.
   * 
   * Prints information about this specific object.
   */
   public String toString()
   {
      final StringBuffer sb = new StringBuffer();
      sb.append('[');
      sb.append(super.toString());
      sb.append(']');
      return sb.toString();
   }

   /**
    * Set whether this connection factory is managed or not
    * @param nonManaged true if this connection factory is not managed
    */
   void setNonManaged(boolean nonManaged)
   {
      // Only stored here. Package code decides what a non-managed factory does differently.
      this.nonManaged = nonManaged;
   }

   boolean isNonManaged()
   {
      return this.nonManaged;
   }
}

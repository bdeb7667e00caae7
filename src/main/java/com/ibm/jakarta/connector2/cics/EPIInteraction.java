package com.ibm.jakarta.connector2.cics;

import jakarta.resource.ResourceException;
import jakarta.resource.cci.InteractionSpec;
import jakarta.resource.cci.Record;

public final class EPIInteraction extends CICSInteraction                            
{
   /** copyright notice. */
   static final String copyright_notice = "Licensed Materials - Property of IBM " + //$NON-NLS-1$
           "5724-I81,5655-Y20,5655-ZA1 " + //$NON-NLS-1$
           "(c) Copyright IBM Corp. 2000, 2024 " + //$NON-NLS-1$
           "All Rights Reserved. " + //$NON-NLS-1$
           "US Government Users Restricted Rights - " + //$NON-NLS-1$
           "Use, duplication or disclosure restricted by " + //$NON-NLS-1$
           "GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

   /* THIS MUST BE THE LAST CONSTANT IN THIS CLASS FILE !! */
   public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/EPIInteraction.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235"; //$NON-NLS-1$


   EPIInteraction(EPIConnection newConn)
   {
      super(newConn);
   }

   /**
    * Closes this EPIInteraction and notifies its EPIConnection.
    * @throws ResourceException if there is a problem closing the
    * EPIInteraction.
    */
   public void close() throws ResourceException
   {
      getLogHelper().traceEntry(this, "close()", null); //$NON-NLS-1$
      // close _if_ not already closed
      if (!isClosed())
      {
         EPIConnection epiConn = (EPIConnection)getConnection();
         // The connection is notified before the superclass close, so the connection is always
         // reached while this interaction is still open.
         epiConn.interactionClosed();
         super.close();
         getLogHelper().traceExit(this, "close()", null); //$NON-NLS-1$
      }
      else
      {
         getLogHelper().traceDebug(this, "close() called on already closed EPIInteraction"); //$NON-NLS-1$
      }
   }

   /**
    * Executes the specified EPIInteractionSpec.
    * @param spec the EPIInteractionSpec to execute.
    * @param input Record of input data for the call.
    * @param output Record of output data returned from the call.
    * @throws CICSUserInputException if the spec is null or not an
    * EPIInteractionSpec.
    * @throws IllegalStateException if the EPIInteraction is closed.
    * @throws ResourceException if there is a problem executing the Interaction.
    * @return <code>true</code> if the call succeeded.
    */
   public boolean execute(InteractionSpec spec, Record input, Record output)
                          throws ResourceException
   {
      getLogHelper().traceEntry(this, "execute()", null); //$NON-NLS-1$
      // execute _if_ not closed
      if (!isClosed())
      {
         // Done some preliminary validation (rather than relying on the gateway...)
         if (spec == null)
         {
            CICSUserInputException uiEx = new CICSUserInputException(CICSMessageHelper.getString("EPI_INT_NO_SPEC")); //$NON-NLS-1$
            getLogHelper().traceEx(this, uiEx);
            throw uiEx;
         }
         if (!(spec instanceof EPIInteractionSpec))
         {
            CICSUserInputException uiEx = new CICSUserInputException(CICSMessageHelper.getString("EPI_INT_INVALID_SPEC")); //$NON-NLS-1$
            getLogHelper().traceEx(this, uiEx);
            throw uiEx;
         }

         EPIConnection conn = (EPIConnection)getConnection();
         // pass back the result
         boolean result = conn.call((EPIInteractionSpec)spec, input, output);
         getLogHelper().traceExit(this, "execute()", null); //$NON-NLS-1$
         return result;
      }
      // Reached only when the interaction is closed, because the open path always returns or
      // throws above.
      jakarta.resource.spi.IllegalStateException ilEx = new jakarta.resource.spi.IllegalStateException(CICSMessageHelper.getString("EPI_INT_CLOSED")); //$NON-NLS-1$
      getLogHelper().traceEx(this, ilEx);
      throw ilEx;
   }
}

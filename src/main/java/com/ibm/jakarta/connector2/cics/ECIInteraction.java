package com.ibm.jakarta.connector2.cics;

import com.ibm.ctg.client.Callbackable;

import jakarta.resource.ResourceException;
import jakarta.resource.cci.InteractionSpec;
import jakarta.resource.cci.Record;
import jakarta.resource.spi.ConnectionEventListener;

import java.util.ArrayList;

/**
 * ECIInteraction calls a CICS program as its ECIInteractionSpec says. A
 * SYNC_SEND starts the program and returns at once; the next SYNC_RECEIVE on
 * the same interaction waits for its reply.
 */
public final class ECIInteraction extends CICSInteraction
{
   /** The callback of a SYNC_SEND whose reply has not been received yet. */
   private Callbackable callback;

   ECIInteraction(ECIConnection newConn)
   {
      super(newConn);
   }

   /**
    * Closes this ECIInteraction, first waiting for the reply of an outstanding SYNC_SEND.
    * @throws ResourceException if there is a problem closing the ECIInteraction.
    */
   public void close() throws ResourceException
   {
      getLogHelper().traceEntry(this, "close()", null); //$NON-NLS-1$
      if (!isClosed())
      {
         ECIConnection eciConn = (ECIConnection)getConnection();
         // The reply of an outstanding SYNC_SEND is cleaned up only while a managed connection
         // remains; the callback is dropped either way.
         if (callback != null && eciConn.mc != null)
         {
            ((ECIManagedConnection)eciConn.mc).cleanupCallback(callback);
         }
         callback = null;
         // The parent closes only after the outstanding callback is dealt with.
         super.close();
      }
      getLogHelper().traceExit(this, "close()", null); //$NON-NLS-1$
   }

   /**
    * Executes the specified ECIInteractionSpec.
    * @param spec the ECIInteractionSpec to execute.
    * @param input Record of input data for the call.
    * @param output Record of output data returned from the call.
    * @throws CICSUserInputException if the spec is null or not an ECIInteractionSpec.
    * @throws IllegalStateException if the ECIInteraction is closed, or a SYNC_SEND is followed by
    * another SYNC_SEND, or a SYNC_RECEIVE follows no SYNC_SEND.
    * @throws ResourceException if there is a problem executing the Interaction.
    * @return <code>true</code> if the call succeeded.
    */
   public boolean execute(InteractionSpec spec, Record input, Record output)
                          throws ResourceException
   {
      getLogHelper().traceEntry(this, "execute()", null); //$NON-NLS-1$
      if (isClosed())
      {
         throw traced(new jakarta.resource.spi.IllegalStateException(CICSMessageHelper.getString("ECI_INT_CLOSED"))); //$NON-NLS-1$
      }
      if (spec == null)
      {
         throw traced(new CICSUserInputException(CICSMessageHelper.getString("ECI_INT_NO_SPEC"))); //$NON-NLS-1$
      }
      if (!(spec instanceof ECIInteractionSpec))
      {
         throw traced(new CICSUserInputException(CICSMessageHelper.getString("ECI_INT_INVALID_SPEC"))); //$NON-NLS-1$
      }
      int verb = ((ECIInteractionSpec)spec).getInteractionVerb();
      // An interaction holds at most one outstanding SYNC_SEND.
      if (verb == InteractionSpec.SYNC_SEND && callback != null)
      {
         throw traced(new jakarta.resource.spi.IllegalStateException(CICSMessageHelper.getString("ECI_INT_SEND_OUTSTANDING"))); //$NON-NLS-1$
      }
      if (verb == InteractionSpec.SYNC_RECEIVE && callback == null)
      {
         throw traced(new jakarta.resource.spi.IllegalStateException(CICSMessageHelper.getString("ECI_INT_RECEIVE_NO_SEND"))); //$NON-NLS-1$
      }

      ECIConnection eciConn = (ECIConnection)getConnection();
      // The connection is checked after the spec, so a bad spec is reported even on a closed
      // connection.
      eciConn.checkOpen();

      // Interaction metrics: the correlator of the first listener flows with the call
      ConnectionEventListener event = null;
      Object ctxToken = null;
      byte[] ewlmToken = null;
      // Only the first listener supplies the correlator and the metrics; the others are not
      // consulted.
      ArrayList<ConnectionEventListener> listeners = eciConn.mc.listeners;
      if (listeners.size() > 0)
      {
         event = listeners.get(0);
         ewlmToken = InteractionMetricsHelper.getCorrelator(event);
         if (InteractionMetricsHelper.isInteractionMetricsEnabled(event))
         {
            ctxToken = InteractionMetricsHelper.preInteraction(event, new String[] {getClass().getName(),
                  "public boolean execute(InteractionSpec, Record, Record);"}); //$NON-NLS-1$
         }
      }

      // Only a SYNC_RECEIVE passes the saved callback; SYNC_SEND and SYNC_SEND_RECEIVE pass null.
      Callbackable pending = (verb == InteractionSpec.SYNC_RECEIVE) ? callback : null;
      if (verb == InteractionSpec.SYNC_RECEIVE)
      {
         // The reply is consumed by this receive, whatever it brings
         callback = null;
      }
      // Starts as failed, so a call that throws is reported to metrics as failed.
      int armStatus = InteractionMetricsHelper.RM_ARM_FAILED;
      try
      {
         Callbackable returned = eciConn.call((ECIInteractionSpec)spec, input, output, pending, ewlmToken);
         if (verb == InteractionSpec.SYNC_SEND)
         {
            // The callback is kept only when the send returns normally; a failed send leaves
            // nothing outstanding, and a later SYNC_RECEIVE is refused.
            callback = returned;
         }
         armStatus = InteractionMetricsHelper.RM_ARM_GOOD;
      }
      finally
      {
         if (ctxToken != null)
         {
            // Post-interaction metrics run only when the pre-interaction call was made.
            InteractionMetricsHelper.postInteration(event, ctxToken, armStatus);
         }
      }
      getLogHelper().traceExit(this, "execute()", null); //$NON-NLS-1$
      // Always true; failures are thrown, never returned.
      return true;
   }

   /** Traces the exception and hands it back for throwing. */
   private ResourceException traced(ResourceException ex)
   {
      getLogHelper().traceEx(this, ex);
      return ex;
   }
}

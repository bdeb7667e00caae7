package com.ibm.jakarta.connector2.cics;

import jakarta.resource.NotSupportedException;
import jakarta.resource.ResourceException;
import jakarta.resource.spi.ActivationSpec;
import jakarta.resource.spi.BootstrapContext;
import jakarta.resource.spi.ResourceAdapterInternalException;
import jakarta.resource.spi.endpoint.MessageEndpointFactory;

import java.io.Serializable;

import javax.transaction.xa.XAResource;

/*
 * Minimal resource adapter implementation: the lifecycle methods only trace,
 * and inbound message endpoints and XA resource recovery are not supported.
 */
public abstract class CICSResourceAdapter implements Serializable
{
    static final String copyright_notice = "Licensed Materials - Property of Examplesoft 5724-I81,5655-Y20,5655-ZA1 " +
                                           "(c) Copyright Examplesoft 2004, 2024 All Rights Reserved. " +
                                           "US Government Users Restricted Rights - Use, duplication " +
                                           "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
 
    public static final String CLASS_VERSION = "@(#) " +
        "java/com/ibm/jakarta/connector2/cics/CICSResourceAdapter.java," +
        " cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    /*
     * The logHelper allows generation of trace information
     */
    CICSLogHelper logHelper = new CICSLogHelper();

    /**
     * Create a "CICSResourceAdapter".
     *
     */
    public CICSResourceAdapter() 
    {
        // The trace level is fixed at 2 for every instance, so the constructor's entry and exit
        // are always traced.
        logHelper.setTraceLevel(CICSLogTraceLevels.RAS_TRACE_ENTRY_EXIT);
        logHelper.traceEntry(this, "super()", null);
        logHelper.traceExit(this, "super()", null);
    }

    /**
     * This is called when the resource adapter instance is loaded and started.
     * @param bsc the bootstrap context
     * @exception ResourceAdapterInternalException
     */
    
    public void start(BootstrapContext bsc)
        throws ResourceAdapterInternalException
    {
        logHelper.traceEntry(this, "start()", null);
        logHelper.traceExit(this, "start()", null);
    }

    /**
     * This is called when a resource adapter instance is undeployed or when the application server shuts down.
     */
    public void stop() 
    {
        logHelper.traceEntry(this, "stop()", null);    
        logHelper.traceExit(this, "stop()", null);    
    }
    
    /**
     * Indicates that a message endpoint is being activated for the purpose of message processing.
     * @param endpointFactory - A message endpoint factory instance.
     * @param activationSpec - An activation specification instance.
     * @throws NotSupportedException
     */

    public void endpointActivation(MessageEndpointFactory endpointFactory, ActivationSpec activationSpec)
        throws NotSupportedException
    {
        // No exit trace is written because the method always throws.
        logHelper.traceEntry(this, "endpointActivation()", null);
        // The MDB is not supported by this RA, so we immediately raise a NotSupportedException.
        throw new NotSupportedException();
    }

    /**
     * Indicates that a message endpoint is being deactivated.
     * @param endpointFactory - A message endpoint factory instance.
     * @param activationSpec - A deactivated activation specification instance.
     */
    public void endpointDeactivation(MessageEndpointFactory endpointFactory, ActivationSpec activationSpec) 
    {
        // Deactivation is ignored because activation always fails, so there is never an endpoint
        // to deactivate.
        logHelper.traceEntry(this, "endpointDeactivation()", null);    
        // By design, we silently ignore this, and return in a controlled manner - this method cannot raise exceptions.
        logHelper.traceExit(this, "endpointDeactivation()", null);        
    }

    /**
     * Returns the XA resources for the given activation specifications.
     * @param activationSpecs - an array of activation specifications
     * @throws ResourceException always, as this is not supported
     */
    
    public XAResource[] getXAResources(ActivationSpec[] activationSpecs)
        throws ResourceException
    {
        // XA recovery is not supported, so this method always throws after tracing entry.
        logHelper.traceEntry(this, "getXAResources()", null);
        // CICS Resource Adapter does not support this method - immediately throw NotSupportedException
        throw new NotSupportedException();
    }
}

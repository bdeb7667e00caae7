package com.ibm.jakarta.connector2.cics.inbound;

/**
 * CICSLogTraceLevels.java: Indicates the severity of the event that has occurred
 *			within the CICS resource adapter.
 * 
 * The available levels that can be set are :-
 * <ul>
 * <li>no tracing  0,
 * <li>Error or above  1,
 * <li>Entry/Exit  2,
 * <li>Internal  3.
 * </ul>
 */

public interface CICSLogTraceLevels
{
    /**
     * Levels are cumulative: a check of traceLevel >= level enables that level and all below it.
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
    static final String CLASS_VERSION = "@(#) ${/home/builduser/colony/worker/cics.tg.c101/vermas/sccs_in/java/com/ibm/jakarta/connector2/cics/inbound/CICSLogTraceLevels.java.W}, c101-bsf d1010-20250408-1235" ;

      ///////////////////////////////////////////////////////////////
      // Defines the possible trace and logging levels
      ///////////////////////////////////////////////////////////////

    /**
     * RAS_TRACE_OFF - All ras events are ignored
     */
    final static int RAS_TRACE_OFF = 0;
    /**
     * RAS_TRACE_ERROR_EXCEPTION - internal errors, exceptions, and warning logging events.
     */
    final static int RAS_TRACE_ERROR_EXCEPTION = 1;
    /**
     * RAS_TRACE_ENTRY_EXIT - Entry/exit and errors logging events.
     */
    final static int RAS_TRACE_ENTRY_EXIT = 2;
    /**
     * RAS_TRACE_INTERNAL - Intermediate events which trace the internal working
     *                  of the logging.
     */
    final static int RAS_TRACE_INTERNAL = 3;
}

package com.ibm.jakarta.connector2.cics;

/**
 * The interface from which my log helper objects are derived contain the trace levels observed
 * throughout the code. The level 0 is reserved for performance reasons to allow for a quick no ras case.
 */
public interface CICSLogTraceLevels {
    /**
	 * The copyright notice for this class.
	 * Defines the copy right statement for the code
	 */
    String copyright_notice = "Licensed Materials - Property of Sample Vendor 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Sample Vendor 2000, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
    /**
	 * The version ID for the class.
	 * Defines the current class version for the class
	 * {@value}
	 */
    String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/CICSLogTraceLevels.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235"; //$NON-NLS-1$


/**
	 * Do not output ANY RAS.
     */
    int RAS_TRACE_OFF = 0;
    /**
	 * Output error and exception information.
     */
    int RAS_TRACE_ERROR_EXCEPTION = 1;
    /**
	 * Output entry and exit information (function trace).
     */
    int RAS_TRACE_ENTRY_EXIT = 2;
    /**
	 * Internal processing trace required.
     */
    int RAS_TRACE_INTERNAL = 3;

    
}

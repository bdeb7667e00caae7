package com.ibm.jakarta.connector2.cics;

import com.ibm.ctg.client.EPIEndReasonCodes;
import com.ibm.ctg.client.EPIReturnCodes;

import jakarta.resource.spi.EISSystemException;

/**
 * Indicates that a CICS transaction failed and the cause. The reason is
 * an attribute of this exception and is an integer value based on
 * the EPIEndReasonCodes interface.
 * 
 */
public class EPITranFailedException extends EISSystemException implements EPIEndReasonCodes, EPIReturnCodes{

    /**
     * class version
     */
    public static final String CLASS_VERSION =

		"@(#) java/com/ibm/jakarta/connector2/cics/EPITranFailedException.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";
	
    static final String copyright_notice = "Licensed Materials - Property of Example Corp. 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Example Corp. 2000, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

/**
 * Holds one of the EPIEndReasonCodes values given by the creator; it is not checked here.
 */
private int tranFailedReason;

/**
 * Constructs an EPITranFailedException with the specified detail message.
 * @param msg			the detail message
 * @param errorCode		the vendor specific error code for this exception
 * @param endReason     the end reason code
 */
EPITranFailedException(String msg, String errorCode, int endReason) {
	// Package-private, so only classes in this package can raise this exception.
	super(msg, errorCode);
    tranFailedReason = endReason;
}

/**
 * Get the reason code indicating the cause of the transaction failure.
 * 
 * @return int - value that identifies the reason for the transaction
 *         failure.
 *  
 */
public int getTranFailedReason() {
	return tranFailedReason;
}

}

package com.ibm.jakarta.connector2.cics;

import com.ibm.ctg.client.EPIReturnCodes;
import com.ibm.ctg.client.GatewayReturnCodes;
import com.ibm.ctg.epi.TerminalReturnCodes;

/**
 * This class is used to include the EPIReturnCodes, GatewayReturnCodes, and
 * TerminalReturnCodes interfaces without requiring implementation of the
 * variables in the EPIResourceAdapter class.
 * 
 */

public class EPIResourceAdapterRc implements EPIReturnCodes,
		GatewayReturnCodes, TerminalReturnCodes {
	/**
	 * Implementing the three return-code interfaces gives this class all their constants by
	 * inheritance, so code can refer to them through one name.
	 */
	static final String copyright_notice = "Licensed Materials - Property of Example Corp. 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Example Corp. 2000, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * class version
	 */
	public final static String CLASS_VERSION =
			"@(#) java/com/ibm/jakarta/connector2/cics/EPIResourceAdapterRc.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

	/**
	 * Prevents instantiation.
	 */
	private EPIResourceAdapterRc() {
	}

}

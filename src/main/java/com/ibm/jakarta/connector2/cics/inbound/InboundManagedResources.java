/*
 * Holds one ISCParserThreadManager for the inbound adapter, built in the constructor from the
 * given worker bounds and tied back to this object as its owner.
 */
package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.server.ManagedResources;

/*
 Managed resources for the inbound adaptor, holding the
 "isc parser thread manager" instance.
*/
public class InboundManagedResources extends ManagedResources {

    public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/inbound/InboundManagedResources.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    final static String copyright_notice =
          "Licensed Materials - Property of Examplesoft "
		+ "5724-I81,5655-ZA1 "
        + "(c) Copyright Examplesoft "
        + "2016, 2024 "
        + "All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or "
        + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

       // Implementation objects
	ISCParserThreadManager iscParserThreadManager;

	/**
	 * Both worker counts pass unchanged to the thread manager, and any exception from building it
	 * propagates, so no object is created.
	 */
	InboundManagedResources(int iMinWorkers, int iMaxWorkers) throws Exception {
		// The manager gets this object while the constructor is still running, so the field is
		// still null until the manager's constructor returns.
		iscParserThreadManager = new ISCParserThreadManager("", iMinWorkers, iMaxWorkers,this);
	}
}

/*
 * Pools ISCParser workers on the generic ThreadManager, passing allocate, started, finished and
 * close straight to it. ISCParser.run reports to started on entry and to finished after each read,
 * and its setThreadInfo casts the manager it receives to this class, so parsers must be run under
 * an instance of it.
 */
package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.client.T;
import com.ibm.ctg.server.ManagedResources;
import com.ibm.ctg.server.ThreadManager;

public class ISCParserThreadManager extends ThreadManager<ISCParser> {

	public final static String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/inbound/ISCParserThreadManager.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    	static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-ZA1 (c) Copyright IBM Corp. 2016, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	ISCParserThreadManager(String strCTObjectsTitle, int iInitialNoObjects,
			int iCTMaximumNoObjects, ManagedResources owner) throws java.lang.Exception {
		// The int counts are boxed to Integer to match the superclass constructor's parameters.
		super(strCTObjectsTitle, new Integer(iInitialNoObjects), new Integer(
				iCTMaximumNoObjects), owner);

		T.in(this, "ISCParserThreadManager", strCTObjectsTitle, iInitialNoObjects,
				iCTMaximumNoObjects, owner);

		createPool();

		T.out(this, "ISCParserThreadManager");
	}

	protected ISCParser createObjectInstance() {
		T.in(this, "createObjectInstance");

		// A new parser has no thread, manager or session; setThreadInfo must run before run, which
		// calls started on that manager first.
		ISCParser iscParser = new ISCParser();

		T.out(this, "createObjectInstance", iscParser);

		return iscParser;
	}

	/**
	 * Returns a pooled ISCParser; the timeout is handled by the superclass.
	 */
	public ISCParser allocate(long lTimeOut) {
		return super.allocate(lTimeOut);
	}

	protected void started(ISCParser objWho) {
		super.started(objWho);
	}

	protected void finished(ISCParser objWho) {
		super.finished(objWho);
	}

	protected void close() {
		super.close();
	}
}

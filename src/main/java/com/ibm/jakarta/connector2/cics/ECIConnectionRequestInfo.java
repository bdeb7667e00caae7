package com.ibm.jakarta.connector2.cics;

/**
 * The ECI version of the connection request information: the user name and
 * password of an ECIConnectionSpec, handed to the ConnectionManager so that it
 * can match a pooled ManagedConnection.
 *
 * @see com.ibm.jakarta.connector2.cics.CICSConnectionRequestInfo
 * @see com.ibm.jakarta.connector2.cics.ECIConnectionSpec
 */
public class ECIConnectionRequestInfo extends CICSConnectionRequestInfo {

	/**
	 * Creates the request information.
	 *
	 * @param userName the CICS user name, or null
	 * @param password the CICS user's password, or null
	 */
	ECIConnectionRequestInfo(String userName, String password) {
		// Either value may be null; both are kept as given for matching a pooled connection.
		setUserName(userName);
		setPassword(password);
	}
}

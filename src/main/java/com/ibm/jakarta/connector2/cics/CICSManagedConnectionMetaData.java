package com.ibm.jakarta.connector2.cics;

import jakarta.resource.spi.ManagedConnectionMetaData;

/**
 * CICSManagedConnectionMetaData is the Jakarta implementation of
 * the <strong>ManagedConnectionMetaData</strong> interface.
 */
public class CICSManagedConnectionMetaData implements ManagedConnectionMetaData {

  static final String copyright_notice = "Licensed Materials - Property of Examplesoft 5724-I81,5655-Y20,5655-ZA1 " +
                                         "(c) Copyright Examplesoft 2000, 2024 All Rights Reserved. " +
                                         "US Government Users Restricted Rights - Use, duplication " +
                                         "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
 
  public static final String CLASS_VERSION = "@(#) " +
	  "java/com/ibm/jakarta/connector2/cics/CICSManagedConnectionMetaData.java," +
	  " cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

	/**
	 * Not final, so setEISProductName can replace the default "CICS" name.
	 */
	private String EISProductName = "CICS";
	private static final String EISProductVersion = "unknown";
	/**
	 * Zero tells the application server that no connection limit is known.
	 */
	private static final int maxConnections = 0;

	private String userName;

	/**
	 * Constructor for the CICSManagedConnectionMetaData object <strong>Note:
	 * </strong> This constructor should not be called by user code.
	 *
	 */
	 CICSManagedConnectionMetaData() {}

	/**
	 * Gets the EIS Product Name.
	 * <p>
	 * The String returned should identify the EIS product where the
	 * managed connection is connected to. For example, if the resource
	 * adapter doesn't know the EIS product name due to lack of capabilty in
	 * the underlying API, the resource adapter can return a hard-coded
	 * string representing the resource adapter's name which should be
	 * meaningful to the deployer. For example:
	 * <code>"Generic Adapter for JDBC Level 1 Driver".</code>
	 *
	 * @return the name of the EIS product the resource adapter is associated
	 *         with.
	 */
	public String getEISProductName() {
		return EISProductName;
	}

	/**
	 * Gets the EIS Version.
	 * <p>
	 * The String returned should identify the EIS Product Version that the
	 * J2EE Server's resource adapter is connected to. It might not be
	 * possible for resource adapters to know the EIS product version due to
	 * lack of capability in the underlying API. If the EIS product version
	 * is not known to the resource adapter, "unknown" should be used as the
	 * return value.
	 * 
	 * @return the version number of the EIS product the resource adapter is
	 *         associated with.
	 */
	public String getEISProductVersion() {
		return EISProductVersion;
	}
	/**
	 * Gets the Max Connections.
	 * <p>
	 * The information provided allows the application server to configure any
	 * internal pool size.
	 * 
	 * @return the maximum number of connections that can be created. If this
	 *         criteria is not avaiable, return 0.
	 */
	public int getMaxConnections() {
		return maxConnections;
	}

	/**
	 * Gets the User Name. This User Name is the one associated with the EIS
	 * Resource. If no user name can be known to the underlying resource,
	 * then return null.
	 *
	 * @return the user name associated with the resource.
	 */
	public String getUserName() {
		return userName;
	}

	 /**
	  * The user name stays null until this setter is called, and getUserName then reports null.
	  */
	 void setUserName (String newUser) {
		userName = newUser;
	}

	 void setEISProductName (String newName) {
		EISProductName = newName;
	}
	
}

package com.ibm.jakarta.connector2.cics;

import jakarta.resource.cci.ConnectionMetaData;

/**
 * The ConnectionMetaData implmentation. Contains information retrieved by using
 * the current connection.
 * 
 */
public class CICSConnectionMetaData implements ConnectionMetaData {
    
    /** {@value} */
    static final String copyright_notice = "Licensed Materials - Property of Sample Vendor 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Sample Vendor 2000, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
    
    /**
     * This constant defines the revision level of the code. {@value}
     */
    public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/CICSConnectionMetaData.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235"; //$NON-NLS-1$

    /**
     * The name of the EIS
     */
    private static final String EISProductName = "CICS"; //$NON-NLS-1$

    /**
     * The version of the CICS EIS, which is not known
     */
    private static final String EISProductVersion = "unknown"; //$NON-NLS-1$

    /**
     * The user name associated with the connection
     */
    private String userName;

    /**
     * Constructor
     */
    CICSConnectionMetaData() {}

    /**
     * Every connection reports the same fixed product name.
     */
    public String getEISProductName() {
        return EISProductName;
    }

    /**
     * The EIS is never asked for its version, so this is always "unknown".
     */
    public String getEISProductVersion() {
        return EISProductVersion;
    }

    /**
     * Returns null until the package-private setter has been called.
     */
    public String getUserName() {
        return this.userName;
    }

    /**
     * Set the userName for this metadata
     * 
     * @param newUser
     *            The user name to use
     */
    void setUserName(String newUser) {
        // Package-private, so only this package fills in the user. The value is stored as given,
        // null included.
        this.userName = newUser;
    }
}

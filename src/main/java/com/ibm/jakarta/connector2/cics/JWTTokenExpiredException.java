package com.ibm.jakarta.connector2.cics;

/**
 * <code>JWTTokenExpiredException</code> is a Security Exception which extends
 * from <code>jakarta.resource.spi.SecurityException</code>. It indicates
 * that the JWT token used to authenticate with CICS has expired.
 */
public class JWTTokenExpiredException
        extends jakarta.resource.spi.SecurityException {

    static final String copyright_notice = "Licensed Materials - Property of Example Corp. 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Example Corp. 2000, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /** class version */
    public static final String CLASS_VERSION =

            "@(#) java/com/ibm/jakarta/connector2/cics/JWTTokenExpiredException.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    /**
     * Package-private constructors: only this package raises the exception.
     */
    JWTTokenExpiredException(String msg)
    {
        super(msg);
    }

    JWTTokenExpiredException(String msg, String errorCode)
    {
        super(msg, errorCode);
    }

    JWTTokenExpiredException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}

package com.ibm.jakarta.connector2.cics;

/**
 * An instance of JWTTokenInvalidException exception is thrown when the user
 * has used a JWT token the resource adapter has failed to authorize.
 */

public class JWTTokenInvalidException extends jakarta.resource.spi.SecurityException 
{
    /**
     * Constructors are package-private, so only classes in this package can raise this exception;
     * callers elsewhere can only catch it as a resource adapter SecurityException.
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
    public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/JWTTokenInvalidException.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235" ;


    /**
     * Constructs a new JWTTokenInvalidException supplying a description of the exception.
     */
    JWTTokenInvalidException (String msg) { super (msg); }

    /**
     * Constructs a new JWTTokenInvalidException supplying a description of the exception and a reason code.
     */
    JWTTokenInvalidException (String msg, String errorCode) { super (msg, errorCode); }

    /**
     * Constructs a new JWTTokenInvalidException supplying a description of the exception and a linked exception.
     */
    JWTTokenInvalidException (String msg, Throwable cause) { super (msg, cause); }
}

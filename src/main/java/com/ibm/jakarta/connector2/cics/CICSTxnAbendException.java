/*
 * Signals a CICS transaction abend, built from a message alone or from a message plus an error
 * code; both constructors are package-private, so only code in this package can create it.
 */
package com.ibm.jakarta.connector2.cics;

import jakarta.resource.ResourceException;

/**
*
* <p>CICSTxnAbendException subclasses ResourceException and represents
*    a 'CICS Transaction Abended' condition. <p>
*
**/
public class CICSTxnAbendException extends ResourceException{
    static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-Y20 (c) Copyright IBM Corp. 2001, 2012 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
public static final String CLASS_VERSION = "@(#) java/com/ibm/connector2/cics/CICSTxnAbendException.java, client_java, c000 1.3 06/06/17 11:10:17";

    CICSTxnAbendException(String pStr){
        super(pStr);
    }
    /**
     * The error code is handed to ResourceException, so callers can read it back through
     * getErrorCode.
     */
    CICSTxnAbendException(String pStr, String errCode){
        super(pStr, errCode);
    }
}

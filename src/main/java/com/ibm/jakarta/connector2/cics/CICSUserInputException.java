package com.ibm.jakarta.connector2.cics;

import jakarta.resource.spi.InvalidPropertyException;

/**
 * This class signals an error in a user-provided configuration property.  These properties are set 
 *  <ul>
 * <li> in resource adapter RAR file,
 * <li> in ConnectionManager chosen by the application server by setting properties in corresponding configuration file, or
 * <li> when the <code>getConnection</code> method is called from the CICS JCA API.
 *  </ul><br>
 * This exception class is thrown by API such as <code>ConnectionFactory.getConnection</code>.
 */

@Deprecated
public class CICSUserInputException
    extends InvalidPropertyException
{

  static final String copyright_notice = 
      "Licensed Materials - Property of IBM " +
      "5724-I81,5655-Y20 (c) Copyright IBM Corp. 2000, 2012 " +
      "All Rights Reserved. US Government Users Restricted Rights " +
      "- Use, duplication or disclosure restricted by GSA ADP Schedule " +
  "Contract with IBM Corp.";

	/**
   * A generic class version variable.
   */
   public static final String CLASS_VERSION =
          "%Z% %W% %I% %E% %U%";

	/**
	 * Creates a new <code>CICSUserInputException</code>.
	 * @param msg <code>String</code> message
	 */
	CICSUserInputException(String msg) {
		// Constructors are package-private, so only classes in this package can create this
		// exception. Application code only receives it, typically as the ResourceException thrown
		// by getConnection.
		super(msg);
	}

	/**
	 * Creates a new <code>CICSUserInputException</code>.
	 * @param msg <code>String</code> message
	 * @param msgID <code>String</code> message ID
	 */
	CICSUserInputException(String msg, String msgID) {
		// The second argument goes to InvalidPropertyException as its error code. It is not part
		// of the message text.
		super(msg, msgID);
	}

	/**
	 * Creates a new <code>CICSUserInputException</code>.
	 * @param msg <code>String</code> message
	 * @param cause <code>Throwable</code> root cause for this exception
	 */
	CICSUserInputException(String msg, Throwable cause) {
		// Keeps the original failure as the cause so it can be walked from the caught exception.
		super(msg, cause);
	}
    
}

/*
 * Moves raw bytes in and out of record objects by casting them to IByteBuffer, so callers can
 * handle contents as plain byte arrays without knowing the record's concrete type.
 */
package com.ibm.jakarta.connector2.cics;

import com.ibm.record.IByteBuffer;

/**
 * Helper class for buffer handling.
 */

public class CICSManagedConnectionHelper {

  static final String copyright_notice = "Licensed Materials - Property of Examplesoft 5724-I81,5655-Y20,5655-ZA1 " +
                                         "(c) Copyright Examplesoft 2000, 2024 All Rights Reserved. " +
                                         "US Government Users Restricted Rights - Use, duplication " +
                                         "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
  
  public static final String CLASS_VERSION = "@(#) " +
	  "java/com/ibm/jakarta/connector2/cics/CICSManagedConnectionHelper.java," +
	  " cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

	CICSManagedConnectionHelper() {}

	protected byte[] getBytes(Object input)
	{
		// An input that is not an IByteBuffer throws ClassCastException here rather than returning
		// null.
		return((IByteBuffer) input).getBytes();
	}

	protected boolean setBytes(Object output, byte[] contents)
	{
		((IByteBuffer) output).setBytes(contents);
		// The result is always true; a failed cast throws instead of yielding false.
		return true;
	}
}

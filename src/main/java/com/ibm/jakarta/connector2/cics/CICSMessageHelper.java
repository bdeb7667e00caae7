package com.ibm.jakarta.connector2.cics;

import com.ibm.icu.text.MessageFormat;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides a method to accept a messageId and return that messageText.
 *
 *
 */
public class CICSMessageHelper
{

  static final String copyright_notice = "Licensed Materials - Property of Examplesoft 5724-I81,5655-Y20,5655-ZA1 " +
                                         "(c) Copyright Examplesoft 2000, 2024 All Rights Reserved. " +
                                         "US Government Users Restricted Rights - Use, duplication " +
                                         "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
  
  public static final String CLASS_VERSION = "@(#) " +
	  "java/com/ibm/jakarta/connector2/cics/CICSMessageHelper.java," +
	  " cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

	/**
	 * The resource bundle holding the message texts, loaded on first use
	 */
	static ResourceBundle res = null;
	static final String RA_BUNDLE = "com.ibm.jakarta.connector2.cics.CICSResourceAdapterBundle";

	/**
	 * Return the non formatted message text corresponding to message Id msg_id
	 * if the message id doesn't exist , return a default string 
	 * 
	 * @param msg_id
	 *            the message identifier of the message to be returned
	 * @return a String that contains the text for the message id specified in
	 *         the msg_id param
	 */
	private static String getMsg(String msg_id)
	{
		// The bundle is loaded lazily and without synchronization; concurrent first calls may each
		// load it, and any of those loads leaves the same bundle.
		if (res == null) {
			try 
			{
				// If the bundle is missing, res stays null, so later calls try to load it again.
				res = ResourceBundle.getBundle(RA_BUNDLE);
			}
			catch (MissingResourceException e)
			{
				/* Return out message that tells the user the reference bundle and message number */
				return "No Resource Bundle:" + RA_BUNDLE + "  Message Id=" + msg_id;
			}
		}
				
		try
		{
			return res.getString(msg_id);
		}
		catch (MissingResourceException e)
		{			
			/* Return out message that tells the user the reference bundle and message number */
			return "Resource Bundle:" + RA_BUNDLE + "  doesn\'t have Message Id=" + msg_id;
		}
	}

	/**
	 * Return the formatted message text for the message id messageId
	 * without inserts.
	 * 
	 * @param messageId
	 *            the message identifier of the message to be returned
	 * @return a String that contains the formatted message text
	 * corresponding to the message identifier specified in the messageId
	 * param.
	 */
	public static String getString(String messageId) 
	{
		// An empty insert array still runs MessageFormat, so quotes and braces in the text are
		// treated as format syntax.
		return getString(messageId, new Object[0]);
	}
	
	/**
	 * Return the formatted message text for the message id messageId.
	 * 
	 * @param messageId
	 *            the message identifier of the message to be returned
	 * @param aobjInserts
	 *            the inserts to be placed in the message identified by
	 *            messageId
	 * @return a String that contains the correctly formatted message text
	 * corresponding to the message identifier specified in the messageId
	 * param.
	 */
	public static String getString(String messageId, Object[] aobjInserts)
	{
		String strTranslatedMsg = null;
		
		try
		{
			strTranslatedMsg = getMsg(messageId);
			// Placeholders with no matching insert are left in the output unchanged rather than
			// causing an error.
			return MessageFormat.format(strTranslatedMsg, aobjInserts);
		}
		catch (IllegalArgumentException e)
		{
			// A message text that MessageFormat cannot parse is returned unformatted with a
			// prefix, so callers never get an exception here.
			return "IllegalArgumentException formatting " + strTranslatedMsg;
		}
	}
}

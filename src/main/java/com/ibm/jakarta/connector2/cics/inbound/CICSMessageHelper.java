package com.ibm.jakarta.connector2.cics.inbound;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * CICSMessageHelper.java: Class to allow access to Message Bundles.
 */

public class CICSMessageHelper
{
    static final String copyright_notice =
        "Licensed Materials - Property of IBM "+
        "5724-I81,5655-Y20,5655-ZA1 "+
        "(c) Copyright IBM Corp. 2000, 2024 "+
        "All Rights Reserved. "+
        "US Government Users Restricted Rights - "+
        "Use, duplication or disclosure restricted by "+
        "GSA ADP Schedule Contract with IBM Corp.";

    /** Version of this class. */
    public static final String CLASS_VERSION = "@(#) ${/home/builduser/colony/worker/cics.tg.c101/vermas/sccs_in/java/com/ibm/jakarta/connector2/cics/inbound/CICSMessageHelper.java.W}, c101-bsf d1010-20250408-1235" ;

    /**
     * Loaded lazily on first use; if loading fails it stays null and is retried on the next call.
     */
    static ResourceBundle res = null;

    final static  String RA_BUNDLE = "com.ibm.jakarta.connector2.cics.CICSResourceAdapterBundle";
    /**
     * This private method will do the look up of the message in the structured
     * resource bundle and return that message string back to the user who calls
     * this method.
     * <p>This method will not be used externally, as it is only used to return
     * the message string that will help in formatting the message to be issued.
     *
     * @param msg_id   The message id that was issued.
     * @return String  The message that corresponds to the message id that was
     * 	passed to it. It'll be a "No Resource Bundle" message if there's no
     *  bundle to rely on for the required string.
     */
    private static String getMsg(String msg_id)
    {
        if (res == null) {

            try {
                res = ResourceBundle.getBundle(RA_BUNDLE);
            } catch(MissingResourceException e) {
                // Returns a placeholder text rather than throwing, so building an exception
                // message never fails for lack of a bundle.
                return("No Resource Bundle:"+RA_BUNDLE+"  Message Id="+msg_id);
            }
        }

        String out;
        try {
          out = res.getString(msg_id);
        } catch(MissingResourceException e) {
          return("Resource Bundle:"+RA_BUNDLE+"  doesn't have Message Id="+msg_id);
        }

        return(out);

    }

    /**
     * This method will read a message, for the given message id, from the
     * structured resource bundle and format it without any inserts.
     *
     * @param messageId   The messgeId of the message to format
     * @return String Containing the formatted message.
     */
    public static String getString(String messageId)
    {
      // The empty insert array still goes through MessageFormat, so apostrophes and braces in
      // bundle text are treated as pattern syntax.
      return getString(messageId, new Object[0]);
    }

    /**
     * This method will read a message, for the given message id, from the
     * structured resource bundle and format it with the given inserts. 
     * The inserts replace text within the message of the form {0}, {1}, etc
     * where {0} is placeholder for the first element in the inserts array.
     *
     * @param messageId   The messgeId of the message to format
     * @param aobjInserts Object arrays containing any required message inserts
     * @return String Containing the formatted message.
     */
    public static String getString(String messageId, Object[] aobjInserts)
    {
      String strTranslatedMsg = null;
      String strFormattedMsg  = null;
      try {
        strTranslatedMsg = getMsg(messageId);
        strFormattedMsg  = com.ibm.icu.text.MessageFormat.format(strTranslatedMsg, aobjInserts);
        return strFormattedMsg ;
      } catch (IllegalArgumentException e) {
        // Malformed pattern text yields the raw message with a prefix rather than an exception.
        return "IllegalArgumentException formatting "+strTranslatedMsg;
      }
    } //End getString
}

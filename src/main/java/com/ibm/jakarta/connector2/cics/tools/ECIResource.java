/*
 * Looks up message text by key in a resource bundle loaded once when the class initializes,
 * falling back to built-in English text for the CTG9700E–CTG9706E keys when the bundle has no
 * entry. The fixed-arity overloads wrap their arguments in an array for the array overload, which
 * resolves the text through the single-key lookup and then fills its placeholders with ICU
 * MessageFormat.
 */
package com.ibm.jakarta.connector2.cics.tools;

import com.ibm.icu.text.MessageFormat;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ECIResource {
    public final static String CLASS_VERSION = "%Z% %W% %I% %E% %U%"; //$NON-NLS-1$
    final static String copyright_notice =
        "Licensed Materials - Property of " //$NON-NLS-1$
        + "Example 5724-I81,5655-Y20 (c) Copyright Example Corp. 2003, 2012 " //$NON-NLS-1$
        + "All Rights Reserved. US Government Users Restricted Rights " //$NON-NLS-1$
        + "- Use, duplication or disclosure restricted by GSA ADP " //$NON-NLS-1$
        + "Schedule Contract with Example Corp."; //$NON-NLS-1$
    private static ResourceBundle messages;
    /**
     * Each value repeats its key as a prefix, so fallback text reads the same as a full bundle
     * entry.
     */
    private static HashMap<String, String> defaultMessages = new HashMap<>();
    static final long serialVersionUID = 1L;
 
    static {
        // getBundle throws MissingResourceException when no bundle is found for this base name, so
        // the class would then fail to initialize.
        messages = ResourceBundle.getBundle("com.ibm.connector2.cics.tools.ECIResource", //$NON-NLS-1$
                                            Locale.getDefault()); 
        defaultMessages.put("CTG9700E", "CTG9700E Binding operation is not in the specified WSDL."); //$NON-NLS-1$ //$NON-NLS-2$
        defaultMessages.put("CTG9701E", "CTG9701E ECI Binding operation is not in the specified WSDL."); //$NON-NLS-1$ //$NON-NLS-2$
        defaultMessages.put("CTG9702E", "CTG9702E There is a duplicate extensibility element."); //$NON-NLS-1$ //$NON-NLS-2$
        defaultMessages.put("CTG9703E", "CTG9703E No matching part was found for InteractionSpec property."); //$NON-NLS-1$ //$NON-NLS-2$
        defaultMessages.put("CTG9704E", "CTG9704E An exception occurred while updating InteractionSpec."); //$NON-NLS-1$ //$NON-NLS-2$
        defaultMessages.put("CTG9705E", "CTG9705E No matching part was found for ConnectionSpec property."); //$NON-NLS-1$ //$NON-NLS-2$
        defaultMessages.put("CTG9706E", "CTG9706E An exception occurred while updating ConnectionSpec."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private ECIResource() {
        // static class - no instances, no lifecycle
    }
     
    /**
     * A null key returns null before reaching getString, which would throw NullPointerException on
     * it.
     */
    public static String get(String key) {
        try {
            if (key == null || messages == null) {
                return null;
            }
            return messages.getString(key);
        } catch (MissingResourceException ex) {
            return defaultMessages.get(key);
        }
    }


    /**
     * Each of these overloads only packs its values, in order, as placeholders {0}, {1} and so on.
     */
    public static String get(String key, Object value) {
        return get(key, new Object[] { value });
    }
   
    public static String get(String key, Object value1, Object value2) {
        return get(key, new Object[] { value1, value2 });
    }
    
    public static String get(String key, Object value1, Object value2, Object value3) {
        return get(key, new Object[] { value1, value2, value3 });
    }
    
    public static String get(String key, Object value1, Object value2, Object value3, Object value4) {
        return get(key, new Object[] { value1, value2, value3, value4 });
    }
    
    public static String get(String key, Object value1, Object value2, Object value3, Object value4, Object value5) {
        return get(key, new Object[] { value1, value2, value3, value4, value5 });
    }
        
    /**
     * Returns null when neither source knows the key, so callers must handle a missing message.
     */
    public static String get(String key, Object[] vals) {
        String value = get(key);
        if (value == null)
            value = defaultMessages.get(key);
        if (value == null)
            return null;
        
        // For example, text "Part {0} missing" with vals {"ABC"} becomes "Part ABC missing";
        // single quotes in the text act as escapes.
        return MessageFormat.format(value, vals);
    }
}

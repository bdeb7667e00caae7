/*
 * Looks up message text by key. It first checks a resource bundle loaded for the default locale
 * when the class initialises, then a built-in map of English fallbacks keyed by the same codes.
 * The fixed-arity overloads wrap their arguments in an array and hand off to the array form. That
 * form fetches the template through the single-key lookup and fills its placeholders with ICU
 * MessageFormat, returning null when no template exists.
 */
package com.ibm.jakarta.connector2.cics.tools;

import com.ibm.icu.text.MessageFormat;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class EPIResource {
	/**
	 * Private constructor, so the class is used only through its static lookups.
	 */
	private EPIResource() {}

	public static String get(String key) {
		try {
			// A null key returns null without touching either source; a null bundle also returns
			// null here, leaving the fallback map to the array form.
			if (key == null || messages == null)
				return null;
			return messages.getString(key);
		}
		catch (MissingResourceException e) {
			// Keys absent from the bundle fall back to the built-in map, which yields null for
			// codes it does not hold.
			return defaultMessages.get(key);
		}
	}

	public static String get(String key, Object arg1) {
		return get(key, new Object[] { arg1 });
	}

	public static String get(String key, Object arg1, Object arg2) {
		return get(key, new Object[] { arg1, arg2 });
	}

	public static String get(String key, Object arg1, Object arg2, Object arg3) {
		return get(key, new Object[] { arg1, arg2, arg3 });
	}

	public static String get(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
		return get(key, new Object[] { arg1, arg2, arg3, arg4 });
	}

	public static String get(String key, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
		return get(key, new Object[] { arg1, arg2, arg3, arg4, arg5 });
	}

	public static String get(String key, Object[] args) {
		String message = get(key);
		// Reached when the bundle reference is null, because the single-key lookup then returns
		// null without consulting the map.
		if (message == null) {
			message = defaultMessages.get(key);
		}
		if (message == null) {
			return null;
		}
		else {
			// For example, template "Code {0}" with args {"A1"} gives "Code A1"; the built-in
			// templates have no placeholders, so they come back unchanged.
			return MessageFormat.format(message, args);
		}
	}

	public static final String CLASS_VERSION = "%Z% %W% %I% %E% %U%";
	static final String copyright_notice = "Licensed Materials - Property of ExampleCo " + "5724-I81,5655-Y20 (c) Copyright ExampleCo Corp. 2003, 2012 " + "All Rights Reserved. US Government Users Restricted Rights " + "- Use, duplication or disclosure restricted by GSA ADP " + "Schedule Contract with ExampleCo Corp.";
	private static ResourceBundle messages = ResourceBundle.getBundle("com.ibm.connector2.cics.tools.EPIResource", Locale.getDefault());

	/**
	 * Filled by the static block below during class initialisation, before any lookup can run.
	 */
	private static HashMap<String, String> defaultMessages = new HashMap<String, String>();
	static {
		defaultMessages.put("CTG9710E", "CTG9710E Binding operation is not in the specified WSDL.");
		defaultMessages.put("CTG9711E", "CTG9711E EPI Binding operation is not in the specified WSDL.");
		defaultMessages.put("CTG9712E", "CTG9712E There is a duplicate extensibility element.");
		defaultMessages.put("CTG9713E", "CTG9713E No matching part was found for InteractionSpec property.");
		defaultMessages.put("CTG9714E", "CTG9714E An exception occurred while updating InteractionSpec.");
		defaultMessages.put("CTG9715E", "CTG9715E No matching part was found for ConnectionSpec property.");
		defaultMessages.put("CTG9716E", "CTG9716E An exception occurred while updating ConnectionSpec.");
		defaultMessages.put("CTG9717E", "CTG9717E An exception occurred while updating part from InteractionSpec property.");
	}
}

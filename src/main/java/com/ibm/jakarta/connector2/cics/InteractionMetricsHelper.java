package com.ibm.jakarta.connector2.cics;

import jakarta.resource.spi.ConnectionEventListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/*
 * Calls the optional InteractionMetrics interface through reflection, so that
 * it is only used when it is available.
 */
public class InteractionMetricsHelper {

	static final String copyright_notice = "Licensed Materials - Property of Example Corp. 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Example Corp. 2007, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public static final String CLASS_VERSION =

		"@(#) java/com/ibm/jakarta/connector2/cics/InteractionMetricsHelper.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

	/**
	 * All references stay null and the constants stay zero when the metrics class cannot be
	 * loaded; every public method checks for null first and then does nothing.
	 */
	private static Class interactionMetrics = null;
	private static Method getCorrelator = null;
	private static Method getTranDetailLevel = null;
	private static Method isInteractionMetricsEnabled = null;
	private static Method preInteraction = null;
	private static Method postInteraction1 = null;
	private static Method postInteraction2 = null;
	
	/**
	 * Zero until the static block copies the real values; after a failed lookup they stay zero, so
	 * they are then all equal to each other.
	 */
	public static int RM_ARM_ABORT = 0;
	public static int RM_ARM_FAILED = 0;
	public static int RM_ARM_GOOD = 0;
	public static int RM_ARM_UNKNOWN = 0;
	public static int TRAN_DETAIL_LEVEL_BASIC = 0;
	public static int TRAN_DETAIL_LEVEL_EXTENDED = 0;
	public static int TRAN_DETAIL_LEVEL_PERF = 0;
	
	static {
		// Get references to the InteractionMetrics class and methods and fields
		try {
			// Reflection keeps a hard dependency off the metrics class, so this adapter still
			// loads when that class is absent.
			interactionMetrics = Class.forName("com.ibm.websphere.j2c.InteractionMetrics");
			getCorrelator = interactionMetrics.getDeclaredMethod("getCorrelator", (Class[]) null);
			getTranDetailLevel = interactionMetrics.getDeclaredMethod("getTranDetailLevel", (Class[]) null);
			isInteractionMetricsEnabled = interactionMetrics.getDeclaredMethod("isInteractionMetricsEnabled", (Class[])null);
			preInteraction = interactionMetrics.getDeclaredMethod("preInteraction", new Class[] {String[].class});
			postInteraction1 = interactionMetrics.getDeclaredMethod("postInteraction", new Class[] {Object.class, Integer.TYPE});
			postInteraction2 = interactionMetrics.getDeclaredMethod("postInteraction", new Class[] {Object.class, Integer.TYPE, Properties.class});
			
			// The argument to getInt is ignored for static fields, so passing the Class object
			// works.
			RM_ARM_ABORT = interactionMetrics.getField("RM_ARM_ABORT").getInt(interactionMetrics);
			RM_ARM_FAILED = interactionMetrics.getField("RM_ARM_FAILED").getInt(interactionMetrics);
			RM_ARM_GOOD = interactionMetrics.getField("RM_ARM_GOOD").getInt(interactionMetrics);
			RM_ARM_UNKNOWN = interactionMetrics.getField("RM_ARM_UNKNOWN").getInt(interactionMetrics);
			TRAN_DETAIL_LEVEL_BASIC = interactionMetrics.getField("TRAN_DETAIL_LEVEL_BASIC").getInt(interactionMetrics);
			TRAN_DETAIL_LEVEL_EXTENDED = interactionMetrics.getField("TRAN_DETAIL_LEVEL_EXTENDED").getInt(interactionMetrics);
			TRAN_DETAIL_LEVEL_PERF = interactionMetrics.getField("TRAN_DETAIL_LEVEL_PERF").getInt(interactionMetrics);
		}
		catch (ClassNotFoundException e) {
			// InteractionMetrics class not available
			 resetFields ();
		}
		catch (SecurityException e) {
			// Any lookup failure resets everything, so no method is left half-resolved with the
			// others usable.
			resetFields ();
		}
		catch (NoSuchMethodException e) {
			resetFields ();
		}
		catch (IllegalArgumentException e) {
			resetFields ();
		}
		catch (IllegalAccessException e) {
			resetFields ();
		}
		catch (NoSuchFieldException e) {
			resetFields ();
		}
	}
	
	/* 
	 * Returns the correlator associated with the connection event.
	 */
	public static byte[] getCorrelator(ConnectionEventListener event) {
		byte[] correlator = null;
		// Check that we were able to get a reference to the InteractionMetrics class and methods
		if (interactionMetrics != null && getCorrelator != null) {
			try {
				// The listener is the target object, so it must be an instance of the metrics
				// class; failures leave the result null.
				correlator = (byte[]) getCorrelator.invoke(event, (Object[])null);
			}
			catch (IllegalArgumentException e) {
			}
			catch (IllegalAccessException e) {
			}
			catch (InvocationTargetException e) {
			}
		}

		return correlator;
	}

	/* 
	 * Returns the transaction detail level associated with the connection event.
	 */
	public static int getTranDetailLevel (ConnectionEventListener event) {
		int tranDetailLevel = 0;
		// Check that we were able to get a reference to the InteractionMetrics class and methods
		if (interactionMetrics != null && getTranDetailLevel != null) {
			try {
				// Unboxing the result; a null return would throw a NullPointerException, which the
				// catch blocks do not cover.
				tranDetailLevel = (Integer)getTranDetailLevel.invoke(event, (Object[])null);
			}
			catch (IllegalArgumentException e) {
			}
			catch (IllegalAccessException e) {
			}
			catch (InvocationTargetException e) {
			}
		}
		return tranDetailLevel;
	}
	
	/* 
	 * Determines whether the connection event has interaction metrics enabled.
	 */
	public static boolean isInteractionMetricsEnabled (ConnectionEventListener event) {
		// False when metrics are unavailable, so callers skip reporting without extra checks.
		boolean interationMetricsEnabled = false;

		// Check that we were able to get a reference to the InteractionMetrics class and methods
		if (interactionMetrics != null && isInteractionMetricsEnabled != null) {
			try {
				interationMetricsEnabled = (Boolean)isInteractionMetricsEnabled.invoke(event, (Object[])null);
			}
			catch (IllegalArgumentException e) {
			}
			catch (IllegalAccessException e) {
			}
			catch (InvocationTargetException e) {
			}
		}
		return interationMetricsEnabled;
	}
	
	/* 
	 * Reports the completion of a transaction or unit of work.
	 */
	public static void postInteration (ConnectionEventListener event, Object ctx, int status) {
		// Check that we were able to get a reference to the InteractionMetrics class and methods
		if (interactionMetrics != null && postInteraction1 != null) {
			try {
				// Exceptions from the reflective call are swallowed, so a reporting failure never
				// affects the interaction itself.
				postInteraction1.invoke(event, ctx, status);
			}
			catch (IllegalArgumentException e) {
			}
			catch (IllegalAccessException e) {
			}
			catch (InvocationTargetException e) {
			}
		}
	}

	/* 
	 * Reports the completion of a transaction or unit of work, with detail information.
	 */
	public static void postInteration (ConnectionEventListener event, Object ctx, int status, Properties detailInfo) {
		// Check that we were able to get a reference to the InteractionMetrics class and methods
		if (interactionMetrics != null && postInteraction2 != null) {
			try {
				postInteraction2.invoke(event, ctx, status, detailInfo);
			}
			catch (IllegalArgumentException e) {
			}
			catch (IllegalAccessException e) {
			}
			catch (InvocationTargetException e) {
			}
		}
	}
	
	/* 
	 * Reports the start of a new transaction or unit of work. 
	 */
	public static Object preInteraction (ConnectionEventListener event, String[] ctxData) {
		Object ctxToken = null;

		// Check that we were able to get a reference to the InteractionMetrics class and methods
		if (interactionMetrics != null && preInteraction != null) {
			try {
				// The array is wrapped in Object[] so invoke passes it as one argument instead of
				// spreading its elements as varargs.
				ctxToken = preInteraction.invoke(event, new Object[] {ctxData});
			}
			catch (IllegalArgumentException e) {
			}
			catch (IllegalAccessException e) {
			}
			catch (InvocationTargetException e) {
			}
		}
		return ctxToken;
	}

	/*
	 * Create detail information about the adapter.
	 */
	public static Properties createDetailInfo (int detailLevel, CICSResourceAdapterMetaData metaData) {
		Properties detailInfo = new Properties();

		// When metrics are unavailable, TRAN_DETAIL_LEVEL_EXTENDED is zero, so a detail level of
		// zero still enters this branch.
		if (detailLevel == TRAN_DETAIL_LEVEL_EXTENDED) {
			detailInfo.setProperty ("AdapterName", metaData.getAdapterName());
			detailInfo.setProperty ("AdapterShortDescription", metaData.getAdapterShortDescription());
			detailInfo.setProperty ("AdapterVendorName", metaData.getAdapterVendorName());
			detailInfo.setProperty ("AdapterVersion", metaData.getAdapterVersion());
			StringBuffer interactionSpecs = new StringBuffer ();
			String[] supportedSpecs = metaData.getInteractionSpecsSupported();
			// Assumes at least one supported spec; an empty array throws here. Example: specs A
			// and B give "A + B".
			interactionSpecs.append (supportedSpecs[0]);
			for (int i=1; i<supportedSpecs.length; i++) {
				interactionSpecs.append (" + ");
				interactionSpecs.append (supportedSpecs[i]);
			}
			detailInfo.setProperty ("InteractionSpecsSupported", interactionSpecs.toString());
			detailInfo.setProperty ("SpecVersion", metaData.getSpecVersion());
		}
		return detailInfo;
	}
	
	/*
	 * Set the static fields (reference to the InteractionMetrics class, methods 
	 * and fields) to null or zero.
	 */
	private static void resetFields () {
		// Run from the static initializer's catch blocks, so values set before the failing lookup
		// are cleared again.
		interactionMetrics = null;
		getCorrelator = null;
		getTranDetailLevel = null;
		isInteractionMetricsEnabled = null;
		preInteraction = null;
		postInteraction1 = null;
		postInteraction2 = null;
		
		RM_ARM_ABORT = 0;
		RM_ARM_FAILED = 0;
		RM_ARM_GOOD = 0;
		RM_ARM_UNKNOWN = 0;
		TRAN_DETAIL_LEVEL_BASIC = 0;
		TRAN_DETAIL_LEVEL_EXTENDED = 0;
		TRAN_DETAIL_LEVEL_PERF = 0;
	}
}

/*
 * Declares the CICS ECI resource adapter to the Jakarta Connectors container: the @Connector
 * annotation supplies its description, XA transaction support, reauthentication support, a default
 * authentication mechanism and the security permissions it requests. Construction and adapter
 * behaviour come from CICSResourceAdapter. This class adds only equality rules under which every
 * ECIResourceAdapter instance counts as the same adapter. The class holds no state of its own, so
 * nothing here depends on call order.
 */
package com.ibm.jakarta.connector2.cics;

import jakarta.resource.spi.AuthenticationMechanism;
import jakarta.resource.spi.Connector;
import jakarta.resource.spi.ResourceAdapter;
import jakarta.resource.spi.SecurityPermission;
import jakarta.resource.spi.TransactionSupport;

/**
 * The class ECIResourceAdapter is the primary class of the CICS ECI Resource
 * Adapter. Serving as an object manager for the CICS ECI it implements
 * jakarta.resource.spi.ResourceAdapter.
 * 
 * @see com.ibm.jakarta.connector2.cics.ECIManagedConnection
 * @see com.ibm.jakarta.connector2.cics.CICSResourceAdapter
 * 
 * @see jakarta.resource.spi.ResourceAdapter
 */
@SuppressWarnings("deprecation")
@Connector(
	   description = "CICS JEE ECI Resource Adapter",
	   displayName = "ECIResourceAdapter",
	   vendorName = "IBM",
	   eisType = "CICS",
	   version = "10.1.0.0",
	   licenseRequired=true,
	   transactionSupport=TransactionSupport.TransactionSupportLevel.XATransaction,
	   reauthenticationSupport=true,
	   authMechanisms={
	      @AuthenticationMechanism
	   },
	   securityPermissions={
	      @SecurityPermission(
	         permissionSpec="grant{permission java.net.SocketPermission \"*\", \"resolve\";};"),
	      @SecurityPermission(
	         permissionSpec="grant{permission java.util.PropertyPermission \"*\", \"read\";};"),
	      @SecurityPermission(
	         permissionSpec="grant{permission java.util.logging.LoggingPermission \"control\", \"\";};"),
	      @SecurityPermission(
	         permissionSpec="grant{permission java.io.FilePermission \"${user.home}${file.separator}ibm${file.separator}ctg${file.separator}-\", \"read,write,delete\";};"),
	      @SecurityPermission(
	         permissionSpec="grant{permission java.lang.RuntimePermission \"loadLibrary.*\", \"\";};"),
	      @SecurityPermission(
	         permissionSpec="grant{permission java.lang.RuntimePermission \"shutdownHooks\", \"\";};"),
	      @SecurityPermission(
	         permissionSpec="grant{permission java.lang.RuntimePermission \"modifyThread\", \"\";};"),
	      @SecurityPermission(
	         permissionSpec="grant{permission java.lang.RuntimePermission \"modifyThreadGroup\", \"\";};"),
	      @SecurityPermission(
	         permissionSpec="grant{permission java.lang.RuntimePermission \"readFileDescriptor\", \"\";};"),
	      @SecurityPermission(
	         permissionSpec="grant{permission java.lang.RuntimePermission \"writeFileDescriptor\", \"\";};"),
	      @SecurityPermission(
	         permissionSpec="grant{permission java.lang.RuntimePermission \"accessDeclaredMembers\", \"\";};"),
	      @SecurityPermission(
	         permissionSpec="grant{permission java.security.SecurityPermission \"putProviderProperty.IBMJSSE\", \"\";};"),
	      @SecurityPermission(
	         permissionSpec="grant{permission java.security.SecurityPermission \"insertProvider.IBMJSSE\", \"\";};"),
	      @SecurityPermission(
		     permissionSpec="grant{permission java.security.SecurityPermission \"putProviderProperty.IBMJCE\", \"\";};"),
	      @SecurityPermission(
		     permissionSpec="grant{permission java.security.SecurityPermission \"insertProvider.IBMJCE\", \"\";};"),
	      @SecurityPermission(
		     permissionSpec="grant{permission javax.security.auth.PrivateCredentialPermission \"* * \\\"*\\\"\",\"read\";};"),
	      @SecurityPermission(
		     permissionSpec="grant{permission java.lang.RuntimePermission \"accessClassInPackage.sun.io\", \"\";};")
}
)
public final class ECIResourceAdapter extends CICSResourceAdapter implements
		ResourceAdapter {
	
	// Package-visible constant. Neither it nor CLASS_VERSION is read anywhere in this class body.
	static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-Y20,5655-ZA1 (c) Copyright IBM Corp. 2004, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	public final static String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/ECIResourceAdapter.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

	/**
	 * Constructs an instance
	 */
	public ECIResourceAdapter() {
		// All setup comes from CICSResourceAdapter. This subclass keeps no fields, which is why
		// the equals and hashCode below can ignore instance state.
		super();
	}

	/**
	 * Compares this instance with the supplied instance. For this implementation
	 * any ECIResourceAdapter is equal.
	 * 
	 * @return true if o1 is an instance of ECIResourceAdapter, otherwise false.
	 */
	public boolean equals(Object o1) {
		// Starts false so that null and any object of another type return false, including another
		// CICSResourceAdapter subclass. instanceof already yields false for null, so no separate
		// null check is needed.
		boolean equal = false;
		if (o1 instanceof ECIResourceAdapter) {
			equal = true;
		}
		return equal;
	}

	/**
	 * Returns a hashCode for this instance calculated from the implementation
	 * class name.
	 * 
	 * @return the hashcode for this class.
	 */
	public int hashCode() {
		// Hashes a fixed literal rather than any field, so every instance returns the same value.
		// That matches equals, which treats all ECIResourceAdapter instances as equal. For
		// example, two separately constructed adapters get identical hash codes and compare equal,
		// so a hash-based set holds only one of them.
		return ("ECIResourceAdapter").hashCode();
	}
}

package com.ibm.jakarta.connector2.cics;

import jakarta.resource.spi.AuthenticationMechanism;
import jakarta.resource.spi.Connector;
import jakarta.resource.spi.ResourceAdapter;
import jakarta.resource.spi.SecurityPermission;

/**
 * The CICS EPI Resource Adapter for Jakarta.
 * </p>
 * 
 * The CICS EPI Resource Adapter for Jakarta enables Jakarta EE
 * applications to access CICS servers using the Jakarta Connector Architecture.
 * </p>
 *
 * This class extends CICSResourceAdapter and implements the ResourceAdapter interface.
 * It also provides implementation of equals (Object o) and hashCode ()
 * methods. Any two EPIResourceAdapter instances are considered equal.
 *
 */

@Connector(  description = "CICS EPI Resource Adapter",
			 displayName= "EPIResourceAdapter",
			 vendorName="Example Corp.",
			 eisType="CICS",
			 version="10.1.0",
			 licenseRequired= true,
			 authMechanisms={@AuthenticationMechanism()},
			 reauthenticationSupport= true,
			 securityPermissions = { @SecurityPermission(permissionSpec = "grant{permission java.net.NetPermission \"specifyStreamHandler\";};"),
								     @SecurityPermission(permissionSpec = "grant{permission java.net.SocketPermission \"*\", \"resolve\";};"),
								     @SecurityPermission(permissionSpec = "grant{permission java.util.PropertyPermission \"*\", \"read\";};"),
								     @SecurityPermission(permissionSpec = "grant{permission java.util.PropertyPermission \"user.*\", \"read, write\";};"),
								     @SecurityPermission(permissionSpec = "grant{permission java.io.FilePermission \"${user.home}${file.separator}ibm${file.separator}ctg${file.separator}-\", \"read,write,delete\";};"),
								     @SecurityPermission(permissionSpec = "grant{permission java.lang.RuntimePermission \"loadLibrary.*\", \"\";};"),
								     @SecurityPermission(permissionSpec = "grant{permission java.lang.RuntimePermission \"shutdownHooks\", \"\";};"),
								     @SecurityPermission(permissionSpec = "grant{permission java.lang.RuntimePermission \"modifyThread\", \"\";};"),
								     @SecurityPermission(permissionSpec = "grant{permission java.lang.RuntimePermission \"modifyThreadGroup\", \"\";};"),
								     @SecurityPermission(permissionSpec = "grant{permission java.lang.RuntimePermission \"readFileDescriptor\", \"\";};"),
								     @SecurityPermission(permissionSpec = "grant{permission java.lang.RuntimePermission \"writeFileDescriptor\", \"\";};"),
									 @SecurityPermission(permissionSpec = "grant{permission javax.security.auth.AuthPermission \"modifyPrivateCredentials\", \"\";};"),
									 @SecurityPermission(permissionSpec = "grant{permission javax.security.auth.AuthPermission \"modifyPrincipals\", \"\";};"),
									 @SecurityPermission(permissionSpec = "grant{permission java.security.SecurityPermission \"putProviderProperty.IBMJSSE\", \"\";};"),
									 @SecurityPermission(permissionSpec = "grant{permission java.security.SecurityPermission \"insertProvider.IBMJSSE\", \"\";};"),
									 @SecurityPermission(permissionSpec = "grant{permission java.security.SecurityPermission \"putProviderProperty.IBMJCE\", \"\";};"),
									 @SecurityPermission(permissionSpec = "grant{permission java.security.SecurityPermission \"insertProvider.IBMJCE\", \"\";};"),
									 @SecurityPermission(permissionSpec = "grant{permission javax.security.auth.PrivateCredentialPermission \"* * \\\"*\\\"\",\"read\";};"),
									 @SecurityPermission(permissionSpec = "grant{permission java.lang.RuntimePermission \"accessClassInPackage.sun.io\", \"\";};")
								   }
			)


public final class EPIResourceAdapter extends CICSResourceAdapter implements ResourceAdapter {

	 // Two adapters of this class are always equal, so the hash code below is a constant that
	 // keeps equals and hashCode consistent.
	 static final    String copyright_notice = "Licensed Materials - Property of Example Corp. 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Example Corp. 2004, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * class version
	 */
	public final static String CLASS_VERSION =
			"@(#) java/com/ibm/jakarta/connector2/cics/EPIResourceAdapter.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

	/**
	 * Tests whether the current instance is equal to some other instance (termed
	 * 'another instance' for short in the following discussion).
	 * 
	 * @param o the instance against which the current instance is compared
	 *
	 * @return true  - if the compared classes are equal, i.e. of the same type.
	 *
	 * @return false - if the compared classes aren't equal, i.e. they are not of the
	 *              same type.  
	 *
	 */
	@Override
	public boolean equals (Object o) {
		// Only the type is compared: any two instances are equal, whatever inherited state they
		// hold, and null is never equal because instanceof is false for null.
		boolean equal = false;
		if (o instanceof EPIResourceAdapter) {
			equal=true;
		}
		return equal;
	}
		
/**
 * Returns a hash code based on the resource adapter name.
 * 
 * @return an int representing the hash code value
 */
	@Override
	public int hashCode() {
		// Constant hash matching the type-only equals; every instance hashes to the same bucket,
		// which is harmless since all instances are interchangeable.
		return "EPIResourceAdapter".hashCode();		
	}
		
}

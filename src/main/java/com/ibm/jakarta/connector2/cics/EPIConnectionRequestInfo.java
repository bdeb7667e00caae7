package com.ibm.jakarta.connector2.cics;

/**
 * The API dependent EPI version of the object containing any EPI connection
 * specific variables. These are set up by the connection factory instantiated
 * EPIConnectionSpec instance, and received in the ManagedConnectionFactory.
 * Within the connection request, they are used to provide the correct subset of
 * information to the getFree Connection method which attempts to find an
 * appropriate connection to be returned to the requester based on this
 * information.
 * 
 * This class is a jakarta.resource.spi.ConnectionRequestInfo.
 * 
 * @see com.ibm.jakarta.connector2.cics.CICSConnectionRequestInfo
 * @see com.ibm.jakarta.connector2.cics.EPIConnectionSpec
 * 
 * @see jakarta.resource.spi.ConnectionRequestInfo
 */
public final class EPIConnectionRequestInfo extends
		CICSConnectionRequestInfo {
	
	/**
	 * Kept as a compiled constant so the notice travels with the class file; nothing in this class
	 * reads it.
	 */
	static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-Y20,5655-ZA1 (c) Copyright IBM Corp. 2000, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	public final static String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/EPIConnectionRequestInfo.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

	/**
	 * The device type property from the EPI connection spec
	 */
	private String deviceType;

	/**
	 * The network name property from the EPI connection spec
	 */
	private String netName;

	/**
	 * Indicates that the string fields have been interned.
	 */
	private transient boolean interned;

	/**
	 * This method sets the device type property of the EPIConnectionRequestInfo
	 * request type to the value of the input parameter newDev.
	 * 
	 * @param newDev
	 *            The input device type.
	 */
	void setDeviceType(String newDev) {
		deviceType = newDev;
	}

	/**
	 * This method retrieves the device type property from the private variable
	 * deviceType.
	 * 
	 * @return String set to the value of the device type property.
	 */
	String getDeviceType() {
		return deviceType;
	}

	/***************************************************************************
	 * This method sets the network name property of this class to the value of
	 * the supplied parameter newNet.
	 * 
	 * @param newNet
	 *            The new network name.
	 **************************************************************************/
	void setNetName(String newNet) {
		netName = newNet;
	}

	/**
	 * This method retrieves the value of the netName property.
	 * 
	 * @return String containing the network name.
	 */
	String getNetName() {
		return netName;
	}

	/**
	 * Compare this instance with an Object
	 * 
	 * @param inObj
	 *            the object to compare with.
	 * 
	 * @return true if the Object passed in is equivalent to this instance.
	 */
	public boolean equals(Object inObj) {
		// The cast below depends on super.equals returning false for anything that is not of a
		// matching type, null included.
		if (!super.equals(inObj))
			return false;

		EPIConnectionRequestInfo inConnReq = (EPIConnectionRequestInfo) inObj;
		// Interns its own strings once, on first comparison, so later comparisons can use ==. The
		// flag is transient, so a deserialized copy interns again.
		if (!this.interned) {
			if (deviceType != null) {
				deviceType = deviceType.intern();
			}
			if (netName != null) {
				netName = netName.intern();
			}
			this.interned = true;
		}
		String c_deviceType = null;
		if (inConnReq.getDeviceType() != null) {
			// The other object's strings are interned on every call, because that object's fields
			// may not be interned yet.
			c_deviceType = inConnReq.getDeviceType().intern();
		}
		// Reference comparison is correct only because both sides are interned; two nulls match
		// and null never matches a value.
		if (c_deviceType != deviceType)
			return false;

		String c_netName = null;
		if (inConnReq.getNetName() != null) {
			c_netName = inConnReq.getNetName().intern();
		}
		if (c_netName != netName)
			return false;

		return true;
	}

	/**
	 * Returns an integer hash code for this connection request, based on the
	 * hash code from the superclass, and incorporating the deviceType and
	 * netName properties.
	 * 
	 * @return Integer hashCode value.
	 */
	public int hashCode() {
		// Uses the same fields as equals, so equal requests get equal hashes; int overflow just
		// wraps.
		int myHashCode = super.hashCode();

		if (deviceType != null) {
			myHashCode += deviceType.hashCode();
		}
		if (netName != null) {
			myHashCode += netName.hashCode();
		}

		return myHashCode;
	}

	/**
	 * Returns the string representation of this instance.
	 * 
	 * @return The string representation
	 */
	public String toString() {
		StringBuffer tsb = new StringBuffer();

		tsb.append('[');

		tsb.append(super.toString());

		// The quote opens the device type value, so the output looks like [base" DeviceType="X"
		// NetName="Y"].
		tsb.append("\" DeviceType=\"");
		tsb.append(this.deviceType);
		tsb.append("\" NetName=\"");
		tsb.append(this.netName);
		tsb.append("\"]");

		return tsb.toString();
	}
}

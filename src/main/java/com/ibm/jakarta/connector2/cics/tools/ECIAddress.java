package com.ibm.jakarta.connector2.cics.tools;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * 
 * This is an extensibility element class that implements {@link ExtensibilityElement}.
 * It holds the ECI connection parameters of the <code>cicseci:address</code> element.
 */

public class ECIAddress implements Serializable, ExtensibilityElement
{
	
	static final String copyright_notice = "Licensed Materials - Property of Example Vendor 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Example Vendor 2001, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	/**
	 * Fixed so that serialized instances stay readable. Changing it breaks deserialization of
	 * instances written earlier.
	 */
	static final long serialVersionUID = 7088493193998633596L;

	/**   * 
	 * This field contains the QName to use for this class. This field is set when
	 * this instance is created.
	 */
	private javax.xml.namespace.QName fieldElementType = ECIBindingConstants.Q_ELEM_ECI_ADDRESS;
	
	/**
	 * Field containing the URL of the ECI connection. 
	 */
	private  String fieldConnectionURL = null;

	/** The required setting for this extensibility element */
	protected java.lang.Boolean required = null;

	/**
	 * This field represents the ECI interface name in CICS.
	 */
	private String fieldServerName;
	
	/**
	 * This field represents the userName to log in.This field is optional.
	 */
	private String fieldUserName;

	/**
	 * This field represents the password. This field is optional.
	 */
	private String fieldPassword;

	/**
	 * This field represents the PortNumber. This field is optional.
	 */
	private String fieldPortNumber;

	/**
	 * Client security
	 */
	private String fieldClientSecurity;

	/**
	 * Server security
	 */
	private String fieldServerSecurity;

	/**
	 * KeyRing class
	 */
	private String fieldKeyRingClass;

	/**
	 * KeyRing class password
	 */
	private String fieldKeyRingPassword;

	/**
	 * TPN Name
	 */
	private String fieldTPNName;

	/**
	 * Transaction Id
	 */
	private String fieldTranName;

	/**
	 * Jndi lookup name
	 */
	private String fieldJNDILookupName;
	/**
	 * Starts false and changes only through setOverwriteLookup.
	 */
	private boolean fieldOverwriteLookupProperties = false;

	/** 
	 * 
	 * This method returns the connection URL of the ECI connection.
	 * @return String the connection URL of the ECI connection
	 */
	public String getConnectionURL() {
		return fieldConnectionURL;
	}

	/** 
	 * 
	 * This method returns the {@link QName} of the extensibility element.
	 * @return QName the {@link QName} of the extensibility element.
	 */
	public javax.xml.namespace.QName getElementType() {
		return fieldElementType;
	}
	
	/** 
	 * This method returns the required attribute of this extensibility element.
	 * @return Boolean the required setting, or null if it was never set
	 */
	@Override
	public java.lang.Boolean getRequired() {
		// Starts null. Null is a separate state from Boolean.FALSE, so callers must check for it.
		return required;
	}

	/**
	 * This method returns the server name of the ECI connection.
	 * @return String the field server name of the ECI connection
	 */
	public String getServerName() {
		return fieldServerName;
	}

	/**
	 * Method sets the URL connection URL of the ECI connection.
	 * 
	 * @param newConnectionURL String represents the connection URL of the ECI
	 *            connection
	 */
	public void setConnectionURL(String newConnectionURL) {
		fieldConnectionURL = newConnectionURL;
	}

	/** 
	 * This method sets the {@link QName} of the extensibility element.
	 * @param elementType The {@link QName} to use for this element class
	 *                    instance.
	 */
	public void setElementType(javax.xml.namespace.QName elementType) {
		// Replaces the default Q_ELEM_ECI_ADDRESS without any check. A null here is what
		// getElementType then returns.
		this.fieldElementType = elementType;
	}

	/**
	 * This method is used to set the <CODE>required</CODE> attribute of this
	 * ECIAddress element.
	 * @param required Boolean represents if this <code>ECIAddress</code> element
	 *                 is required in the WSDL file.
	 */
	public void setRequired(java.lang.Boolean required) 
	{
	    this.required = required;
	}

	
	/** This method sets the server name of the ECI connection.
	 * @param newServerName String represents the server name of the ECI connection.
	 */
	public void setServerName(String newServerName) {
		this.fieldServerName = newServerName;
	}
	
	/** This method returns the userName.
	 * @return String the userName of the ECI connection
	 */
	public String getUserName() {
		return fieldUserName;
	}

	/**
	 * Set UserName
	 * 
	 * @param fieldUserName
	 */
	public void setUserName(String fieldUserName) {
		this.fieldUserName = fieldUserName;
	}

	/** This method returns the password.
	 * @return String the password of the ECI connection
	 */
	public String getPassword() {
		return fieldPassword;
	}

	/**
	 * Set Password
	 * 
	 * @param fieldPassword
	 */
	public void setPassword(String fieldPassword) {
		this.fieldPassword = fieldPassword;
	}

	/** This method returns the port number.
	 * @return String the Portnumber of the ECI connection
	 */
	public String getPortNumber() {
		// The port stays text. Nothing here checks that it is numeric or in range.
		return fieldPortNumber;
	}

	/**
	 * Set PortNumber
	 * 
	 * @param fieldPortNumber
	 */
	public void setPortNumber(String fieldPortNumber) {
		this.fieldPortNumber = fieldPortNumber;
	}

	/**
	 * Like every field in this class, the value is held as the String given, with no parsing,
	 * trimming or validation. Null means it was never set.
	 */
	public String getClientSecurity() {
		return this.fieldClientSecurity;
	}

	/**
	 * Stored as given. Passing null clears the value.
	 */
	public void setClientSecurity(String fieldClientSecurity) {
		this.fieldClientSecurity = fieldClientSecurity;
	}

	/**
	 * Returns the value last set, or null if it was never set.
	 */
	public String getServerSecurity() {
		return this.fieldServerSecurity;
	}

	public void setServerSecurity(String fieldServerSecurity) {
		this.fieldServerSecurity = fieldServerSecurity;
	}

	/**
	 * Returns the class name as a plain String. Nothing here loads or checks the class.
	 */
	public String getKeyRingClass() {
		return this.fieldKeyRingClass;
	}

	public void setKeyRingClass(String fieldKeyRingClass) {
		this.fieldKeyRingClass = fieldKeyRingClass;
	}

	/**
	 * Held as a plain String and returned unchanged.
	 */
	public String getKeyRingPassword() {
		return this.fieldKeyRingPassword;
	}

	public void setKeyRingPassword(String fieldKeyRingPassword) {
		this.fieldKeyRingPassword = fieldKeyRingPassword;
	}
	/**
	 * With setOverwriteLookup, this forms the bean property overwriteLookup, not
	 * overwriteLookupProperties.
	 */
	public boolean getOverwriteLookup()
	{
		return this.fieldOverwriteLookupProperties;
	}
	public void setOverwriteLookup(boolean overwriteLookupProperties)
	{
		this.fieldOverwriteLookupProperties = overwriteLookupProperties;
	}
	/**
	 * Get TPNName
	 *
	 * @return the TPN name
	 */
	public String getTPNName() {
		return this.fieldTPNName;
	}

	/**
	 * Get Transaction Id
	 *
	 * @return the transaction id
	 */
	public String getTranName() {
		return this.fieldTranName;
	}

	/**
	 * Set TPNName
	 *
	 * @param tPNName
	 */
	public void setTPNName(String tPNName) {
		this.fieldTPNName = tPNName;
	}

	/**
	 * Set Transaction Id
	 *
	 * @param tranName 
	 */
	public void setTranName(String tranName) {
		this.fieldTranName = tranName;
	}
	/**
	 * Get JNDILookupName
	 *
	 * @return the JNDI lookup name
	 */
	public String getJNDILookupName() {
		return this.fieldJNDILookupName;
	}
	/**
	 * Set JNDILookupName
	 *
	 * @param JNDILookupName
	 */
	public void setJNDILookupName(String JNDILookupName) {
		this.fieldJNDILookupName = JNDILookupName;
	}
}

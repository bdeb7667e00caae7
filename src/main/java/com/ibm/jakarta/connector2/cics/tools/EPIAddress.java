/*
 * Holds every setting of the EPI binding's address element as an independent getter and setter
 * pair, with no checks or links between fields. Every reference field starts as null and the
 * overwrite-lookup flag starts as false, so a new instance reports every setting as unset. Setters
 * store the given reference as is, and getters return it unchanged.
 */
package com.ibm.jakarta.connector2.cics.tools;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * EPIAddress
 * <p>
 * The Java bean that holds the Java representation of the address
 * extensibility element.
 */

public class EPIAddress implements Serializable, ExtensibilityElement {

  static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-Y20,5655-ZA1 (c) Copyright IBM Corp. 2001, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  /**
   * Fixed serialization stream identifier; changing it breaks reading of earlier serialized
   * instances.
   */
  static final long serialVersionUID = 4638064232773420354L;

  /**
   * Starts as the EPI address QName; setElementType can replace it, and getElementType then
   * reports the new value.
   */
  private QName fieldElementType = EPIBindingConstants.Q_ELEM_EPI_ADDRESS;
  /**
   * The explicit null matches Java's default, so it changes nothing at construction.
   */
  private String fieldConnectionURL = null;
  private String fieldServerName;
  /**
   * Null means no required flag was given; unlike the other fields, this one is protected rather
   * than private.
   */
  protected Boolean required = null;
  private String fieldUserName;
  private String fieldPassword;
  private String fieldPortNumber;
  private String fieldClientSecurity;
  private String fieldServerSecurity;
  private String fieldKeyRingClass;
  private String fieldKeyRingPassword;
  /**
   * A primitive, so it can only be true or false and starts as false; it has no unset state like
   * the Boolean required flag.
   */
  private boolean fieldOverwriteLookupProperties;
  private String fieldDeviceType;
  private String fieldEncoding;
  /**
   * The timeouts and sign-on type are boxed Integers, so they can hold null, which a primitive int
   * field could not.
   */
  private Integer fieldInstallTimeout;
  private String fieldLogonLogoffClass;
  private Integer fieldReadTimeout;
  private Integer fieldSignonType;
  private String fieldJNDILookupName;
  
  public String getConnectionURL() {
    return fieldConnectionURL;
  }

  public javax.xml.namespace.QName getElementType() {
    return fieldElementType;
  }

  public Boolean getRequired() {
    return required;
  }

  public String getServerName() {
    return fieldServerName;
  }

  public void setConnectionURL(String newConnectionURL) {
    fieldConnectionURL = newConnectionURL;
  }

  public void setElementType(javax.xml.namespace.QName elementType) {
    fieldElementType = elementType;
  }

  public void setRequired(Boolean required) {
    this.required = required;
  }

  public void setServerName(String newServerName) {
    fieldServerName = newServerName;
  }

  public String getUserName() {
    return fieldUserName;
  }

  public void setUserName(String fieldUserName) {
    this.fieldUserName = fieldUserName;
  }

  public String getPassword() {
    return fieldPassword;
  }

  public void setPassword(String fieldPassword) {
    this.fieldPassword = fieldPassword;
  }

  public String getPortNumber() {
    return fieldPortNumber;
  }

  public void setPortNumber(String fieldPortNumber) {
    this.fieldPortNumber = fieldPortNumber;
  }

  public String getClientSecurity() {
    return fieldClientSecurity;
  }

  public void setClientSecurity(String fieldClientSecurity) {
    this.fieldClientSecurity = fieldClientSecurity;
  }

  public String getServerSecurity() {
    return fieldServerSecurity;
  }

  public void setServerSecurity(String fieldServerSecurity) {
    this.fieldServerSecurity = fieldServerSecurity;
  }

  public String getKeyRingClass() {
    return fieldKeyRingClass;
  }

  public void setKeyRingClass(String fieldKeyRingClass) {
    this.fieldKeyRingClass = fieldKeyRingClass;
  }

  public String getKeyRingPassword() {
    return fieldKeyRingPassword;
  }

  public void setKeyRingPassword(String fieldKeyRingPassword) {
    this.fieldKeyRingPassword = fieldKeyRingPassword;
  }
  
  public String getDeviceType() {
	return fieldDeviceType;
  }

  public void setDeviceType(String aDeviceType) {
	fieldDeviceType = aDeviceType;
  }

  public String getEncoding() {
  	return fieldEncoding;
  }

  public void setEncoding(String aEncoding) {
  	fieldEncoding = aEncoding;
  }
  
  public String getLogonLogoffClass() {
  	return fieldLogonLogoffClass;
  }

  public void setLogonLogoffClass(String aLogonLogoffClass) {
  	fieldLogonLogoffClass = aLogonLogoffClass;
  }
  
  public Integer getInstallTimeout() {
  	return fieldInstallTimeout;
  }

  public void setInstallTimeout(Integer aInstallTimeout) {
  	fieldInstallTimeout = aInstallTimeout;
  }

  public Integer getReadTimeout() {
  	return fieldReadTimeout;
  }

  public void setReadTimeout(Integer aReadTimeout) {
  	fieldReadTimeout = aReadTimeout;
  }
  
  public Integer getSignonType() {
  	return fieldSignonType;
  }

  public void setSignonType(Integer aSignonType) {
  	fieldSignonType = aSignonType;
  }
  
  /**
   * Returns the primitive flag directly, so callers always get true or false, never null.
   */
  public boolean getOverwriteLookup(){
  	return fieldOverwriteLookupProperties;
  }

  public void setOverwriteLookup(boolean aOverwriteLookupProperties){
  	fieldOverwriteLookupProperties = aOverwriteLookupProperties;
  }
  
  public String getJNDILookupName(){
  	return fieldJNDILookupName;
  }

  /**
   * Stores the name as given, with no trimming and no check for empty strings.
   */
  public void setJNDILookupName(String jNDILookupName){
  	fieldJNDILookupName = jNDILookupName;
  }

}

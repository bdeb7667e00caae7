/*
 * Bean for the EPI binding element, holding only the element's QName and an optional required
 * flag. It implements the WSDL4J ExtensibilityElement contract and is serializable.
 */
package com.ibm.jakarta.connector2.cics.tools;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

public class EPIBinding implements ExtensibilityElement , Serializable {

  static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-Y20,5655-ZA1 (c) Copyright IBM Corp. 2001, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  /**
   * Fixed serialization stream identifier; changing it breaks reading of earlier serialized
   * instances.
   */
  static final long serialVersionUID = 6641401454265539485L;

  /**
   * Starts as the EPI binding QName and changes only through setElementType.
   */
  private QName fieldElementType = EPIBindingConstants.Q_ELEM_EPI_BINDING;
  /**
   * Null means no required flag was given; it is protected, unlike the element type.
   */
  protected Boolean required = null;

  public javax.xml.namespace.QName getElementType() {
    return fieldElementType;
  }

  public Boolean getRequired() {
    return required;
  }

  public void setElementType(javax.xml.namespace.QName elementType) {
    fieldElementType = elementType;
  }

  public void setRequired(Boolean required) {
    this.required = required;
  }

}

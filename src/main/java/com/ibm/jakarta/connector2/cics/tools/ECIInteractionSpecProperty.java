/*
 * Bean for one ECI interactionSpec property element, pairing a message part name with an
 * interactionSpec property name. ECIBindingSerializer sets both names from attributes when reading
 * and prints each non-null one when writing.
 */
package com.ibm.jakarta.connector2.cics.tools;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import org.apache.wsif.providers.jca.WSIFBindingOperation_JCAProperty;

public class ECIInteractionSpecProperty
  implements ExtensibilityElement, WSIFBindingOperation_JCAProperty, Serializable {

  static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-Y20,5655-ZA1 (c) Copyright IBM Corp. 2003, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  /**
   * Fixed serialization stream identifier; changing it breaks reading of earlier serialized
   * instances.
   */
  static final long serialVersionUID = 1L;
  protected QName fieldElementType = ECIBindingConstants.Q_ELEM_ECI_INTERACTIONSPEC_PROPERTY;
  /**
   * Null means no required flag, so marshall writes no required attribute.
   */
  protected Boolean fieldRequired = null;
  protected String fieldPartName;
  /**
   * Holds the value read from and written as the propertyName attribute.
   */
  protected String fieldISName;

  public String getPartName() {
    return fieldPartName;
  }
  public String getPropertyName() {
    return fieldISName;
  }
  public void setPartName(String rhs) {
    fieldPartName = rhs;
  }
  public void setPropertyName(String rhs) {
    fieldISName = rhs;
  }
  public void setElementType(QName elementType) {
    fieldElementType = elementType;
  }
  public QName getElementType() {
    return fieldElementType;
  }
  public void setRequired(Boolean required) {
    fieldRequired = required;
  }
  public Boolean getRequired() {
    return fieldRequired;
  }

  public String toString() {
    // Begins with Object's default class-and-hash text, then one line per field, printing null for
    // unset values.
    StringBuffer strBuf = new StringBuffer(super.toString());
    strBuf.append("\nECIInteractionSpecProperty ("
      + fieldElementType + "):");
    strBuf.append("\nrequired=" + fieldRequired);
    strBuf.append("\npart name=" + fieldPartName);
    strBuf.append("\ninteractionSpec property name=" + fieldISName);

    return strBuf.toString();
  }
}

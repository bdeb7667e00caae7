package com.ibm.jakarta.connector2.cics.tools;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import org.apache.wsif.providers.jca.WSIFBindingOperation_JCAProperty;

/**
 * This class represents a property to override JCA InteractionSpec. It
 * holds part name and the name of the property to override.
 * 
 */
public class EPIInteractionSpecProperty implements ExtensibilityElement,
		WSIFBindingOperation_JCAProperty, Serializable
{
  static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-Y20,5655-ZA1 (c) Copyright IBM Corp. 2003, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  
  /**
   * Fixed at 1 so serialized instances stay compatible while the serialized fields keep their
   * names and types.
   */
  static final long serialVersionUID = 1L;
  
  /**
   * Defaults to the EPI InteractionSpec property element name, so an instance created by the
   * no-argument constructor reports that type until setElementType replaces it.
   */
  protected QName fieldElementType		= EPIBindingConstants.Q_ELEM_EPI_INTERACTIONSPEC_PROPERTY;		
  /**
   * Left null rather than false, so getRequired and toString report null until setRequired is
   * called.
   */
  protected Boolean fieldRequired		= null;
  protected String fieldPartName;
  /**
   * Holds the InteractionSpec property name; getPropertyName and setPropertyName read and write
   * this field, not one named after the property.
   */
  protected String fieldISName;


  public EPIInteractionSpecProperty()
  {
  }

  public String getPartName()
  {
    return fieldPartName;
  }


  public String getPropertyName()
  {
	return fieldISName;
  }


  /**
   * Set the name of the message part this field describes. This should
   * reference a message part listed in the parts element
   */
  public void setPartName(String rhs)
  {
	fieldPartName = rhs;
  }

  /**
   * Set the name of the InteractionSpec property associated with this part.
   */
  public void setPropertyName(String rhs)
  {
	fieldISName = rhs;
  }


  /**
   * @see javax.wsdl.extensions.ExtensibilityElement#setElementType(javax.xml.namespace.QName)
   */
  public void setElementType(QName elementType)
  {
	fieldElementType = elementType;
  }


  /**
   * @see javax.wsdl.extensions.ExtensibilityElement#getElementType()
   */
  public QName getElementType()
  {
	return fieldElementType;
  }


  /**
   * @see javax.wsdl.extensions.ExtensibilityElement#setRequired(java.lang.Boolean)
   */
  public void setRequired(Boolean required)
  {
	fieldRequired = required;
  }


  /**
   * @see javax.wsdl.extensions.ExtensibilityElement#getRequired()
   */
  @Override
  public Boolean getRequired()
  {
	return fieldRequired;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
	// Starts from Object.toString, so the output begins with the class name and identity hash
	// before the field lines.
	StringBuffer strBuf = new StringBuffer(super.toString());
	strBuf.append("\nEPIInteractionSpecProperty (" + fieldElementType + "):");
	strBuf.append("\nrequired=" + fieldRequired);
	strBuf.append("\npart name=" + fieldPartName);
	strBuf.append("\ninteractionSpec property name=" + fieldISName);
	return strBuf.toString();
  }

}

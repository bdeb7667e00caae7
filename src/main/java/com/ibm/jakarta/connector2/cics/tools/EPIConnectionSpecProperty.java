/*
 * Holds one connectionSpecProperty element from a WSDL binding input: the message part name, the
 * property name it maps to, and an optional required flag. EPIBindingSerializer fills it through
 * the setters when reading and reads the getters back when writing, skipping any value left null.
 */
package com.ibm.jakarta.connector2.cics.tools;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import org.apache.wsif.providers.jca.WSIFBindingOperation_JCAProperty;

/**
 * 
 * Connection spec property, an EPI extension element
 * of the WSDL binding input.
 *
 */
public class EPIConnectionSpecProperty
    implements
        ExtensibilityElement,
        WSIFBindingOperation_JCAProperty,
        Serializable
{
	/** Copyright notice */
    static final String copyright_notice =
	 "Licensed Materials - Property of Acme Ltd. "
	 + "5724-I81,5655-Y20,5655-ZA1 "
	 + "(c) Copyright Acme Ltd. 2003, 2024 "
	 + "All Rights Reserved. "
	 + "US Government Users Restricted Rights - "
	 + "Use, duplication or disclosure restricted "
	 + "by GSA ADP Schedule Contract with Acme Ltd.";
	
    static final long serialVersionUID = 1L;

    /**
     * Defaults to the connection spec QName. setElementType can replace it, and toString prints
     * the current value.
     */
    protected QName fieldElementType = EPIBindingConstants.Q_ELEM_EPI_CONNECTIONSPEC_PROPERTY;

    /**
     * Null means the required attribute is left out when the element is written.
     */
    protected Boolean fieldRequired = null;
    protected String fieldPartName;
    /**
     * Backs getPropertyName and setPropertyName, which carry the element's propertyName attribute.
     */
    protected String fieldCSName;

    // getter methods
    public String getPartName() { return fieldPartName; }
    public String getPropertyName() { return fieldCSName; }
    
    // setter methods
    public void setPartName(String rhs) { fieldPartName = rhs; }
    public void setPropertyName(String rhs) { fieldCSName = rhs; }
    
    // generic property extensibility marshall interface
    public void setElementType(QName elementType)
        {fieldElementType = elementType;}
    public QName getElementType()
        {return fieldElementType;}
    public void setRequired(Boolean required)
        {fieldRequired = required;}
    @Override
    public Boolean getRequired()
        {return fieldRequired;}

    @Override
    public String toString()
    {
          // Starts from Object's toString (class name and hash code) and appends one line per
          // field; a null field is shown as "null".
          StringBuffer strBuf = new StringBuffer(super.toString());

          strBuf.append("\nEPIConnectionSpecProperty ("+fieldElementType+"):");
          strBuf.append("\nrequired="+fieldRequired);
          strBuf.append("\npart name="+fieldPartName);
          strBuf.append("\ninteractionSpec property name="+fieldCSName);

          return strBuf.toString();
    }

}

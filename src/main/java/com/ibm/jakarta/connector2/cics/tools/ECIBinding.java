package com.ibm.jakarta.connector2.cics.tools;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * This is an extensibility element class that implements {@link ExtensibilityElement}
 * for the <code>cicseci:binding</code> element.
 */

public class ECIBinding implements ExtensibilityElement, java.io.Serializable {

	static final String copyright_notice = "Licensed Materials - Property of Example Vendor 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Example Vendor 2001, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	/**
	 * Fixed so that serialized instances stay readable. Changing it breaks deserialization of
	 * instances written earlier.
	 */
	static final long serialVersionUID = 1794836344429737014L;

    /**
     * This field contains the QName to use for this class. This field is set
     * when this instance is created.
     */
    private javax.xml.namespace.QName fieldElementType = ECIBindingConstants.Q_ELEM_ECI_BINDING;

    /**
     * This field contains the required setting for this extensibility element
     */
    protected java.lang.Boolean required = null;

    /**
     * Returns the {@link QName} of this extensibility element.
     * 
     * @return QName The {@link QName} of this extensibility element.
     */
    @Override
	public javax.xml.namespace.QName getElementType() {
        // Starts as Q_ELEM_ECI_BINDING until setElementType replaces it.
        return fieldElementType;
    }

    /**
     * Returns the required attribute of this extensibility element.
     * 
     * @return Boolean The required setting, or null if it was never set.
     */
    @Override
	public java.lang.Boolean getRequired() {
        // Starts null. Null is a separate state from Boolean.FALSE, so callers must check for it.
        return required;
    }

    /**
     * Sets the {@link QName} for this extensibility element instance.
     * 
     * @param elementType The {@link QName} to use for this element class
     *            instance.
     */
    @Override
	public void setElementType(javax.xml.namespace.QName elementType) {
        // No check is made, so null is stored and then returned by getElementType.
        this.fieldElementType = elementType;
    }

    /**
     * Set whether this extensibility element should be required.
     * 
     * @param required The required setting for this extensibility element
     */
    @Override
	public void setRequired(java.lang.Boolean required) {
        this.required = required;
    }

}

package com.ibm.jakarta.connector2.cics.tools;

import javax.xml.namespace.QName;

/**
 * Names for the cicseci WSDL extension: the namespace, element and attribute local names, property
 * names, and QNames built by pairing NS_URI_ECI with an element name. Renaming an ELEM_ value
 * changes the QName that ECIAddress and ECIBinding report by default.
 */
public class ECIBindingConstants
{
	
	static final String copyright_notice = "Licensed Materials - Property of Example Vendor 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Example Vendor 2001, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Serialize
     */
    static final long serialVersionUID = 1L;

	/**
	 * Namespace for cicseci.
	 */
	public static final String NS_URI_ECI = "http://schemas.xmlsoap.org/wsdl/cicseci/";

	/**
	 * cicseci:binding element
	 */
	public static final String ELEM_BINDING = "binding";

	/**
	 * cicseci:operation element
	 */
	public static final String ELEM_OPERATION = "operation";


	/**
	 * cicseci:address element
	 */
	public static final String ELEM_ADDRESS = "address";

	/**
	 * cicseci:interactionSpecProperty element
	 */
	public static final String ELEM_INTERACTIONSPEC_PROPERTY = "interactionSpecProperty";
	/**
	 * cicseci:connectionSpecProperty element
	 */
	public static final String ELEM_CONNECTIONSPEC_PROPERTY = "connectionSpecProperty";

	/**
	 * part attribute
	 */
	public static final String ATTR_PART_NAME = "part";
	/**
	 * Property Name attribute
	 */
	public static final String ATTR_PROPERTY_NAME = "propertyName";

	/**
	 * EXEC CICS INTERACTION SPECIFIC PROPERTIES
	 */
	public static final String COMMAREA_LENGTH = "commareaLength";
	/**
	 * Property names are plain strings, not tied to any field here. Their exact spelling and case
	 * are what get written and read.
	 */
	public static final String EXECUTE_TIMEOUT = "executeTimeout";
	public static final String FUNCTION_NAME = "functionName";
	public static final String INTERACTION_VERB = "interactionVerb";
	public static final String REPLY_LENGTH = "replyLength";

	/**
	 * EXEC CICS CONNECTION SPECIFIC PROPERTIES
	 */
	public static final String USER_NAME = "userName";
	public static final String PASSWORD = "password";
	/**
	 * Unlike the other property names, this value starts with capitals ("TPNName"), so it must be
	 * used exactly as written.
	 */
	public static final String TPN_NAME="TPNName";
	public static final String TRAN_NAME = "tranName";
	
	/**
	 * QName object for cicseci:binding element
	 */
	public static final QName Q_ELEM_ECI_BINDING = new QName(NS_URI_ECI,
			ELEM_BINDING);
	/**
	 * QName object for cicseci:operation element
	 */
	public static final QName Q_ELEM_ECI_OPERATION = new QName(NS_URI_ECI,
			ELEM_OPERATION);
	/**
	 * QName object for cicseci:address element
	 */
	public static final QName Q_ELEM_ECI_ADDRESS = new QName(NS_URI_ECI,
			ELEM_ADDRESS);

	/**
	 * QName object for cicseci:interactionSpecProperty element
	 */
	public static final QName Q_ELEM_ECI_INTERACTIONSPEC_PROPERTY = new QName(
			NS_URI_ECI, ELEM_INTERACTIONSPEC_PROPERTY);
	/**
	 * QName object for cicseci:connectionSpecProperty element
	 */
	public static final QName Q_ELEM_ECI_CONNECTIONSPEC_PROPERTY = new QName(
			NS_URI_ECI, ELEM_CONNECTIONSPEC_PROPERTY);

}

package com.ibm.jakarta.connector2.cics.tools;

import javax.xml.namespace.QName;

/**
 * Names and qualified names for the EPI extension elements of a WSDL binding. The serializer uses
 * the element and attribute strings both when writing and when reading, so changing one changes
 * the XML format in both directions and breaks documents written with the old name. The QNames at
 * the bottom are the keys the registry and serializer match on.
 */
public class EPIBindingConstants {

  /** Copyright notice */
  static final String copyright_notice =
  "Licensed Materials - Property of Acme Ltd. "
  + "5724-I81,5655-Y20,5655-ZA1 "
  + "(c) Copyright Acme Ltd. 2001, 2024 "
  + "All Rights Reserved. "
  + "US Government Users Restricted Rights - "
  + "Use, duplication or disclosure restricted "
  + "by GSA ADP Schedule Contract with Acme Ltd.";

    /** Namespace URI */
    public static final String NS_URI_EPI = "http://schemas.xmlsoap.org/wsdl/cicsepi/";

    /** The binding element */
    public static final String ELEM_BINDING = "binding";
    /** The operation element */
    public static final String ELEM_OPERATION = "operation";
    /** The address element */
    public static final String ELEM_ADDRESS = "address";
    /** The interaction spec property element */
    public static final String ELEM_INTERACTIONSPEC_PROPERTY = "interactionSpecProperty";
    /** The connection spec property element */
    public static final String ELEM_CONNECTIONSPEC_PROPERTY = "connectionSpecProperty";
    
    /** The part attribute */
    public static final String ATTR_PART_NAME = "part";
    /** The propertyName attribute */
    public static final String ATTR_PROPERTY_NAME = "propertyName";
    
    /** AID key */
    public static final String AIDKEY = "keyName";
    /** Cursor column */
    public static final String CURSOR_COLUMN = "cursorColumn";
    /** Cursor row */
    public static final String CURSOR_ROW = "cursorRow";
    /** Function name */
    public static final String FUNCTION_NAME = "functionName";
    /** Interaction verb */
    public static final String INTERACTION_VERB = "interactionVerb";
    /** The map name */
    public static final String MAP_NAME = "mapName";
    /** The map set name */
    public static final String MAP_SET_NAME = "mapSetName";
    /** Output attribute type */
    public static final String OUTPUT_ATTRIBUTE_TYPE = "outputAttributeType";
    /** Screen depth */
    public static final String SCREEN_DEPTH = "screenDepth";
    /** Screen width */
    public static final String SCREEN_WIDTH = "screenWidth";
    
    /** Terminal name */
    public static final String TERM_ID = "termId";
    /** User name */
    public static final String USER_NAME = "userName";
    /** Net name */
    public static final String NET_NAME = "netName";
    /** Device type */
    public static final String DEVICE_TYPE = "deviceType";
    /** Password */
    public static final String PASSWORD = "password";

    /** The binding element qname */
    public static final QName Q_ELEM_EPI_BINDING = new QName(NS_URI_EPI, ELEM_BINDING);
    /** The operation element qname */
    public static final QName Q_ELEM_EPI_OPERATION = new QName(NS_URI_EPI, ELEM_OPERATION);
    /** The address element qname */
    public static final QName Q_ELEM_EPI_ADDRESS = new QName(NS_URI_EPI, ELEM_ADDRESS);
    /** The interaction spec property element qname */
    public static final QName Q_ELEM_EPI_INTERACTIONSPEC_PROPERTY = new QName(NS_URI_EPI, ELEM_INTERACTIONSPEC_PROPERTY);
    /** The connection spec property element qname */
    public static final QName Q_ELEM_EPI_CONNECTIONSPEC_PROPERTY = new QName(NS_URI_EPI, ELEM_CONNECTIONSPEC_PROPERTY);

}

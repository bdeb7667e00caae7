/*
 * Reads and writes the CICS EPI WSDL extension elements (binding, operation, address,
 * interactionSpecProperty and connectionSpecProperty) for the javax.wsdl reader and writer.
 * marshall prints one self-closing element per extension, using whatever prefix the definition
 * binds to the EPI namespace. It writes only the attributes that hold a value, leaving out nulls
 * and sentinel values such as -1 or 0. unmarshall picks the result class from the element's QName
 * alone and copies each attribute that is present onto it through its setters. The instance holds
 * no fields, so one object can serve every registration, as EPIExtensionRegistry does.
 */
package com.ibm.jakarta.connector2.cics.tools;

import com.ibm.wsdl.Constants;
import com.ibm.wsdl.util.xml.DOMUtils;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Implements both directions so a single registered object handles printing and parsing;
 * Serializable lets it be serialized along with the registry that holds it.
 */
public class EPIBindingSerializer
  implements
    ExtensionDeserializer,
    ExtensionSerializer,
    Serializable
{
  /** Copyright notice */
 static final String copyright_notice =
	 "Licensed Materials - Property of Acme Ltd. "
	 + "5724-I81,5655-Y20,5655-ZA1 "
	 + "(c) Copyright Acme Ltd. 2001, 2024 "
	 + "All Rights Reserved. "
	 + "US Government Users Restricted Rights - "
	 + "Use, duplication or disclosure restricted "
	 + "by GSA ADP Schedule Contract with Acme Ltd.";
 /**
  * Fixed so the serialized form does not depend on a compiler-computed default version number.
  */
 static final long serialVersionUID = 2695212030729271427L;
 
  /**
   * Marshall an extension to the WSDL definition provided
   */

  public void marshall(
    Class parentType,
    QName extensionType,
    ExtensibilityElement extension,
    PrintWriter pw,
    Definition def,
    ExtensionRegistry extReg
  ) throws WSDLException
  {
    // if we have nothing to marshall, return
    if (extension == null)
      return;

    // get the namespace prefix for the Extension elements;
    String EPIprefix = null;
    // Finds the prefix by scanning the definition's prefix-to-URI map for the EPI namespace. If
    // several prefixes map to it, the first one the map's iterator returns wins, so the choice
    // follows the map's ordering. Example: with {wsdl -> WSDL URI, cics -> EPI URI}, EPIprefix
    // becomes "cics".
    Map nameSpaces = def.getNamespaces();
    Iterator i = nameSpaces.keySet().iterator();
    while (i.hasNext())
    {
      String prefix = (String) i.next();
      String namespaceURI = (String) nameSpaces.get(prefix);
      if (namespaceURI.equals(EPIBindingConstants.NS_URI_EPI))
      {
        EPIprefix = prefix;
        break;
      }
    }

    // The check runs before the extension's type is inspected, so every call with a non-null
    // extension fails with code "001" when the definition never declared the EPI namespace, even
    // for an extension this method would not print.
    if (EPIprefix == null)
    {
      // No prefix corresponding to the EPI namespace was found.
      throw new WSDLException(
        "001",
        "The EPI binding namespace was not found in the definition");
    }

    // Each branch writes a whole element on one line: six spaces of indent, the prefixed name, its
    // attributes, then "/>". An extension of none of the five classes falls through and prints
    // nothing.
    if (extension instanceof EPIBinding)
    {
      // Marshall a cics:binding
      pw.print(
        "      <"
          + EPIprefix
          + ":"
          + EPIBindingConstants.ELEM_BINDING);
      // A null required flag leaves the attribute out; otherwise it is printed as a qualified
      // attribute whose prefix DOMUtils resolves through the definition's namespaces.
      Boolean required = extension.getRequired();
      if (required != null)
        DOMUtils.printQualifiedAttribute(
          Constants.Q_ATTR_REQUIRED,
          required.toString(),
          def,
          pw);
      pw.println("/>");
    }
    else if (extension instanceof EPIInteractionSpecProperty)
    {
      // Marshall a cics:interactionSpecProperty
      EPIInteractionSpecProperty epiPropertyValue = (EPIInteractionSpecProperty) extension;

      // Get the variable the propertyValue is referencing into the
      // prefixed environment:
      DOMUtils.getQualifiedValue(
          EPIBindingConstants.NS_URI_EPI,
          "propertyValue",
          def);

      // Property elements carry only part, propertyName and required. Either name is skipped when
      // null, so a property with no names set prints as a bare element.
      pw.print(
        "      <"
          + EPIprefix
          + ":"
          + EPIBindingConstants.ELEM_INTERACTIONSPEC_PROPERTY);
        
      if (epiPropertyValue.getPartName() != null)
          DOMUtils.printAttribute(EPIBindingConstants.ATTR_PART_NAME, epiPropertyValue.getPartName(), pw);
      if (epiPropertyValue.getPropertyName() != null)
          DOMUtils.printAttribute(EPIBindingConstants.ATTR_PROPERTY_NAME, epiPropertyValue.getPropertyName(), pw);
      Boolean required = extension.getRequired();
      if (required != null)
        DOMUtils.printQualifiedAttribute(
          Constants.Q_ATTR_REQUIRED,
          required.toString(),
          def,
          pw);
      pw.println("/>");
    }
    else if (extension instanceof EPIConnectionSpecProperty)
    {
      // Marshall a cics:connectionSpecProperty
      EPIConnectionSpecProperty epiPropertyValue = (EPIConnectionSpecProperty) extension;

      // Get the variable the propertyValue is referencing into the
      // prefixed environment:
      DOMUtils.getQualifiedValue(
          EPIBindingConstants.NS_URI_EPI,
          "propertyValue",
          def);

      // Same attribute layout as the interaction spec branch with only the element name changed,
      // so the two kinds are told apart on reading purely by QName.
      pw.print(
        "      <"
          + EPIprefix
          + ":"
          + EPIBindingConstants.ELEM_CONNECTIONSPEC_PROPERTY);
      if (epiPropertyValue.getPartName() != null)
          DOMUtils.printAttribute(EPIBindingConstants.ATTR_PART_NAME, epiPropertyValue.getPartName(), pw);
      if (epiPropertyValue.getPropertyName() != null)
          DOMUtils.printAttribute(EPIBindingConstants.ATTR_PROPERTY_NAME, epiPropertyValue.getPropertyName(), pw);
      Boolean required = extension.getRequired();
      if (required != null)
        DOMUtils.printQualifiedAttribute(
          Constants.Q_ATTR_REQUIRED,
          required.toString(),
          def,
          pw);
      pw.println("/>");
    }
    else if (extension instanceof EPIOperation)
    {
      // Marshall a cics:operation
      EPIOperation cicsOperation = (EPIOperation) extension;

      // interactionVerb is written with no null or sentinel check, unlike every other operation
      // attribute. functionName and keyName are dropped when null, and the three integer
      // attributes are dropped when -1. Example: column -1 and row 5 print cursorRow="5" and no
      // cursorColumn.
      pw.print(
        "      <"
          + EPIprefix
          + ":"
          + EPIBindingConstants.ELEM_OPERATION);

      // optional functionName
      if (cicsOperation.getFunctionName() != null)
          DOMUtils.printAttribute(EPIBindingConstants.FUNCTION_NAME, cicsOperation.getFunctionName(), pw);      
      // mandatory interactionVerb
      DOMUtils.printAttribute(EPIBindingConstants.INTERACTION_VERB, Integer.toString(cicsOperation.getInteractionVerb()), pw);
      // optional keyName
      if (cicsOperation.getKeyName() != null)
          DOMUtils.printAttribute(EPIBindingConstants.AIDKEY, cicsOperation.getKeyName(), pw);
      // optional cursorColumn
      if (cicsOperation.getCursorColumn() != -1)
          DOMUtils.printAttribute(EPIBindingConstants.CURSOR_COLUMN, Integer.toString(cicsOperation.getCursorColumn()), pw);
      // optional cursorRow
      if (cicsOperation.getCursorRow() != -1)
          DOMUtils.printAttribute(EPIBindingConstants.CURSOR_ROW, Integer.toString(cicsOperation.getCursorRow()), pw);      
      // optional outputAttributeType
      if (cicsOperation.getOutputAttributeType() != -1)
          DOMUtils.printAttribute(EPIBindingConstants.OUTPUT_ATTRIBUTE_TYPE, Integer.toString(cicsOperation.getOutputAttributeType()), pw);      
      Boolean required = extension.getRequired();
      if (required != null)
        DOMUtils.printQualifiedAttribute(
          Constants.Q_ATTR_REQUIRED,
          required.toString(),
          def,
          pw);
      pw.println("/>");
    }
    else if (extension instanceof EPIAddress)
    {
      // Marshall a cics:address
      EPIAddress cicsAddress = (EPIAddress) extension;

      // Each string attribute is written only when non-null. portNumber is also left out when it
      // equals "2006", and installTimeout, readTimeout and the signon type are left out when null
      // or 0. Because unmarshall calls a setter only for attributes that are present, those values
      // come back as whatever EPIAddress holds by default. Names not in EPIBindingConstants are
      // literals here and in unmarshall, so a rename must change both places.
      pw.print(
        "      <"
          + EPIprefix
          + ":"
          + EPIBindingConstants.ELEM_ADDRESS);

      // optional connectionURL
      if (cicsAddress.getConnectionURL() != null)
          DOMUtils.printAttribute("connectionURL",cicsAddress.getConnectionURL(),pw);
      // optional serverName
      if (cicsAddress.getServerName() != null)
          DOMUtils.printAttribute("serverName",cicsAddress.getServerName(),pw);
      // optional userName
      if (cicsAddress.getUserName() != null)
          DOMUtils.printAttribute(EPIBindingConstants.USER_NAME,cicsAddress.getUserName(),pw);
      // optional password
      if (cicsAddress.getPassword() != null)
          DOMUtils.printAttribute(EPIBindingConstants.PASSWORD,cicsAddress.getPassword(),pw);
      // optional portNumber, omitted when it is the default
      if (cicsAddress.getPortNumber() != null && !"2006".equals(cicsAddress.getPortNumber()))
          DOMUtils.printAttribute("portNumber",cicsAddress.getPortNumber(),pw);      
      // optional clientSecurity
      if (cicsAddress.getClientSecurity() != null)
          DOMUtils.printAttribute("clientSecurity",cicsAddress.getClientSecurity(),pw);      
      // optional serverSecurity
      if (cicsAddress.getServerSecurity() != null)
          DOMUtils.printAttribute("serverSecurity",cicsAddress.getServerSecurity(),pw);      
      // optional keyRingClass
      if (cicsAddress.getKeyRingClass() != null)
          DOMUtils.printAttribute("keyRingClass",cicsAddress.getKeyRingClass(),pw);      
      // optional keyRingPassword
      if (cicsAddress.getKeyRingPassword() != null)
          DOMUtils.printAttribute("keyRingPassword",cicsAddress.getKeyRingPassword(),pw);      
      // optional deviceType
      if (cicsAddress.getDeviceType() != null)
          DOMUtils.printAttribute(EPIBindingConstants.DEVICE_TYPE,cicsAddress.getDeviceType(),pw);      
      // optional encoding
      if (cicsAddress.getEncoding() != null)
          DOMUtils.printAttribute("encoding",cicsAddress.getEncoding(),pw);      
      // optional logonLogoffClass
      if (cicsAddress.getLogonLogoffClass()  != null)
          DOMUtils.printAttribute("logonLogoffClass",cicsAddress.getLogonLogoffClass(),pw);      
      // optional install timeout
      if (cicsAddress.getInstallTimeout() != null && cicsAddress.getInstallTimeout().intValue() != 0)
          DOMUtils.printAttribute("installTimeout",cicsAddress.getInstallTimeout().toString(),pw);      
      // optional read timeout
      if (cicsAddress.getReadTimeout() != null && cicsAddress.getReadTimeout().intValue() != 0)
          DOMUtils.printAttribute("readTimeout",cicsAddress.getReadTimeout().toString(),pw);      
      // optional signonType
      if (cicsAddress.getSignonType() != null && cicsAddress.getSignonType().intValue() != 0)
          DOMUtils.printAttribute("sigonType",cicsAddress.getSignonType().toString(),pw);      
      // required is printed between the numbered attributes and the lookup ones; attribute order
      // carries no meaning in XML, so readers are unaffected.
      Boolean required = extension.getRequired();
      if (required != null)
        DOMUtils.printQualifiedAttribute(
          Constants.Q_ATTR_REQUIRED,
          required.toString(),
          def,
          pw);
      // overwriteLookup appears only when true, and unmarshall sets it only on the exact string
      // "true", so false and absent read back the same way.
      if (cicsAddress.getOverwriteLookup())
         DOMUtils.printAttribute("overwriteLookup","true",pw); 
      if (cicsAddress.getJNDILookupName() != null)
          DOMUtils.printAttribute("JNDILookupName",cicsAddress.getJNDILookupName(),pw);       
      pw.println("/>");
    }
  }

  /**
   * Unmarshall a WSDL extension element
   */

  public ExtensibilityElement unmarshall(
    Class parentType,
    QName elementType,
    Element el,
    Definition def,
    ExtensionRegistry extReg
  ) throws WSDLException
  {

    // Stays null when the QName matches none of the five EPI elements, so an unrecognised element
    // yields null rather than an exception. parentType plays no part in choosing the branch.
    ExtensibilityElement returnValue = null;

    
    // QName equality compares namespace URI and local part, so any prefix works as long as the
    // element is in the EPI namespace.
    if (EPIBindingConstants.Q_ELEM_EPI_BINDING.equals(elementType))
    {
      // <cics:binding>
      returnValue = new EPIBinding();
    }
    else if (EPIBindingConstants.Q_ELEM_EPI_INTERACTIONSPEC_PROPERTY.equals(elementType))
    {
      // <cics:interactionSpecProperty>
      EPIInteractionSpecProperty epiPropertyValue = (EPIInteractionSpecProperty)
    		  extReg.createExtension(parentType, elementType);
      // part name used for input/outputMessageRef on the BindingInput/Output element
      String name = DOMUtils.getAttribute(el, EPIBindingConstants.ATTR_PART_NAME);
      // createExtension builds the object from the class mapped by EPIExtensionRegistry for this
      // parent and QName. The cast holds only where that mapping exists: BindingInput and
      // BindingOutput for interaction spec properties. A null from getAttribute means the
      // attribute is absent, so the setter is skipped and the field stays null.
      if (name != null)
          epiPropertyValue.setPartName(name);
      // property name used for the JCA property name
      String isName = DOMUtils.getAttribute(el, EPIBindingConstants.ATTR_PROPERTY_NAME);
      if (isName != null)
          epiPropertyValue.setPropertyName(isName);      
      returnValue = epiPropertyValue;
      
    }
    else if (EPIBindingConstants.Q_ELEM_EPI_CONNECTIONSPEC_PROPERTY.equals(elementType))
      {
        // <cics:connectionSpecProperty>
        EPIConnectionSpecProperty epiPropertyValue = (EPIConnectionSpecProperty)
      		  extReg.createExtension(parentType, elementType);
        // part name used for input/outputMessageRef on the BindingInput/Output element
        String name = DOMUtils.getAttribute(el, EPIBindingConstants.ATTR_PART_NAME);
        // Mirrors the interaction spec branch. The connection spec class is mapped only under
        // BindingInput, the one parent this registry gives it.
        if (name != null)
            epiPropertyValue.setPartName(name);
        // property name used for the JCA property name
        String isName = DOMUtils.getAttribute(el, EPIBindingConstants.ATTR_PROPERTY_NAME);
        if (isName != null)
            epiPropertyValue.setPropertyName(isName);      
        returnValue = epiPropertyValue;
        
      } else if (EPIBindingConstants.Q_ELEM_EPI_OPERATION.equals(elementType))
    {
      // <cics:operation>
      EPIOperation cicsOperation = new EPIOperation();
      
      // Each operation attribute is copied only when present. Example: <cics:operation
      // interactionVerb="1" cursorRow="5"/> sets verb 1 and row 5 and leaves function name, key
      // name, column and output attribute type as EPIOperation holds them.
      String functionName = DOMUtils.getAttribute(el, EPIBindingConstants.FUNCTION_NAME);
      if (functionName != null)
    	  cicsOperation.setFunctionName(functionName);
      String interactionVerb = DOMUtils.getAttribute(el, EPIBindingConstants.INTERACTION_VERB);
      // Integer.valueOf throws NumberFormatException on non-numeric text such as "abc". That
      // unchecked exception leaves unmarshall as it is, not as a WSDLException, and the same holds
      // for every numeric attribute here and in the address branch.
      if (interactionVerb != null)
    	  cicsOperation.setInteractionVerb(Integer.valueOf(interactionVerb));
      String keyName = DOMUtils.getAttribute(el, EPIBindingConstants.AIDKEY);
      if (keyName != null)
    	  cicsOperation.setKeyName(keyName);
      String cursorColumn = DOMUtils.getAttribute(el, EPIBindingConstants.CURSOR_COLUMN);
      if (cursorColumn != null)
    	  cicsOperation.setCursorColumn(Integer.valueOf(cursorColumn));
      String cursorRow = DOMUtils.getAttribute(el, EPIBindingConstants.CURSOR_ROW);
      if (cursorRow != null)
    	  cicsOperation.setCursorRow(Integer.valueOf(cursorRow));
      String outputAttributeType = DOMUtils.getAttribute(el, EPIBindingConstants.OUTPUT_ATTRIBUTE_TYPE);
      if (outputAttributeType != null)
    	  cicsOperation.setOutputAttributeType(Integer.valueOf(outputAttributeType));

      returnValue = cicsOperation;

    }
    else if (EPIBindingConstants.Q_ELEM_EPI_ADDRESS.equals(elementType))
    {
      // <cics:address>
      EPIAddress cicsAddress = new EPIAddress();
      // Address attributes are read under the same literal names marshall writes, so the two lists
      // must stay in step for a write-then-read to return the same values.
      String connectionURL = DOMUtils.getAttribute(el, "connectionURL");
      if (connectionURL != null)
    	  cicsAddress.setConnectionURL(connectionURL);
      String serverName = DOMUtils.getAttribute(el, "serverName");
      if (serverName != null)
    	  cicsAddress.setServerName(serverName);
      String userName = DOMUtils.getAttribute(el, EPIBindingConstants.USER_NAME);
      if (userName != null)
    	  cicsAddress.setUserName(userName);
      String password = DOMUtils.getAttribute(el, EPIBindingConstants.PASSWORD);
      if (password != null)
    	  cicsAddress.setPassword(password);
      String portNumber = DOMUtils.getAttribute(el, "portNumber");
      if (portNumber != null)
    	  cicsAddress.setPortNumber(portNumber);
      String clientSecurity = DOMUtils.getAttribute(el, "clientSecurity");
      if (clientSecurity != null)
    	  cicsAddress.setClientSecurity(clientSecurity);
      String serverSecurity = DOMUtils.getAttribute(el, "serverSecurity");
      if (serverSecurity != null)
    	  cicsAddress.setServerSecurity(serverSecurity);
      String keyRingClass = DOMUtils.getAttribute(el, "keyRingClass");
      if (keyRingClass != null)
    	  cicsAddress.setKeyRingClass(keyRingClass);
      String keyRingPassword = DOMUtils.getAttribute(el, "keyRingPassword");
      if (keyRingPassword != null)
    	  cicsAddress.setKeyRingPassword(keyRingPassword);
      String deviceType = DOMUtils.getAttribute(el, EPIBindingConstants.DEVICE_TYPE);
      if (deviceType != null)
	      cicsAddress.setDeviceType(deviceType);
      String encoding = DOMUtils.getAttribute(el, "encoding");
      if (encoding != null)
    	  cicsAddress.setEncoding(encoding);
      String logonLogoffClass = DOMUtils.getAttribute(el, "logonLogoffClass");
      if (logonLogoffClass != null)
    	  cicsAddress.setLogonLogoffClass(logonLogoffClass);
      String installTimeout = DOMUtils.getAttribute(el, "installTimeout");
      if (installTimeout != null)
    	  cicsAddress.setInstallTimeout(Integer.valueOf(installTimeout));
      String readTimeout = DOMUtils.getAttribute(el, "readTimeout");
      if (readTimeout != null)
    	  cicsAddress.setReadTimeout(Integer.valueOf(readTimeout));
      String sigonType = DOMUtils.getAttribute(el, "sigonType");
      if (sigonType != null)
    	  cicsAddress.setSignonType(Integer.valueOf(sigonType));
      String overwrite = DOMUtils.getAttribute(el, "overwriteLookup");
      // Only the exact lower-case "true" turns the flag on; values such as "TRUE" or "yes" leave
      // it untouched.
      if (overwrite != null && overwrite.equals("true"))
    	  cicsAddress.setOverwriteLookup(true);
      String JNDILookupName = DOMUtils.getAttribute(el, "JNDILookupName");
      if (JNDILookupName != null)
    	  cicsAddress.setJNDILookupName(JNDILookupName);
      returnValue = cicsAddress;
    }

    
    return returnValue;
  }

}

/*
 * Converts the ECI binding's WSDL extensibility elements between DOM elements and bean objects,
 * through the WSDL4J ExtensionSerializer and ExtensionDeserializer contracts. marshall writes one
 * self-closing element per bean, using whatever prefix the Definition binds to the ECI namespace.
 * unmarshall chooses a bean by the element's QName and copies each attribute that is present onto
 * it. The two directions are not exact mirrors: marshall drops empty strings, numbers equal to -1
 * and a port of "2006", while unmarshall copies any attribute text it finds. The Definition must
 * declare the ECI namespace before marshall is called.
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
 * Holds no instance fields, so both methods work only from their arguments and one instance can
 * serve any number of calls.
 */
public class ECIBindingSerializer
  implements ExtensionDeserializer, ExtensionSerializer, Serializable {

  static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-Y20,5655-ZA1 (c) Copyright IBM Corp. 2001, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  /**
   * Fixed serialization stream identifier; changing it makes previously serialized instances
   * unreadable.
   */
  static final long serialVersionUID = 8367684907668752240L;

  public void marshall(
              Class parentType
              , QName extensionType
              , ExtensibilityElement extension
              , PrintWriter pw
              , Definition def
              , ExtensionRegistry extReg
              ) throws WSDLException {
    // A null extension writes nothing and returns before the namespace lookup, so it never raises
    // the missing-namespace exception.
    if (extension == null) {
      return;
    }

    // Find the prefix the definition binds to the ECI namespace
    String ECIprefix = null;
    // Scans every prefix-to-URI entry; if several prefixes are bound to the ECI URI, the first one
    // met in the map's iteration order is used.
    Map nameSpaces = def.getNamespaces();
    Iterator i = nameSpaces.keySet().iterator();
    while (i.hasNext()) {
      String prefix = (String) i.next();
      String namespaceURI = (String) nameSpaces.get(prefix);
      if (namespaceURI.equals("http://schemas.xmlsoap.org/wsdl/cicseci/")) {
        ECIprefix = prefix;
        break;
      }
    }
    // This check runs before the type dispatch, so any non-null extension fails when the namespace
    // is undeclared, even one of a class that no branch below prints.
    if (ECIprefix == null) {
      throw new WSDLException("001", "The ECI binding namespace was not found in the definition");
    }

    // Each branch prints an opening tag, optional attributes and "/>" with println, giving one
    // line indented six spaces; with prefix "eci" an ECIBinding with no required flag prints "
    // <eci:binding/>". An extension of any other class produces no output.
    if (extension instanceof ECIBinding) {
      pw.print("      <" + ECIprefix + ":binding");

      // A null required flag leaves the attribute out; when it is set, the prefix written is the
      // one def binds to the WSDL namespace.
      Boolean required = extension.getRequired();
      if (required != null) {
        DOMUtils.printQualifiedAttribute(Constants.Q_ATTR_REQUIRED, required.toString(), def, pw);
      }
      pw.println("/>");

    } else if (extension instanceof ECIInteractionSpecProperty) {
      ECIInteractionSpecProperty eciPropertyValue = (ECIInteractionSpecProperty) extension;
      DOMUtils.getQualifiedValue("http://schemas.xmlsoap.org/wsdl/cicseci/"
                , "propertyValue", def);

      pw.print("      <" + ECIprefix + ":interactionSpecProperty");
      // Part and property names are written whenever they are non-null, so an empty string still
      // appears as an empty attribute, unlike in the operation and address branches.
      if (eciPropertyValue.getPartName() != null)
        DOMUtils.printAttribute("part", eciPropertyValue.getPartName(), pw);
      if (eciPropertyValue.getPropertyName() != null)
        DOMUtils.printAttribute("propertyName", eciPropertyValue.getPropertyName(), pw);
      Boolean required = extension.getRequired();
      if (required != null) {
        DOMUtils.printQualifiedAttribute(Constants.Q_ATTR_REQUIRED, required.toString(), def, pw);
      }
      pw.println("/>");

    } else if (extension instanceof ECIConnectionSpecProperty) {
      // Same output as the interactionSpec branch except for the element name.
      ECIConnectionSpecProperty eciPropertyValue = (ECIConnectionSpecProperty) extension;
      DOMUtils.getQualifiedValue("http://schemas.xmlsoap.org/wsdl/cicseci/"
              , "propertyValue", def);

      pw.print("      <" + ECIprefix + ":connectionSpecProperty");
      if (eciPropertyValue.getPartName() != null)
        DOMUtils.printAttribute("part", eciPropertyValue.getPartName(), pw);
      if (eciPropertyValue.getPropertyName() != null)
        DOMUtils.printAttribute("propertyName", eciPropertyValue.getPropertyName(), pw);
      Boolean required = extension.getRequired();
      if (required != null) {
        DOMUtils.printQualifiedAttribute(Constants.Q_ATTR_REQUIRED, required.toString(), def, pw);
      }
      pw.println("/>");

    } else if (extension instanceof ECIOperation) {
      ECIOperation cicsOperation = (ECIOperation) extension;
      pw.print("      <" + ECIprefix + ":operation");

      // The function name is left out when it is null or empty.
      if (cicsOperation.getFunctionName() != null &&
          !cicsOperation.getFunctionName().equals(""))
        DOMUtils.printAttribute("functionName", cicsOperation.getFunctionName(), pw);

      // interactionVerb is always written, whatever its value; for example, 0 prints
      // interactionVerb="0".
      DOMUtils.printAttribute("interactionVerb", Integer.toString(cicsOperation.getInteractionVerb()), pw);

      // -1 is the value that suppresses each of these three numbers; any other value, including 0
      // or a negative other than -1, is written.
      if (cicsOperation.getExecuteTimeout() != -1)
        DOMUtils.printAttribute("executeTimeout", Integer.toString(cicsOperation.getExecuteTimeout()), pw);
      if (cicsOperation.getCommareaLength() != -1)
        DOMUtils.printAttribute("commareaLength", Integer.toString(cicsOperation.getCommareaLength()), pw);
      if (cicsOperation.getReplyLength() != -1)
        DOMUtils.printAttribute("replyLength", Integer.toString(cicsOperation.getReplyLength()), pw);
      // In this branch the required attribute comes before TPNName and tranName; XML attribute
      // order carries no meaning, so readers do not depend on it.
      Boolean required = extension.getRequired();
      if (required != null) {
        DOMUtils.printQualifiedAttribute(Constants.Q_ATTR_REQUIRED, required.toString(), def, pw);
      }
      if(cicsOperation.getTPNName() != null && !cicsOperation.getTPNName().equals(""))
      	DOMUtils.printAttribute("TPNName", cicsOperation.getTPNName(), pw);
      if(cicsOperation.getTranName() != null && !cicsOperation.getTranName().equals(""))
      	DOMUtils.printAttribute("tranName", cicsOperation.getTranName(), pw);
      pw.println("/>");

    } else if (extension instanceof ECIAddress) {
      ECIAddress cicsAddress = (ECIAddress) extension;

      // Every string attribute of the address is written only when it is non-null and non-empty,
      // except portNumber.
      pw.print("      <" + ECIprefix + ":address");
      if (cicsAddress.getConnectionURL() != null &&
          !cicsAddress.getConnectionURL().equals(""))
        DOMUtils.printAttribute("connectionURL", cicsAddress.getConnectionURL(), pw);
      if (cicsAddress.getServerName() != null &&
          !cicsAddress.getServerName().equals(""))
        DOMUtils.printAttribute("serverName", cicsAddress.getServerName(), pw);
      if (cicsAddress.getUserName() != null &&
          !cicsAddress.getUserName().equals(""))
        DOMUtils.printAttribute("userName", cicsAddress.getUserName(), pw);
      if (cicsAddress.getPassword() != null &&
          !cicsAddress.getPassword().equals(""))
        DOMUtils.printAttribute("password", cicsAddress.getPassword(), pw);
      // portNumber is written unless it is null or exactly "2006"; an empty string is written as
      // portNumber="", and a port of "2006" never reaches the output.
      if (cicsAddress.getPortNumber() != null &&
          !"2006".equals(cicsAddress.getPortNumber()))
        DOMUtils.printAttribute("portNumber", cicsAddress.getPortNumber(), pw);
      if (cicsAddress.getClientSecurity() != null &&
          !cicsAddress.getClientSecurity().equals(""))
        DOMUtils.printAttribute("clientSecurity", cicsAddress.getClientSecurity(), pw);
      if (cicsAddress.getServerSecurity() != null &&
          !cicsAddress.getServerSecurity().equals(""))
        DOMUtils.printAttribute("serverSecurity", cicsAddress.getServerSecurity(), pw);
      if (cicsAddress.getKeyRingClass() != null &&
          !cicsAddress.getKeyRingClass().equals(""))
        DOMUtils.printAttribute("keyRingClass", cicsAddress.getKeyRingClass(), pw);
      if (cicsAddress.getKeyRingPassword() != null &&
          !cicsAddress.getKeyRingPassword().equals(""))
        DOMUtils.printAttribute("keyRingPassword", cicsAddress.getKeyRingPassword(), pw);
      if(cicsAddress.getTPNName() != null && !cicsAddress.getTPNName().equals(""))
      	DOMUtils.printAttribute("TPNName", cicsAddress.getTPNName(), pw);
      if(cicsAddress.getTranName() != null && !cicsAddress.getTranName().equals(""))
      	DOMUtils.printAttribute("tranName", cicsAddress.getTranName(), pw);
      if(cicsAddress.getJNDILookupName() != null && !cicsAddress.getJNDILookupName().equals(""))
      	DOMUtils.printAttribute("JNDILookupName", cicsAddress.getJNDILookupName(), pw);
      // Only a true flag is written, as the literal "true"; false gives no attribute, which
      // unmarshall also leaves unset.
      if(cicsAddress.getOverwriteLookup() != false)
      	DOMUtils.printAttribute("overwriteLookup", "true", pw);
      Boolean required = extension.getRequired();
      if (required != null) {
        DOMUtils.printQualifiedAttribute(Constants.Q_ATTR_REQUIRED, required.toString(), def, pw);
      }
      pw.println("/>");
    }
  }

  /**
   * The QName picks one of five bean types; any other QName returns null. For an ECI binding
   * element, none of el's attributes are read, including required.
   */
  public ExtensibilityElement unmarshall(
              Class parentType
              , QName elementType
              , Element el
              , Definition def
              , ExtensionRegistry extReg
              ) throws WSDLException {
    ExtensibilityElement returnValue = null;
    if (ECIBindingConstants.Q_ELEM_ECI_BINDING.equals(elementType)) {
      returnValue = new ECIBinding();
    } else if (ECIBindingConstants.Q_ELEM_ECI_INTERACTIONSPEC_PROPERTY.equals(elementType)) {
      // The property beans come from the registry, so the registry must map this parent and
      // element type to ECIInteractionSpecProperty or a subclass, or the cast throws
      // ClassCastException.
      ECIInteractionSpecProperty eciPropertyValue = (ECIInteractionSpecProperty)
        extReg.createExtension(parentType, elementType);
      // DOMUtils.getAttribute gives null for an absent attribute, so the null checks leave the
      // bean's field as it was; an empty attribute is stored as "".
      String name = DOMUtils.getAttribute(el, "part");
      if (name != null) {
        eciPropertyValue.setPartName(name);
      }
      String isName = DOMUtils.getAttribute(el, "propertyName");
      if (isName != null) {
        eciPropertyValue.setPropertyName(isName);
      }
      returnValue = eciPropertyValue;
    } else if (ECIBindingConstants.Q_ELEM_ECI_CONNECTIONSPEC_PROPERTY.equals(elementType)) {
      // The same registry rule applies here, with ECIConnectionSpecProperty as the required class.
      ECIConnectionSpecProperty eciPropertyValue = (ECIConnectionSpecProperty)
        extReg.createExtension(parentType, elementType);
      String name = DOMUtils.getAttribute(el, "part");
      if (name != null) {
        eciPropertyValue.setPartName(name);
      }
      String isName = DOMUtils.getAttribute(el, "propertyName");
      if (isName != null) {
        eciPropertyValue.setPropertyName(isName);
      }
      returnValue = eciPropertyValue;
    } else if (ECIBindingConstants.Q_ELEM_ECI_OPERATION.equals(elementType)) {
      // Operation and address beans are built with new, so the registry's mapping for these
      // element types does not change the class returned.
      ECIOperation cicsOperation = new ECIOperation();
      String functionName = DOMUtils.getAttribute(el, "functionName");
      if (functionName != null) {
        cicsOperation.setFunctionName(functionName);
      }
      // Integer.valueOf throws NumberFormatException for non-numeric text such as "abc"; it is not
      // caught here, so it escapes unmarshall as an unchecked exception, not as a WSDLException.
      // Text of "-1" parses to -1, which marshall would then leave out.
      String interactionVerb = DOMUtils.getAttribute(el, "interactionVerb");
      if (interactionVerb != null) {
        cicsOperation.setInteractionVerb(Integer.valueOf(interactionVerb));
      }
      String executeTimeout = DOMUtils.getAttribute(el, "executeTimeout");
      if (executeTimeout != null) {
        cicsOperation.setExecuteTimeout(Integer.valueOf(executeTimeout));
      }
      String commareaLength = DOMUtils.getAttribute(el, "commareaLength");
      if (commareaLength != null) {
        cicsOperation.setCommareaLength(Integer.valueOf(commareaLength));
      }
      String replyLength = DOMUtils.getAttribute(el, "replyLength");
      if (replyLength != null) {
        cicsOperation.setReplyLength(Integer.valueOf(replyLength));
      }
      String TPNName = DOMUtils.getAttribute(el, "TPNName");
      if (TPNName != null) {
        cicsOperation.setTPNName(TPNName);
      }
      String tranName = DOMUtils.getAttribute(el, "tranName");
      if (tranName != null) {
        cicsOperation.setTranName(tranName);
      }
      returnValue = cicsOperation;
    } else if (ECIBindingConstants.Q_ELEM_ECI_ADDRESS.equals(elementType)) {
      // Each present attribute is copied as it stands, including empty strings and a port of
      // "2006" that marshall would drop.
      ECIAddress cicsAddress = new ECIAddress();

      String connectionURL = DOMUtils.getAttribute(el, "connectionURL");
      if (connectionURL != null) {
        cicsAddress.setConnectionURL(connectionURL);
      }
      String serverName = DOMUtils.getAttribute(el, "serverName");
      if (serverName != null) {
        cicsAddress.setServerName(serverName);
      }
      String userName = DOMUtils.getAttribute(el, "userName");
      if (userName != null) {
        cicsAddress.setUserName(userName);
      }
      String password = DOMUtils.getAttribute(el, "password");
      if (password != null) {
        cicsAddress.setPassword(password);
      }
      String portNumber = DOMUtils.getAttribute(el, "portNumber");
      if (portNumber != null) {
        cicsAddress.setPortNumber(portNumber);
      }
      String clientSecurity = DOMUtils.getAttribute(el, "clientSecurity");
      if (clientSecurity != null) {
        cicsAddress.setClientSecurity(clientSecurity);
      }
      String serverSecurity = DOMUtils.getAttribute(el, "serverSecurity");
      if (serverSecurity != null) {
        cicsAddress.setServerSecurity(serverSecurity);
      }
      String keyRingClass = DOMUtils.getAttribute(el, "keyRingClass");
      if (keyRingClass != null) {
        cicsAddress.setKeyRingClass(keyRingClass);
      }
      String keyRingPassword = DOMUtils.getAttribute(el, "keyRingPassword");
      if (keyRingPassword != null) {
        cicsAddress.setKeyRingPassword(keyRingPassword);
      }
      String TPNName = DOMUtils.getAttribute(el, "TPNName");
      if (TPNName != null) {
        cicsAddress.setTPNName(TPNName);
      }
      String tranName = DOMUtils.getAttribute(el, "tranName");
      if (tranName != null) {
        cicsAddress.setTranName(tranName);
      }
      String JNDILookupName = DOMUtils.getAttribute(el, "JNDILookupName");
      if (JNDILookupName != null) {
        cicsAddress.setJNDILookupName(JNDILookupName);
      }
      // equals is case-sensitive, so only lower-case "true" sets the flag; "TRUE", "yes" or an
      // absent attribute leave it as the new ECIAddress had it.
      String overwrite = DOMUtils.getAttribute(el, "overwriteLookup");
      if (overwrite != null && overwrite.equals("true")) {
        cicsAddress.setOverwriteLookup(true);
      }
      
      returnValue = cicsAddress;

    }
    return returnValue;
  }
}

/*
 * Builds an extension registry that routes the five EPI elements to one shared
 * EPIBindingSerializer, each under the WSDL parent where it may appear. binding goes under
 * Binding, operation under BindingOperation, and address under Port. interactionSpecProperty goes
 * under BindingInput and BindingOutput, and connectionSpecProperty under BindingInput only. All
 * registration happens in the constructor, so a newly built instance is ready for a WSDL reader or
 * writer.
 */
package com.ibm.jakarta.connector2.cics.tools;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Port;
import javax.wsdl.extensions.ExtensionRegistry;

public class EPIExtensionRegistry extends ExtensionRegistry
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
  static final long serialVersionUID = -6394309174686480873L;
  
  public EPIExtensionRegistry()
  {
    super();

    // Create a single serializer/deserializer for cics extensions
    EPIBindingSerializer ser = new EPIBindingSerializer();

    // Register the CICS extensions for Bindings
    registerSerializer(
      Binding.class,
      EPIBindingConstants.Q_ELEM_EPI_BINDING,
      ser);
    // Each element needs both halves: the serializer is looked up when writing and the
    // deserializer when reading, both keyed by parent class and QName.
    registerDeserializer(
      Binding.class,
      EPIBindingConstants.Q_ELEM_EPI_BINDING,
      ser);

    // Register the CICS extensions for BindingOperation
    registerSerializer(
      BindingOperation.class,
      EPIBindingConstants.Q_ELEM_EPI_OPERATION,
      ser);
    registerDeserializer(
      BindingOperation.class,
      EPIBindingConstants.Q_ELEM_EPI_OPERATION,
      ser);

    // Register the CICS extensions for Port
    registerSerializer(
      Port.class,
      EPIBindingConstants.Q_ELEM_EPI_ADDRESS,
      ser);
    registerDeserializer(
      Port.class,
      EPIBindingConstants.Q_ELEM_EPI_ADDRESS,
      ser);

    // Register the EPI extensions for BindingInput

    registerSerializer(
      BindingInput.class,
      EPIBindingConstants.Q_ELEM_EPI_INTERACTIONSPEC_PROPERTY,
      ser);
    registerDeserializer(
      BindingInput.class,
      EPIBindingConstants.Q_ELEM_EPI_INTERACTIONSPEC_PROPERTY,
      ser);
    // mapExtensionTypes tells createExtension which class to build, and unmarshall relies on it
    // for the two property elements. binding, operation and address are built with new in the
    // serializer, so they need no mapping.
    mapExtensionTypes(
      BindingInput.class,
      EPIBindingConstants.Q_ELEM_EPI_INTERACTIONSPEC_PROPERTY,
      EPIInteractionSpecProperty.class);
    
    // Register the EPI extensions for BindingOutput

    registerSerializer(
      BindingOutput.class,
      EPIBindingConstants.Q_ELEM_EPI_INTERACTIONSPEC_PROPERTY,
      ser);
    registerDeserializer(
      BindingOutput.class,
      EPIBindingConstants.Q_ELEM_EPI_INTERACTIONSPEC_PROPERTY,
      ser);
    mapExtensionTypes(
      BindingOutput.class,
      EPIBindingConstants.Q_ELEM_EPI_INTERACTIONSPEC_PROPERTY,
      EPIInteractionSpecProperty.class);

    // Register the EPI connection spec property for BindingInput
    
    registerSerializer(
      BindingInput.class,
      EPIBindingConstants.Q_ELEM_EPI_CONNECTIONSPEC_PROPERTY,
      ser);
    registerDeserializer(
      BindingInput.class,
      EPIBindingConstants.Q_ELEM_EPI_CONNECTIONSPEC_PROPERTY,
      ser);
    // Connection spec properties are registered only for BindingInput, so this registry holds no
    // entry for them under BindingOutput.
    mapExtensionTypes(
      BindingInput.class,
      EPIBindingConstants.Q_ELEM_EPI_CONNECTIONSPEC_PROPERTY,
      EPIConnectionSpecProperty.class);

  }

}

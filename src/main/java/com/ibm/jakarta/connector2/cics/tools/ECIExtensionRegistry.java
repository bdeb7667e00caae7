/*
 * Configures a WSDL4J extension registry so ECI binding elements can be read from and written to
 * WSDL documents. The constructor creates one ECIBindingSerializer and registers it as both
 * serializer and deserializer for each ECI element under its parent WSDL type: the binding, the
 * binding operation, the port address, and the interaction-spec and connection-spec properties.
 * The property elements are also mapped to Java classes so the registry can instantiate them.
 */
package com.ibm.jakarta.connector2.cics.tools;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Port;
import javax.wsdl.extensions.ExtensionRegistry;

/**
 * This is an extension registry for the ECI binding extensions.
 */
public class ECIExtensionRegistry extends ExtensionRegistry {
	
	 static final String copyright_notice = "Licensed Materials - Property of Example Corp. 5724-I81,5655-Y20 " +
		  "(c) Copyright Example Corp. 2001, 2012 All Rights Reserved. US Government Users Restricted Rights - " +
		  "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	 /** Serialization UID */
    static final long serialVersionUID = -1852603879174123505L;

    public ECIExtensionRegistry() {
    	  super();
       /*
        * Binding extensions: note the same serializer is used for all extended element types
        */	
    	  ECIBindingSerializer serializer = new ECIBindingSerializer();
    	  

       // Registrations are keyed by parent type plus element QName, so the same QName can be
       // handled differently, or not at all, under another parent.
       registerSerializer(Binding.class, ECIBindingConstants.Q_ELEM_ECI_BINDING, serializer);
       registerDeserializer(Binding.class, ECIBindingConstants.Q_ELEM_ECI_BINDING, serializer);

       registerSerializer(BindingOperation.class, ECIBindingConstants.Q_ELEM_ECI_OPERATION, serializer);
       registerDeserializer(BindingOperation.class, ECIBindingConstants.Q_ELEM_ECI_OPERATION, serializer);
       
       registerSerializer(Port.class, ECIBindingConstants.Q_ELEM_ECI_ADDRESS, serializer);
       registerDeserializer(Port.class, ECIBindingConstants.Q_ELEM_ECI_ADDRESS, serializer);
       
       registerSerializer(BindingInput.class, ECIBindingConstants.Q_ELEM_ECI_INTERACTIONSPEC_PROPERTY, serializer);
       registerDeserializer(BindingInput.class, ECIBindingConstants.Q_ELEM_ECI_INTERACTIONSPEC_PROPERTY, serializer);
       // Maps the property element under a binding input to ECIInteractionSpecProperty, the class
       // the registry creates for that pair.
       mapExtensionTypes(BindingInput.class, ECIBindingConstants.Q_ELEM_ECI_INTERACTIONSPEC_PROPERTY, ECIInteractionSpecProperty.class);
       
       registerSerializer(BindingOutput.class, ECIBindingConstants.Q_ELEM_ECI_INTERACTIONSPEC_PROPERTY, serializer);
       registerDeserializer(BindingOutput.class, ECIBindingConstants.Q_ELEM_ECI_INTERACTIONSPEC_PROPERTY, serializer);
       mapExtensionTypes(BindingOutput.class, ECIBindingConstants.Q_ELEM_ECI_INTERACTIONSPEC_PROPERTY, ECIInteractionSpecProperty.class);
      
       /*
        * ConnectionSpec property register
        */
       registerSerializer(BindingInput.class, ECIBindingConstants.Q_ELEM_ECI_CONNECTIONSPEC_PROPERTY, serializer);
       // The connection-spec property is registered under BindingInput only; under BindingOutput
       // no ECI entry exists for it.
       registerDeserializer(BindingInput.class, ECIBindingConstants.Q_ELEM_ECI_CONNECTIONSPEC_PROPERTY, serializer);
       mapExtensionTypes(BindingInput.class, ECIBindingConstants.Q_ELEM_ECI_CONNECTIONSPEC_PROPERTY, ECIConnectionSpecProperty.class);

    }
}

// Stub: stand-in for the WSIF JCA provider's binding property interface (not the real library).
package org.apache.wsif.providers.jca;

/** A WSDL binding property that ties a message part to a named JCA spec property. */
public interface WSIFBindingOperation_JCAProperty {
    String getPartName();

    void setPartName(String partName);

    String getPropertyName();

    void setPropertyName(String propertyName);
}

/*
 * Tests that the ECI and EPI WSDL extension registries carry their extension elements through a
 * read, a write and a second read without losing attributes, and that writing fails when the ECI
 * namespace has no prefix. roundTrip reads a resource file with a reader built by reader(registry)
 * and turns it into text with write. It then parses that text again and compares the namespace's
 * elements of file and text through attributes. The EPI test also checks the typed values of the
 * re-read operation.
 */
package com.ibm.jakarta.connector2.cics.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class ExtensionRegistryTest {

    @Test
    void eciWsdlKeepsEveryAttributeThroughWriteAndRead() throws Exception {
        roundTrip("eci.wsdl", new ECIExtensionRegistry(), ECIBindingConstants.NS_URI_ECI);
    }

    @Test
    void epiWsdlKeepsEveryAttributeThroughWriteAndRead() throws Exception {
        Definition again = roundTrip("epi.wsdl", new EPIExtensionRegistry(), EPIBindingConstants.NS_URI_EPI);
        // The operation is found by name alone; the null input and output names mean they are not
        // matched.
        BindingOperation op = again.getBinding(new QName("urn:menu", "MenuBinding")).getBindingOperation("next", null, null);
        // The cast fails unless the registry turned the first extension element of the operation
        // into an EPIOperation.
        EPIOperation epiOp = (EPIOperation) op.getExtensibilityElements().get(0);
        assertEquals("PF3", epiOp.getKeyName());
        assertEquals(12, epiOp.getCursorColumn());
        assertEquals(4, epiOp.getCursorRow());
        assertEquals(2, epiOp.getOutputAttributeType());
    }

    @Test
    void writeFailsWhenNoPrefixIsBoundToTheEciNamespace() throws Exception {
        Definition def = reader(new ECIExtensionRegistry()).readWSDL(getClass().getResource("eci.wsdl").toString());
        // With the prefix binding removed, the writer has no prefix for the ECI elements, so the
        // test expects fault code "001" and this message.
        def.removeNamespace("cicseci");
        WSDLException e = assertThrows(WSDLException.class,
            () -> WSDLFactory.newInstance().newWSDLWriter().writeWSDL(def, new StringWriter()));
        assertEquals("001", e.getFaultCode());
        assertTrue(e.getMessage().contains("The ECI binding namespace was not found in the definition"));
    }

    /**
     * Reads the file, writes it, reads the text again and writes that: the extension elements of
     * the first text carry the file's attributes, and the second text equals the first.
     */
    private Definition roundTrip(String file, ExtensionRegistry registry, String ns) throws Exception {
        WSDLReader reader = reader(registry);
        String url = getClass().getResource(file).toString();
        String written = write(reader.readWSDL(url));
        // The text has no location of its own, so the document base URI is null.
        Definition again = reader.readWSDL(null, new InputSource(new StringReader(written)));
        assertEquals(attributes(new InputSource(url), ns), attributes(new InputSource(new StringReader(written)), ns));
        // The second write must match the first, so output that was written once stays the same
        // when it is read and written again.
        assertEquals(written, write(again));
        return again;
    }

    private static WSDLReader reader(ExtensionRegistry registry) throws WSDLException {
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        // Turning verbose off keeps the reader from printing progress messages while it reads.
        reader.setFeature("javax.wsdl.verbose", false);
        // The registry decides how elements of its namespace are read into extension objects and
        // written back out as XML.
        reader.setExtensionRegistry(registry);
        return reader;
    }

    private static String write(Definition def) throws WSDLException {
        StringWriter out = new StringWriter();
        WSDLFactory.newInstance().newWSDLWriter().writeWSDL(def, out);
        return out.toString();
    }

    /** Each element of the namespace, in document order, as its name and its attributes. */
    private static List<String> attributes(InputSource source, String ns) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        // getElementsByTagNameNS matches by namespace URI only with namespace-aware parsing, and
        // "*" matches every local name.
        NodeList elements = dbf.newDocumentBuilder().parse(source).getElementsByTagNameNS(ns, "*");
        List<String> found = new ArrayList<>();
        for (int i = 0; i < elements.getLength(); i++) {
            Element el = (Element) elements.item(i);
            // The TreeMap sorts attributes by name, so the order of attributes in the text does
            // not matter; attributes b then a give "operation{a=..., b=...}".
            TreeMap<String, String> attrs = new TreeMap<>();
            for (int j = 0; j < el.getAttributes().getLength(); j++) {
                attrs.put(el.getAttributes().item(j).getNodeName(), el.getAttributes().item(j).getNodeValue());
            }
            found.add(el.getLocalName() + attrs);
        }
        // Requiring at least five elements keeps two empty lists from comparing equal and passing.
        assertTrue(found.size() >= 5);
        return found;
    }
}

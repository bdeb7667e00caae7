package examples;

import com.ibm.jakarta.connector2.cics.tools.ECIExtensionRegistry;
import com.ibm.jakarta.connector2.cics.tools.EPIExtensionRegistry;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

/**
 * Reads a WSDL with ECI binding extensions and one with EPI binding extensions through the tools
 * library's extension registries, prints what each extension element holds, and writes each
 * definition back out.
 *
 * Arguments (optional): the ECI WSDL file, then the EPI WSDL file.
 */
public class ToolsExample {

    /**
     * Runs the example.
     *
     * @param args  optional ECI and EPI WSDL file names
     * @throws Exception if a WSDL cannot be read or written
     */
    public static void main(String[] args) throws Exception {
        // The default paths are relative to the working directory.
        show(args.length > 0 ? args[0] : "examples/wsdl/eci.wsdl", new ECIExtensionRegistry());
        show(args.length > 1 ? args[1] : "examples/wsdl/epi.wsdl", new EPIExtensionRegistry());
    }

    private static void show(String file, ExtensionRegistry registry) throws Exception {
        WSDLFactory factory = WSDLFactory.newInstance();
        WSDLReader reader = factory.newWSDLReader();
        // Turns off the reader's progress output, which would mix with the printed elements.
        reader.setFeature("javax.wsdl.verbose", false);
        // Set before readWSDL, so the ECI or EPI elements are built as the registry's classes and
        // their properties can be read below.
        reader.setExtensionRegistry(registry);
        Definition def = reader.readWSDL(file);
        System.out.println("== " + file + " read:");
        // The WSDL4J collections are raw types, hence the unchecked casts.
        for (Binding binding : (Iterable<Binding>) def.getAllBindings().values()) {
            print("binding " + binding.getQName().getLocalPart(), binding.getExtensibilityElements());
            for (BindingOperation op : (List<BindingOperation>) binding.getBindingOperations()) {
                print("operation " + op.getName(), op.getExtensibilityElements());
                print("operation " + op.getName() + " input", op.getBindingInput().getExtensibilityElements());
                print("operation " + op.getName() + " output", op.getBindingOutput().getExtensibilityElements());
            }
        }
        for (Service service : (Iterable<Service>) def.getAllServices().values()) {
            for (Port port : (Iterable<Port>) service.getPorts().values()) {
                print("port " + port.getName(), port.getExtensibilityElements());
            }
        }
        System.out.println("== " + file + " written back:");
        factory.newWSDLWriter().writeWSDL(def, System.out);
        System.out.println();
    }

    /** Prints each element's name and the properties it holds that are set. */
    private static void print(String where, List<ExtensibilityElement> elements) throws Exception {
        for (ExtensibilityElement el : elements) {
            StringBuilder line = new StringBuilder("  " + where + ": " + el.getElementType().getLocalPart());
            // Stopping at Object keeps getClass from being listed as a property "class".
            for (PropertyDescriptor p : Introspector.getBeanInfo(el.getClass(), Object.class).getPropertyDescriptors()) {
                // A write-only property has no read method and is skipped.
                Object value = p.getReadMethod() == null ? null : p.getReadMethod().invoke(el);
                // The element type is already printed as the element's name.
                if (value != null && !p.getName().equals("elementType")) {
                    line.append(' ').append(p.getName()).append('=').append(value);
                }
            }
            System.out.println(line);
        }
    }
}

// Stub: stand-in for the outside library's extended field attributes (not the real library).
package com.ibm.connector2.screen;

/** A field with extended 3270 attributes (colours, highlight, transparency). */
public interface IExtendedAttributes {
}

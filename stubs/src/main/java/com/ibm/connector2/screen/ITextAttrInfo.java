// Stub: stand-in for the outside library's text attributes (not the real library).
package com.ibm.connector2.screen;

/** Attributes of the text of a field (the adapter passes none). */
public interface ITextAttrInfo {
}

// Stub: stand-in for the outside library's field data (not the real library).
package com.ibm.connector2.screen;

/** The text, buffer position and length of a field. */
public interface IFieldData {
    String getText();

    int getPos();

    int getMaxLength();
}

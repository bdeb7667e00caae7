// Stub: stand-in for the outside library's field of a screen record (not the real library).
package com.ibm.connector2.screen;

/** A field of a screen record, known by its start row and column. */
public interface IFieldInfo {
    int getStartRow();

    int getStartCol();

    String getText();
}

// Stub: stand-in for the outside library's screen size description (not the real library).
package com.ibm.connector2.screen;

/** The size and field count of a screen. */
public interface IScreenInfo extends Cloneable {
    int getDepth();

    int getWidth();

    int getFieldCount();
}

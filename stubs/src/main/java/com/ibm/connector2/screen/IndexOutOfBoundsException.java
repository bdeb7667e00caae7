// Stub: stand-in for the outside library's screen exceptions (not the real library).
package com.ibm.connector2.screen;

/** A field number was beyond the fields of the screen. */
public class IndexOutOfBoundsException extends ScreenException {
    private static final long serialVersionUID = 1L;
}

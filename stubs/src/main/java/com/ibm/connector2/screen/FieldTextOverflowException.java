// Stub: stand-in for the outside library's screen exceptions (not the real library).
package com.ibm.connector2.screen;

/** Text was longer than its field. */
public class FieldTextOverflowException extends ScreenException {
    private static final long serialVersionUID = 1L;
}

// Stub: stand-in for the outside library's screen exceptions (not the real library).
package com.ibm.connector2.screen;

/** A screen record could not be built or changed. */
public class ScreenException extends Exception {
    private static final long serialVersionUID = 1L;
}

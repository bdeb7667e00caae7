// Stub: stand-in for the outside client library's native level mismatch error (not the real library).
package com.ibm.ctg.util;

/** The native library is not at the level of the Java library. */
public class DLLVersionMismatchException extends Exception {
    private static final long serialVersionUID = 1L;
    private final String gwVer;
    private final String dllVer;

    public DLLVersionMismatchException(String gwVer, String dllVer) {
        super("Native library level " + dllVer + " does not match " + gwVer);
        this.gwVer = gwVer;
        this.dllVer = dllVer;
    }

    public String getGwVer() {
        return gwVer;
    }

    public String getDllVer() {
        return dllVer;
    }
}

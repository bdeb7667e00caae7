// Stub: stand-in for the outside client library's native library loader (not the real library).
package com.ibm.ctg.util;

/** Loads a native library; there is none to load here, so loading always succeeds. */
public class CTGJNILoader {
    private final String libName;

    public CTGJNILoader(String libName) {
        this.libName = libName;
    }

    /** Nothing to load. */
    public void load() throws DLLVersionMismatchException {
    }

    /** The platform file name of the library. */
    public String getFullDLLName() {
        return System.mapLibraryName(libName);
    }
}

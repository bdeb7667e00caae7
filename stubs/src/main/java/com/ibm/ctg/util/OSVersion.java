// Stub: stand-in for the outside client library's operating system probe (not the real library).
package com.ibm.ctg.util;

/** The operating system this runs on. */
public final class OSVersion {
    /** This machine's operating system. */
    public static final OSInfo OPERATING_SYSTEM = new OSInfo(System.getProperty("os.name", "unknown"));

    private OSVersion() {
    }
}

// Stub: stand-in for the outside client library's build type (not the real library).
package com.ibm.ctg.util;

/** The kind of build this library is. */
public final class CTGType {
    /** An open beta build. */
    public static final CTGType OpenBeta = new CTGType();
    private static final CTGType RELEASE = new CTGType();

    private CTGType() {
    }

    /** This build's type: a release. */
    public static CTGType getType() {
        return RELEASE;
    }
}

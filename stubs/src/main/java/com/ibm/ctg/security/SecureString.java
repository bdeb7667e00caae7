// Stub: stand-in for the outside client library's password holder (not the real library).
package com.ibm.ctg.security;

import java.io.Serializable;

/** Holds a secret string; toString never shows it. */
public final class SecureString implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String value;

    public SecureString(String s) {
        this.value = s;
    }

    /** The string it was made with (the same reference), or null. */
    public String getString() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? "null" : "********";
    }
}

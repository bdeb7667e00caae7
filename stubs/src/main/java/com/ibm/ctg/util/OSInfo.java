// Stub: stand-in for the outside client library's operating system names (not the real library).
package com.ibm.ctg.util;

/** An operating system, by name. */
public final class OSInfo {
    /** z/OS. */
    public static final OSInfo ZOS = new OSInfo("z/OS");

    private final String name;

    OSInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OSInfo && ((OSInfo) o).name.equalsIgnoreCase(name);
    }

    @Override
    public int hashCode() {
        return name.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}

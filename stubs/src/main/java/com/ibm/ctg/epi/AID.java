// Stub: stand-in for the outside client library's 3270 attention keys (not the real library).
package com.ibm.ctg.epi;

/** A 3270 attention identifier (AID) key, known by its name. */
public class AID {
    public static final AID enter = new AID("enter");
    public static final AID clear = new AID("clear");
    public static final AID PA1 = new AID("PA1");
    public static final AID PA2 = new AID("PA2");
    public static final AID PA3 = new AID("PA3");

    private final String name;

    protected AID(String name) {
        this.name = name;
    }

    /** The key's name: enter, clear, PA1-PA3 or PF1-PF24. */
    @Override
    public String toString() {
        return name;
    }
}

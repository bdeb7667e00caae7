// Stub: stand-in for the outside client library's trace naming contract (not the real library).
package com.ibm.ctg.util;

/** An object that has a name of its own in trace. */
public interface TraceTrackable {
    String getTrackableName();
}

// Stub: stand-in for the outside library's owner of pooled resources (not the real library).
package com.ibm.ctg.server;

/** The owner of a set of thread managers. */
public class ManagedResources {
    public ManagedResources() {
    }
}

// Stub: stand-in for the outside client library's resource bundle wrapper (not the real library).
package com.ibm.ctg.client;

import java.util.ResourceBundle;

/** Wraps a resource bundle of the client library. */
public final class ResourceWrapper {
    private final ResourceBundle bundle;

    private ResourceWrapper(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /** Loads the bundle; a missing one throws MissingResourceException. */
    public static ResourceWrapper getBundle(String baseName) {
        return new ResourceWrapper(ResourceBundle.getBundle(baseName));
    }
}

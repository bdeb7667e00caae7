// Stub: stand-in for the outside client library's distributed identity (not the real library).
package com.ibm.ctg.client;

/** A distributed identity that flows with a request. */
public final class IDID {
    private final String uniqueSecurityName;
    private final String realmName;
    private final boolean authenticated;

    public IDID(String uniqueSecurityName, String realmName, boolean isAuthenticated) {
        this.uniqueSecurityName = uniqueSecurityName;
        this.realmName = realmName;
        this.authenticated = isAuthenticated;
    }

    @Override
    public String toString() {
        return "IDID[" + uniqueSecurityName + "@" + realmName + (authenticated ? ",authenticated" : "") + "]";
    }
}

// Stub: stand-in for the outside client library's identity principal (not the real library).
package com.ibm.ctg.security;

import java.security.Principal;

/** A principal whose distributed identity flows to CICS. */
public class CICSPrincipal implements Principal {
    private final String uniqueSecurityName;
    private final String realmName;
    private final boolean authenticated;

    public CICSPrincipal(String uniqueSecurityName, String realmName, boolean authenticated) {
        this.uniqueSecurityName = uniqueSecurityName;
        this.realmName = realmName;
        this.authenticated = authenticated;
    }

    @Override
    public String getName() {
        return uniqueSecurityName;
    }

    public String getRealmName() {
        return realmName;
    }

    public String getUniqueSecurityName() {
        return uniqueSecurityName;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}

// Stub: stand-in for the outside library's EPI sign-on hook (not the real library).
package com.ibm.connector2.cci;

import jakarta.resource.ResourceException;
import jakarta.resource.cci.Connection;

import javax.security.auth.Subject;

/** Signs a new terminal connection on, for instance by driving a sign-on transaction through it. */
public interface LogonLogoff {
    void logon(Connection connection, Subject subject) throws ResourceException;
}

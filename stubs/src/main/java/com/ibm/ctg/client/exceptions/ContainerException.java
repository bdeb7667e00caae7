// Stub: stand-in for the outside client library's container error (not the real library).
package com.ibm.ctg.client.exceptions;

/** A container could not be made, found or changed. */
public class ContainerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ContainerException(String msg) {
        super(msg);
    }
}

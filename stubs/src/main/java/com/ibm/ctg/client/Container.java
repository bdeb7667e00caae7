// Stub: stand-in for the outside client library's container (not the real library).
package com.ibm.ctg.client;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import com.ibm.ctg.client.exceptions.ContainerException;

/** A named piece of data in a channel: BIT (bytes) or CHAR (text in a CCSID). */
public abstract class Container {
    /** The kinds of container. */
    public enum ContainerType {
        BIT, CHAR
    }

    /** CCSID 1208, UTF-8: the encoding of CHAR containers made in Java. */
    public static final int UTF8_CCSID = 1208;

    String name;
    ContainerType type = ContainerType.BIT;
    int ccsid;
    byte[] data = new byte[0];

    public String getName() {
        return name;
    }

    public ContainerType getType() {
        return type;
    }

    public int getCCSID() {
        return ccsid;
    }

    /** The bytes of a BIT container. */
    public byte[] getBITData() throws ContainerException {
        if (type != ContainerType.BIT) {
            throw new ContainerException("Container " + name + " is not a BIT container");
        }
        return data.clone();
    }

    /** The text of a CHAR container. */
    public String getCHARData() throws ContainerException {
        if (type != ContainerType.CHAR) {
            throw new ContainerException("Container " + name + " is not a CHAR container");
        }
        return new String(data, charset(ccsid));
    }

    static Charset charset(int ccsid) {
        String enc = com.ibm.ctg.util.CCSIDMappings.getEncodingfromCCSID(ccsid);
        return enc == null ? StandardCharsets.UTF_8 : Charset.forName(enc);
    }
}

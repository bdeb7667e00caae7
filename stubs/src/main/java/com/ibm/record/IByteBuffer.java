// Stub: stand-in for the outside record library's byte buffer record (not the real library).
package com.ibm.record;

/** A record whose bytes are handed over as they are. */
public interface IByteBuffer {
    byte[] getBytes();

    void setBytes(byte[] bytes);
}

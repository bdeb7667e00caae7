// Stub: stand-in for the outside client library's channel container (not the real library).
package com.ibm.ctg.client;

import com.ibm.ctg.client.exceptions.ContainerException;

/** A container as a channel holds it, with what happened to it since it arrived. */
public class ChannelContainer extends Container {
    /** How a container changed. */
    public enum ModifiedType {
        ADDED, MODIFIED, UNCHANGED, DELETED
    }

    private ModifiedType modType = ModifiedType.ADDED;
    private boolean readOnly;
    private boolean cicsContainer;

    public ChannelContainer() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(ContainerType type) {
        this.type = type;
    }

    public void setCCSID(int ccsid) {
        this.ccsid = ccsid;
    }

    public ModifiedType getModType() {
        return modType;
    }

    public void setModType(ModifiedType modType) {
        this.modType = modType;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isCicsContainer() {
        return cicsContainer;
    }

    public void setCicsContainer(boolean cicsContainer) {
        this.cicsContainer = cicsContainer;
    }

    public byte[] getData() {
        return data;
    }

    /** Replaces the data. */
    public void setData(byte[] data) throws ContainerException {
        this.data = data == null ? new byte[0] : data;
    }
}

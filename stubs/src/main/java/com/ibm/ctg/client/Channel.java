// Stub: stand-in for the outside client library's channel (not the real library).
package com.ibm.ctg.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.ctg.client.exceptions.ChannelException;
import com.ibm.ctg.client.exceptions.ContainerException;

/** A named set of containers that flows with a program call. */
public class Channel {
    private final String name;
    private int ccsid = Container.UTF8_CCSID;
    private final Map<String, ChannelContainer> containers = new LinkedHashMap<>();

    /** Names are 1 to 16 characters. */
    public Channel(String name) throws ChannelException {
        if (name == null || name.isEmpty() || name.length() > 16) {
            throw new ChannelException("A channel name must be 1 to 16 characters: " + name);
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getCCSID() {
        return ccsid;
    }

    public void setCCSID(int ccsid) {
        this.ccsid = ccsid;
    }

    /** The containers, in the order they were added. */
    public synchronized Collection<Container> getContainers() {
        return new ArrayList<>(containers.values());
    }

    /** The container of that name. */
    public synchronized Container getContainer(String containerName) throws ContainerException {
        Container c = containers.get(containerName);
        if (c == null) {
            throw new ContainerException("No container " + containerName + " in channel " + name);
        }
        return c;
    }

    /** Adds (or replaces) a BIT container. */
    public Container createContainer(String containerName, byte[] data) throws ContainerException {
        return put(containerName, Container.ContainerType.BIT, 0, data.clone());
    }

    /** Adds (or replaces) a CHAR container, held in UTF-8. */
    public Container createContainer(String containerName, String text) throws ContainerException {
        return put(containerName, Container.ContainerType.CHAR, Container.UTF8_CCSID,
                text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Adds a container made elsewhere. */
    public synchronized void addContainer(Container container) throws ContainerException {
        if (!(container instanceof ChannelContainer) || container.getName() == null) {
            throw new ContainerException("Not a named channel container: " + container);
        }
        containers.put(container.getName(), (ChannelContainer) container);
    }

    /** Copies the named container of another channel into this one. */
    public void copyContainer(String containerName, Channel from) throws ContainerException {
        Container c = from.getContainer(containerName);
        ChannelContainer copy = put(containerName, c.getType(), c.getCCSID(), c.data.clone());
        if (c instanceof ChannelContainer) {
            copy.setModType(((ChannelContainer) c).getModType());
        }
    }

    /** Removes the named container. */
    public synchronized void deleteContainer(String containerName) throws ContainerException {
        if (containers.remove(containerName) == null) {
            throw new ContainerException("No container " + containerName + " in channel " + name);
        }
    }

    /** Removes a container that the other side reported deleted. */
    public void markDeleted(String containerName) throws ContainerException {
        deleteContainer(containerName);
    }

    private synchronized ChannelContainer put(String containerName, Container.ContainerType type, int ccsid, byte[] data)
            throws ContainerException {
        if (containerName == null || containerName.isEmpty() || containerName.length() > 16) {
            throw new ContainerException("A container name must be 1 to 16 characters: " + containerName);
        }
        ChannelContainer c = new ChannelContainer();
        c.setName(containerName);
        c.setType(type);
        c.setCCSID(ccsid);
        c.setData(data);
        c.setModType(containers.containsKey(containerName) ? ChannelContainer.ModifiedType.MODIFIED
                : ChannelContainer.ModifiedType.ADDED);
        containers.put(containerName, c);
        return c;
    }
}

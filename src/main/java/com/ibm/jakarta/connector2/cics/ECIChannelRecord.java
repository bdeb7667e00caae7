package com.ibm.jakarta.connector2.cics;

import com.ibm.ctg.client.Channel;
import com.ibm.ctg.client.Container;
import com.ibm.ctg.client.exceptions.ChannelException;
import com.ibm.ctg.client.exceptions.ContainerException;

import jakarta.resource.cci.MappedRecord;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A record over a channel: each key is a container name, each value the container's data, a
 * byte[] for a BIT container or a String for a CHAR container. The record name is the channel
 * name. Putting a byte[] makes a BIT container, a String a CHAR container; removing a key deletes
 * the container.
 */
public class ECIChannelRecord extends AbstractMap<Object, Object> implements MappedRecord<Object, Object> {

  private static final long serialVersionUID = 1L;

  /** The channel the record shows. */
  private transient Channel channel;
  /** The short description of the record. */
  private String description;

  /**
   * Creates a record over a new, empty channel.
   *
   * @param channelName the channel name, 1 to 16 characters
   * @throws ChannelException if the name is not a valid channel name
   */
  public ECIChannelRecord(String channelName) throws ChannelException {
    channel = new Channel(channelName);
  }

  /** @return the channel the record shows */
  public Channel getChannel() {
    return channel;
  }

  /** @param newChannel the channel the record is to show from now on */
  public void setChannel(Channel newChannel) {
    channel = newChannel;
  }

  /** @return the channel name */
  public String getRecordName() {
    return channel.getName();
  }

  /**
   * The record name is the channel's name: a new name moves the containers to a channel of that name.
   *
   * @param name the new channel name
   */
  public void setRecordName(String name) {
    try {
      // Containers are copied into a new channel that is assigned only after every copy succeeds.
      // A bad name leaves the record on its old channel and throws IllegalArgumentException.
      Channel renamed = new Channel(name);
      for (Container cont : channel.getContainers()) {
        renamed.copyContainer(cont.getName(), channel);
      }
      channel = renamed;
    } catch (ChannelException | ContainerException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  public String getRecordShortDescription() {
    return description;
  }

  public void setRecordShortDescription(String desc) {
    description = desc;
  }

  /**
   * @return the data of the named container, byte[] for BIT or String for CHAR, or null if there is none
   */
  @Override
  public Object get(Object key) {
    // Names are compared with equals, so a key that is not a String never matches and gives null.
    for (Container cont : channel.getContainers()) {
      if (cont.getName().equals(key)) {
        return valueOf(cont);
      }
    }
    return null;
  }

  /**
   * Adds or replaces a container.
   *
   * @param key the container name
   * @param value byte[] for a BIT container, String for a CHAR container
   * @return the data the container held before, or null
   */
  @Override
  public Object put(Object key, Object value) {
    // Read before the write so the earlier data can be returned.
    Object old = get(key);
    try {
      if (value instanceof byte[]) {
        // The key is cast to String; any other key type throws ClassCastException.
        channel.createContainer((String) key, (byte[]) value);
      } else if (value instanceof String) {
        channel.createContainer((String) key, (String) value);
      } else {
        // A null value also ends here, since instanceof is false for null.
        throw new IllegalArgumentException("A container holds a byte[] or a String, not " + value);
      }
    } catch (ContainerException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
    return old;
  }

  /** Deletes the named container. */
  @Override
  public Object remove(Object key) {
    Object old = get(key);
    // A missing container is not deleted; null comes back and the channel is left alone.
    if (old != null) {
      try {
        channel.deleteContainer((String) key);
      } catch (ContainerException e) {
        throw new IllegalArgumentException(e.getMessage(), e);
      }
    }
    return old;
  }

  /** @return the containers as name-data entries, in channel order */
  @Override
  public Set<Map.Entry<Object, Object>> entrySet() {
    return new AbstractSet<Map.Entry<Object, Object>>() {
      public Iterator<Map.Entry<Object, Object>> iterator() {
        Iterator<Container> it = channel.getContainers().iterator();
        return new Iterator<Map.Entry<Object, Object>>() {
          private Container last;

          public boolean hasNext() {
            return it.hasNext();
          }

          public Map.Entry<Object, Object> next() {
            last = it.next();
            // The entries are immutable; setValue throws, so data changes go through put.
            return new SimpleImmutableEntry<Object, Object>(last.getName(), valueOf(last));
          }

          public void remove() {
            // Goes through the record, so the container is deleted from the channel.
            ECIChannelRecord.this.remove(last.getName());
          }
        };
      }

      public int size() {
        return channel.getContainers().size();
      }
    };
  }

  private static Object valueOf(Container cont) {
    try {
      // Any type other than BIT is read as CHAR data.
      return cont.getType() == Container.ContainerType.BIT ? (Object) cont.getBITData() : cont.getCHARData();
    } catch (ContainerException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone copies the channel reference. Renaming the copy to the same name gives it a
    // channel of its own, so changes to one record do not reach the other.
    ECIChannelRecord copy = (ECIChannelRecord) super.clone();
    copy.setRecordName(getRecordName());
    return copy;
  }
}

// Stub: stand-in for the outside library's non-managed connection manager (not the real library).
package com.ibm.connector2.spi;

import java.util.HashSet;
import java.util.Set;

import jakarta.resource.ResourceException;
import jakarta.resource.spi.ConnectionEvent;
import jakarta.resource.spi.ConnectionEventListener;
import jakarta.resource.spi.ConnectionManager;
import jakarta.resource.spi.ConnectionRequestInfo;
import jakarta.resource.spi.ManagedConnection;
import jakarta.resource.spi.ManagedConnectionFactory;

/**
 * The connection manager of non-managed use: it keeps the managed connections that were handed
 * back, reuses one that the factory matches, and destroys one that reports an error.
 */
public class DefaultConnectionManager implements ConnectionManager, ConnectionEventListener {
    private static final long serialVersionUID = 1L;

    private final transient Set<ManagedConnection> idle = new HashSet<>();

    @Override
    public Object allocateConnection(ManagedConnectionFactory mcf, ConnectionRequestInfo cri) throws ResourceException {
        ManagedConnection mc = null;
        synchronized (idle) {
            if (!idle.isEmpty()) {
                mc = mcf.matchManagedConnections(new HashSet<>(idle), null, cri);
                idle.remove(mc);
            }
        }
        if (mc == null) {
            mc = mcf.createManagedConnection(null, cri);
            mc.addConnectionEventListener(this);
        }
        return mc.getConnection(null, cri);
    }

    @Override
    public void connectionClosed(ConnectionEvent event) {
        ManagedConnection mc = (ManagedConnection) event.getSource();
        try {
            mc.cleanup();
            synchronized (idle) {
                idle.add(mc);
            }
        } catch (ResourceException e) {
            connectionErrorOccurred(event);
        }
    }

    @Override
    public void connectionErrorOccurred(ConnectionEvent event) {
        ManagedConnection mc = (ManagedConnection) event.getSource();
        synchronized (idle) {
            idle.remove(mc);
        }
        try {
            mc.destroy();
        } catch (ResourceException e) {
            // the connection is gone either way
        }
    }

    @Override
    public void localTransactionStarted(ConnectionEvent event) {
    }

    @Override
    public void localTransactionCommitted(ConnectionEvent event) {
    }

    @Override
    public void localTransactionRolledback(ConnectionEvent event) {
    }
}

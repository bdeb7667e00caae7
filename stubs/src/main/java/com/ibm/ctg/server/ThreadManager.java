// Stub: stand-in for the outside library's thread pool manager (not the real library).
package com.ibm.ctg.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A pool of objects, each running on its own daemon thread. An object parks itself in
 * {@link #started} and {@link #finished}; {@link #allocate} hands a parked object out, and the
 * object goes on when it is notified on its own monitor.
 */
public abstract class ThreadManager<T extends ThreadManaged> {
    private final String title;
    private final int initial;
    private final int max;
    private final List<T> all = new ArrayList<>();
    private final Deque<T> free = new ArrayDeque<>();
    private final Set<T> closedObjects = new HashSet<>();
    private int starting;
    private boolean closed;

    protected ThreadManager(String title, Integer initial, Integer max, ManagedResources owner) throws Exception {
        this.title = title;
        this.initial = initial;
        this.max = max;
    }

    /** Makes one pooled object. */
    protected abstract T createObjectInstance();

    /** Makes the initial objects and starts their threads. */
    protected void createPool() throws Exception {
        for (int i = 0; i < initial; i++) {
            grow();
        }
    }

    private synchronized void grow() {
        T obj = createObjectInstance();
        Thread thread = new Thread(obj, "ThreadManager " + title + "-" + all.size());
        thread.setDaemon(true);
        obj.setThreadInfo(thread, this, all.size());
        all.add(obj);
        starting++;
        thread.start();
    }

    /** Hands out a parked object, growing the pool up to its maximum; null after timeoutMs. */
    public synchronized T allocate(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (free.isEmpty() && !closed) {
            if (starting == 0 && all.size() < max) {
                grow();
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return free.poll();
    }

    /** Called by an object on its thread before its first use: parks it. */
    protected void started(T obj) {
        synchronized (this) {
            starting--;
        }
        park(obj);
    }

    /** Called by an object on its thread after each use: parks it. */
    protected void finished(T obj) {
        park(obj);
    }

    private void park(T obj) {
        synchronized (obj) {
            synchronized (this) {
                if (closedObjects.contains(obj)) {
                    return;
                }
                free.push(obj);
                notifyAll();
            }
            try {
                obj.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            synchronized (this) {
                free.remove(obj);
            }
        }
    }

    /** Closes every object; its thread returns from a park, or does not park again. */
    protected void close() {
        List<T> objs;
        synchronized (this) {
            closed = true;
            objs = new ArrayList<>(all);
            notifyAll();
        }
        for (T obj : objs) {
            obj.close();
            synchronized (obj) {
                synchronized (this) {
                    closedObjects.add(obj);
                }
                obj.notifyAll();
            }
        }
    }
}

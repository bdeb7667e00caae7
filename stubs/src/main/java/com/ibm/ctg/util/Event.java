// Stub: stand-in for the outside client library's event semaphore (not the real library).
package com.ibm.ctg.util;

import java.io.Serializable;

/**
 * An event that one thread signals and another waits for. A signal given before the wait is kept;
 * an auto-reset event is cleared again by the wait that it releases.
 */
public class Event implements Serializable {
    private static final long serialVersionUID = 1L;
    private final boolean autoReset;
    private boolean signalled;

    public Event() {
        this(true);
    }

    public Event(boolean autoReset) {
        this.autoReset = autoReset;
    }

    public synchronized void signalEvent() {
        signalled = true;
        notifyAll();
    }

    public synchronized void waitForEvent() throws InterruptedException {
        while (!signalled) {
            wait();
        }
        if (autoReset) {
            signalled = false;
        }
    }

    /** Waits at most ms milliseconds; true if the event was signalled. */
    public synchronized boolean waitForEvent(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!signalled) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        if (autoReset) {
            signalled = false;
        }
        return true;
    }
}

// Stub: stand-in for the outside library's pooled-thread contract (not the real library).
package com.ibm.ctg.server;

/** An object that a {@link ThreadManager} runs on a thread of its own. */
public interface ThreadManaged extends Runnable {
    /** Called before the thread starts: the thread, the manager and the object's index in the pool. */
    void setThreadInfo(Thread thread, ThreadManager<?> manager, int index);

    /** Asks the object to leave its run loop. */
    void close();
}

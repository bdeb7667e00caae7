package examples;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import com.ibm.jakarta.connector2.cics.inbound.CTGInboundAdapter;

import jakarta.resource.ResourceException;
import jakarta.resource.spi.BootstrapContext;
import jakarta.resource.spi.XATerminator;
import jakarta.resource.spi.work.ExecutionContext;
import jakarta.resource.spi.work.Work;
import jakarta.resource.spi.work.WorkAdapter;
import jakarta.resource.spi.work.WorkCompletedException;
import jakarta.resource.spi.work.WorkContext;
import jakarta.resource.spi.work.WorkEvent;
import jakarta.resource.spi.work.WorkException;
import jakarta.resource.spi.work.WorkListener;
import jakarta.resource.spi.work.WorkManager;

/**
 * The application server's part for the inbound adapter and no more: a BootstrapContext whose
 * WorkManager runs each Work on a thread of its own in the transaction of its ExecutionContext and
 * tells its WorkListener; an XATerminator that keeps the state of each transaction branch; a JNDI
 * InitialContextFactory over the application objects bound here by name.
 */
public class InboundServer implements BootstrapContext, WorkManager, XATerminator, AutoCloseable {
    /**
     * Static, because JNDI creates Naming by reflection, with no reference to a server; bindings
     * are shared by every instance.
     */
    private static final Map<String, Object> NAMES = new ConcurrentHashMap<>();
    /**
     * Per thread, because each Work runs on a pool thread of its own.
     */
    private static final ThreadLocal<Xid> CURRENT = new ThreadLocal<>();

    /** Transaction branches by XID, in the order they began: active, prepared, committed or rolled back. */
    public final Map<Xid, String> branches = new LinkedHashMap<>();
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "inbound-work");
        // Daemon threads, so Work still running does not keep the JVM alive.
        t.setDaemon(true);
        return t;
    });

    /** Makes new InitialContext() look names up here. */
    public InboundServer() {
        // Sets a JVM-wide property: every later new InitialContext() in the process uses Naming.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Naming.class.getName());
    }

    /** Binds an application object under a JNDI name. */
    public static void bind(String name, Object application) {
        NAMES.put(name, application);
    }

    /** The XID of the transaction the current Work runs in, or null. */
    public static Xid currentXid() {
        return CURRENT.get();
    }

    /** Deploys the adapter: a free inbound port on loopback, then start with this context; returns the port. */
    public int deploy(CTGInboundAdapter adapter) throws IOException, ResourceException {
        int port;
        // Port 0 asks the system for a free port; the socket is closed again so the adapter can
        // bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        adapter.setHostname("127.0.0.1");
        adapter.setInboundPort(Integer.toString(port));
        adapter.start(this);
        return port;
    }

    /** The JNDI factory: a context whose lookup finds the objects bound here. */
    public static class Naming implements InitialContextFactory {
        @Override
        public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
            // The lazy constructor keeps InitialContext from asking the configured factory, this
            // class, for a default context again, which would recurse.
            return new InitialContext(true) {
                @Override
                public Object lookup(String name) throws NamingException {
                    Object application = NAMES.get(name);
                    if (application == null) {
                        // An unbound name always throws; lookup never returns null.
                        throw new NameNotFoundException(name + " is not bound");
                    }
                    return application;
                }
            };
        }
    }

    @Override
    public WorkManager getWorkManager() {
        return this;
    }

    @Override
    public XATerminator getXATerminator() {
        return this;
    }

    @Override
    public Timer createTimer() {
        return new Timer(true);
    }

    @Override
    public boolean isContextSupported(Class<? extends WorkContext> workContextClass) {
        // No WorkContext is supported; a transaction comes only through an ExecutionContext.
        return false;
    }

    @Override
    public jakarta.transaction.TransactionSynchronizationRegistry getTransactionSynchronizationRegistry() {
        return null;
    }

    @Override
    public void doWork(Work work) throws WorkException {
        // The start timeout is never used by submit, so INDEFINITE changes nothing.
        doWork(work, INDEFINITE, null, null);
    }

    @Override
    public void doWork(Work work, long startTimeout, ExecutionContext context, WorkListener listener) throws WorkException {
        try {
            // Blocks until the Work ends. A RuntimeException from the Work is caught inside the
            // task, so get does not fail for it; that failure reaches only the listener.
            submit(work, context, listener).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new WorkCompletedException(e);
        }
    }

    @Override
    public long startWork(Work work) throws WorkException {
        return startWork(work, INDEFINITE, null, null);
    }

    @Override
    public long startWork(Work work, long startTimeout, ExecutionContext context, WorkListener listener) {
        submit(work, context, listener);
        // Always reports a start delay of 0.
        return 0;
    }

    @Override
    public void scheduleWork(Work work) throws WorkException {
        scheduleWork(work, INDEFINITE, null, null);
    }

    @Override
    public void scheduleWork(Work work, long startTimeout, ExecutionContext context, WorkListener listener) {
        submit(work, context, listener);
    }

    /** Runs the Work in the XID of the context, which begins as an active branch, and tells the listener. */
    private Future<?> submit(Work work, ExecutionContext context, WorkListener listener) {
        Xid xid = context == null ? null : context.getXid();
        WorkListener l = listener == null ? new WorkAdapter() : listener;
        if (xid != null) {
            synchronized (branches) {
                // The branch becomes active before the Work is accepted; a repeated XID is set
                // back to active.
                branches.put(xid, "active");
            }
        }
        // workAccepted runs on the submitting thread, before the Work has a thread.
        l.workAccepted(new WorkEvent(this, WorkEvent.WORK_ACCEPTED, work, null));
        return threads.submit(() -> {
            l.workStarted(new WorkEvent(this, WorkEvent.WORK_STARTED, work, null));
            WorkCompletedException failed = null;
            // Removed in finally, so a pooled thread never carries this XID into its next Work.
            CURRENT.set(xid);
            try {
                work.run();
            } catch (RuntimeException e) {
                failed = new WorkCompletedException(e);
            } finally {
                CURRENT.remove();
            }
            l.workCompleted(new WorkEvent(this, WorkEvent.WORK_COMPLETED, work, failed));
        });
    }

    @Override
    public int prepare(Xid xid) throws XAException {
        // Prepare is allowed only from active and always votes XA_OK.
        move(xid, "prepared", "active");
        return XAResource.XA_OK;
    }

    @Override
    public void commit(Xid xid, boolean onePhase) throws XAException {
        // One-phase commit skips prepare, so it needs an active branch; two-phase needs a prepared
        // one.
        move(xid, "committed", onePhase ? "active" : "prepared");
    }

    @Override
    public void rollback(Xid xid) throws XAException {
        // Rollback is allowed before or after prepare, not after commit.
        move(xid, "rolled back", "active", "prepared");
    }

    @Override
    public void forget(Xid xid) throws XAException {
        // Forgets a branch in any state; only an unknown XID fails.
        move(xid, null);
    }

    /** The prepared branches. */
    @Override
    public Xid[] recover(int flag) {
        synchronized (branches) {
            // Prepared branches come out in the order they began.
            return branches.keySet().stream().filter(x -> branches.get(x).equals("prepared")).toArray(Xid[]::new);
        }
    }

    /** Moves a branch from one of the states given (any, if none) to another; null forgets it. */
    private void move(Xid xid, String to, String... from) throws XAException {
        synchronized (branches) {
            String state = branches.get(xid);
            if (state == null) {
                // An XID never begun, or already forgotten, gives XAER_NOTA; a known branch in the
                // wrong state gives XAER_PROTO.
                throw new XAException(XAException.XAER_NOTA);
            }
            if (from.length > 0 && !Arrays.asList(from).contains(state)) {
                throw new XAException(XAException.XAER_PROTO);
            }
            if (to == null) {
                branches.remove(xid);
            } else {
                branches.put(xid, to);
            }
        }
    }

    /** Stops the Work threads. */
    @Override
    public void close() {
        // Interrupts Work still running instead of waiting for it.
        threads.shutdownNow();
    }
}

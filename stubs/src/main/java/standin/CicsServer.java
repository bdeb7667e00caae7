// Stand-in CICS server: not a CICS server. It runs, in this process, the programs that an example or
// a test installs by name, with a plain store of recoverable records and units of work, so that the
// resource adapters' own code can run without a CICS region.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import com.ibm.ctg.client.Channel;
import com.ibm.ctg.client.Container;
import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.ECIReturnCodes;
import com.ibm.ctg.client.GatewayRequest;
import com.ibm.ctg.client.XARequest;
import com.ibm.ctg.util.CTGXid;

/**
 * One stand-in CICS server region, known by its server name. A local JavaGateway hands each request
 * to the region it names; a request with no server name goes to the region defined first.
 */
public final class CicsServer {
    /** A program, as an administrator installs it: Java code over the COMMAREA or the channel. */
    @FunctionalInterface
    public interface Program {
        void run(Task task) throws Exception;
    }

    /** Thrown by a program to abend with a four-character abend code. */
    public static final class Abend extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        public Abend(String code) {
            super("Abend " + code);
            this.code = code;
        }
    }

    /** Abend code of a program that is not installed. */
    public static final String ABEND_NO_PROGRAM = "AEI0";
    /** Abend code of a program that threw an exception other than Abend. */
    public static final String ABEND_PROGRAM_CHECK = "ASRA";

    private static final Map<String, CicsServer> REGIONS = new LinkedHashMap<>();
    private static final AtomicInteger TOKENS = new AtomicInteger();
    private static final ExecutorService RUNNER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-cics");
        t.setDaemon(true);
        return t;
    });

    private final String name;
    private final Map<String, Program> programs = new HashMap<>();
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, String> records = new HashMap<>();
    private final Map<Integer, Map<String, String>> luws = new HashMap<>();
    private final Map<CTGXid, Branch> branches = new LinkedHashMap<>();

    private static final class Branch {
        final Map<String, String> updates = new HashMap<>();
        boolean prepared;
    }

    private CicsServer(String name) {
        this.name = name;
    }

    /** Defines a new, empty region under the server name (replacing one of that name). */
    public static synchronized CicsServer define(String serverName) {
        CicsServer region = new CicsServer(serverName);
        REGIONS.remove(serverName);
        REGIONS.put(serverName, region);
        return region;
    }

    /** Installs a program under its name. */
    public synchronized CicsServer install(String program, Program code) {
        programs.put(program, code);
        return this;
    }

    /** Defines a user; once one is defined, every request must give a defined user and its password. */
    public synchronized CicsServer addUser(String userid, String password) {
        users.put(userid, password);
        return this;
    }

    /** The committed value of a recoverable record, or null. */
    public synchronized String read(String key) {
        return records.get(key);
    }

    @Override
    public String toString() {
        return "CicsServer[" + name + "]";
    }

    /** The region of the server name (the first defined for none), or null. */
    static synchronized CicsServer region(String serverName) {
        if (serverName == null || serverName.trim().isEmpty()) {
            return REGIONS.isEmpty() ? null : REGIONS.values().iterator().next();
        }
        return REGIONS.get(serverName.trim());
    }

    /**
     * Runs a request that a local JavaGateway flows, and sets its results and return codes. Returns
     * the request's return code; for an asynchronous call, that of its submission, since its result
     * reaches the caller through the callback only.
     */
    public static int flow(GatewayRequest request) {
        if (request instanceof XARequest) {
            XARequest xa = (XARequest) request;
            CicsServer region = region(xa.getServerName());
            if (region == null) {
                xa.setXa_rc(XAException.XAER_RMFAIL);
            } else {
                region.xa(xa);
            }
            return xa.getRc();
        }
        ECIRequest eci = (ECIRequest) request;
        CicsServer region = region(eci.Server);
        if (region == null) {
            eci.Cics_Rc = ECIReturnCodes.ECI_ERR_UNKNOWN_SERVER;
        } else if (!region.signedOn(eci.Userid, eci.Password)) {
            eci.Cics_Rc = ECIReturnCodes.ECI_ERR_SECURITY_ERROR;
        } else if (eci.Program == null) {
            region.endLuw(eci);
        } else if (eci.getCallback() != null) {
            RUNNER.submit(() -> {
                region.call(eci);
                eci.getCallback().setResults(eci);
                eci.getCallback().run();
            });
            return ECIReturnCodes.ECI_NO_ERROR;
        } else {
            region.call(eci);
        }
        return eci.getRc();
    }

    /** Whether the user and password sign on to this region. */
    synchronized boolean signedOn(String userid, String password) {
        return users.isEmpty() || userid != null && users.containsKey(userid) && users.get(userid).equals(password);
    }

    /** Commits (extend mode 2) or backs out (4) the unit of work of the LUW token. */
    private synchronized void endLuw(ECIRequest eci) {
        Map<String, String> updates = luws.remove(eci.Luw_Token);
        if (updates == null) {
            eci.Cics_Rc = ECIReturnCodes.ECI_ERR_LUW_TOKEN;
            return;
        }
        if (eci.Extend_Mode == ECIRequest.ECI_COMMIT) {
            records.putAll(updates);
        }
        eci.Luw_Token = 0;
    }

    /** Runs a program call within its unit of work. */
    private void call(ECIRequest eci) {
        Map<String, String> updates;
        synchronized (this) {
            if (eci.getXid() != null) {
                Branch b = branches.computeIfAbsent(eci.getXid(), x -> new Branch());
                updates = b.updates;
            } else if (eci.Luw_Token != 0) {
                updates = luws.get(eci.Luw_Token);
                if (updates == null) {
                    eci.Cics_Rc = ECIReturnCodes.ECI_ERR_LUW_TOKEN;
                    return;
                }
            } else {
                updates = new HashMap<>();
                if (eci.Extend_Mode == ECIRequest.ECI_EXTENDED) {
                    eci.Luw_Token = TOKENS.incrementAndGet();
                    luws.put(eci.Luw_Token, updates);
                }
            }
        }
        Program program;
        synchronized (this) {
            program = programs.get(eci.Program.trim());
        }
        Task task = new Task(this, eci, updates);
        String abend = null;
        if (program == null) {
            abend = ABEND_NO_PROGRAM;
        } else {
            try {
                Future<?> run = RUNNER.submit(() -> {
                    program.run(task);
                    return null;
                });
                if (eci.getECITimeout() > 0) {
                    run.get(eci.getECITimeout(), TimeUnit.SECONDS);
                } else {
                    run.get();
                }
            } catch (TimeoutException e) {
                task.cancelled = true;
                eci.Cics_Rc = ECIReturnCodes.ECI_ERR_RESPONSE_TIMEOUT;
                backOut(eci);
                return;
            } catch (ExecutionException e) {
                abend = e.getCause() instanceof Abend ? ((Abend) e.getCause()).code : ABEND_PROGRAM_CHECK;
                eci.CICSException = e.getCause();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                abend = ABEND_PROGRAM_CHECK;
            }
        }
        if (abend != null) {
            eci.Cics_Rc = ECIReturnCodes.ECI_ERR_TRANSACTION_ABEND;
            eci.Abend_Code = abend;
            backOut(eci);
            return;
        }
        task.reply(eci);
        synchronized (this) {
            if (eci.getXid() == null && eci.Extend_Mode != ECIRequest.ECI_EXTENDED) {
                records.putAll(updates);
                luws.remove(eci.Luw_Token);
                eci.Luw_Token = 0;
            }
        }
    }

    private synchronized void backOut(ECIRequest eci) {
        if (eci.getXid() != null) {
            Branch b = branches.get(eci.getXid());
            if (b != null) {
                b.updates.clear();
            }
        } else {
            luws.remove(eci.Luw_Token);
            eci.Luw_Token = 0;
        }
    }

    /** Acts on an XA verb for the Xid's branch. */
    private synchronized void xa(XARequest xa) {
        CTGXid xid = xa.getXid();
        Branch b = xid == null ? null : branches.get(xid);
        switch (xa.getCallType()) {
            case XARequest.XA_START:
                // A start for a known Xid joins its branch here, whatever its flags. Under XA, a
                // start without TMJOIN or TMRESUME for a known Xid fails with XAER_DUPID.
                branches.putIfAbsent(xid, new Branch());
                return;
            case XARequest.XA_END:
                if (b == null) {
                    xa.setXa_rc(XAException.XAER_NOTA);
                }
                return;
            case XARequest.XA_PREPARE:
                if (b == null) {
                    xa.setXa_rc(XAException.XAER_NOTA);
                } else if (b.updates.isEmpty()) {
                    branches.remove(xid);
                    xa.setXa_rc(XAResource.XA_RDONLY);
                } else {
                    b.prepared = true;
                }
                return;
            case XARequest.XA_COMMIT:
            case XARequest.XA_COMMIT_ONE_PHASE:
            case XARequest.XA_ROLLBACK:
            case XARequest.XA_FORGET:
                if (b == null) {
                    xa.setXa_rc(XAException.XAER_NOTA);
                    return;
                }
                if (xa.getCallType() == XARequest.XA_COMMIT && !b.prepared) {
                    xa.setXa_rc(XAException.XAER_PROTO);
                    return;
                }
                if (xa.getCallType() == XARequest.XA_COMMIT || xa.getCallType() == XARequest.XA_COMMIT_ONE_PHASE) {
                    records.putAll(b.updates);
                }
                branches.remove(xid);
                return;
            case XARequest.XA_RECOVER:
                List<CTGXid> prepared = new ArrayList<>();
                branches.forEach((x, br) -> {
                    if (br.prepared) {
                        prepared.add(x);
                    }
                });
                xa.setRecoveredXids(prepared.toArray(new CTGXid[0]));
                return;
            default:
                xa.setXa_rc(XAException.XAER_INVAL);
        }
    }

    /** What a running program sees: its COMMAREA or channel, and the recoverable records. */
    public static final class Task {
        private final CicsServer region;
        private final Map<String, String> updates;
        volatile boolean cancelled;

        /** The COMMAREA; a program may change it in place or replace it. */
        public byte[] commarea;
        /** The channel of a channel call (a copy of the one sent), or null. */
        public final Channel channel;
        /** The transaction id the program runs under. */
        public final String transid;
        /** The user the request named. */
        public final String userid;

        Task(CicsServer region, ECIRequest eci, Map<String, String> updates) {
            this.region = region;
            this.updates = updates;
            this.transid = eci.Transid == null ? "CPMI" : eci.Transid;
            this.userid = eci.Userid;
            this.channel = copy(eci.getChannel());
            if (channel == null) {
                int length = Math.max(eci.Commarea_Length, 0);
                commarea = new byte[length];
                if (eci.Commarea != null) {
                    int sent = eci.getCommareaOutboundLength() >= 0 ? eci.getCommareaOutboundLength() : length;
                    System.arraycopy(eci.Commarea, 0, commarea, 0, Math.min(Math.min(sent, length), eci.Commarea.length));
                }
            }
        }

        private static Channel copy(Channel from) {
            if (from == null) {
                return null;
            }
            try {
                Channel c = new Channel(from.getName());
                for (Container cont : from.getContainers()) {
                    c.copyContainer(cont.getName(), from);
                }
                return c;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** A recoverable record as this unit of work sees it. */
        public String read(String key) {
            synchronized (region) {
                return updates.containsKey(key) ? updates.get(key) : region.records.get(key);
            }
        }

        /** Updates a recoverable record within this unit of work. */
        public void write(String key, String value) {
            synchronized (region) {
                if (!cancelled) {
                    updates.put(key, value);
                }
            }
        }

        void reply(ECIRequest eci) {
            if (channel != null) {
                eci.setChannel(channel);
                return;
            }
            int length = eci.getCommareaInboundLength() >= 0 ? Math.min(eci.getCommareaInboundLength(), commarea.length)
                    : commarea.length;
            eci.Commarea = java.util.Arrays.copyOf(commarea, length);
            eci.Commarea_Length = length;
        }
    }
}

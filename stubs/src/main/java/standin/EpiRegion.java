// Stand-in CICS server, 3270 side: not a CICS server. It keeps the terminals that Terminal.connect
// installs in a region and the transactions that an example or a test installs there by id, as Java
// code that paints the terminal's screen and reacts to the AID key and the modified fields.
package standin;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.ibm.ctg.client.EPIEndReasonCodes;
import com.ibm.ctg.client.EPIReturnCodes;
import com.ibm.ctg.epi.EPIRequestException;
import com.ibm.ctg.epi.EPITxnFailedException;
import com.ibm.ctg.epi.Field;
import com.ibm.ctg.epi.Screen;

/** The terminals and 3270 transactions of one region defined with {@link CicsServer#define}. */
public final class EpiRegion {
    /** A transaction, as an administrator installs it: Java code run for each send of its terminal. */
    @FunctionalInterface
    public interface Transaction {
        void run(Exchange x) throws Exception;
    }

    private static final Map<CicsServer, EpiRegion> REGIONS = new HashMap<>();

    private final CicsServer region;
    private final Map<String, Transaction> transactions = new HashMap<>();
    private final Map<String, Session> terminals = new HashMap<>();

    private EpiRegion(CicsServer region) {
        this.region = region;
    }

    /** The 3270 side of the region. */
    public static synchronized EpiRegion of(CicsServer region) {
        return REGIONS.computeIfAbsent(region, EpiRegion::new);
    }

    /** Installs a transaction under its id. */
    public synchronized EpiRegion install(String tranid, Transaction code) {
        transactions.put(tranid, code);
        return this;
    }

    /**
     * Installs a terminal in the region of the server name. A sign-on incapable terminal is installed
     * with its user, who must sign on to the region; a capable one signs on later by a transaction.
     */
    public static Session connect(String server, String netname, boolean signOnCapable, String userid, String password)
            throws EPIRequestException {
        CicsServer region = CicsServer.region(server);
        if (region == null) {
            throw new EPIRequestException(EPIReturnCodes.EPI_ERR_UNKNOWN_SYSTEM, "The CICS server " + server + " is not known");
        }
        if (!signOnCapable && !region.signedOn(userid, password)) {
            throw new EPIRequestException(EPIReturnCodes.EPI_ERR_SECURITY, "User " + userid + " does not sign on to " + region);
        }
        return of(region).install(netname, signOnCapable ? null : userid);
    }

    private synchronized Session install(String netname, String userid) {
        int n = 1;
        while (terminals.containsKey(String.format("T%03d", n))) {
            n++;
        }
        Session s = new Session(String.format("T%03d", n), netname, userid);
        terminals.put(s.termid, s);
        return s;
    }

    private synchronized Transaction transaction(String tranid) {
        return transactions.get(tranid);
    }

    /** An installed terminal and the transaction that waits for its input, if any. */
    public final class Session {
        /** The terminal id the region gave. */
        public final String termid;
        /** The net name asked for, or else the terminal id. */
        public final String netname;
        private String userid;
        private String tranid;
        private Transaction waiting;

        Session(String termid, String netname, String userid) {
            this.termid = termid;
            this.netname = netname == null ? termid : netname;
            this.userid = userid;
        }

        /**
         * Runs one send with the AID key (by name). CLEAR erases the screen and ends a waiting
         * transaction. Otherwise an idle terminal starts the transaction whose id is the first word of
         * field (1,1), and a waiting transaction gets the key and the modified fields.
         *
         * @return whether a transaction now waits for input
         */
        public boolean send(Screen screen, String aid) throws EPITxnFailedException {
            if (aid.equals("clear")) {
                // CLEAR never reaches a waiting transaction here; it just drops it. In CICS, the
                // task that waits for input receives CLEAR as its AID.
                waiting = null;
                screen.erase(null, null);
                return false;
            }
            Transaction tran = waiting;
            if (tran == null) {
                Field first = screen.field(1, 1);
                String typed = first == null || first.getText() == null ? "" : first.getText().trim();
                // The whole first word is taken as the id, at any length. CICS transaction ids are
                // at most four characters.
                tranid = typed.split("\\s+")[0];
                tran = transaction(tranid);
                if (tran == null) {
                    screen.erase(null, null);
                    throw new EPITxnFailedException(EPIReturnCodes.EPI_ERR_TRAN_FAILED, EPIEndReasonCodes.END_NOT_STARTED,
                            "Transaction " + tranid + " is not recognised");
                }
            }
            Exchange x = new Exchange(this, screen, aid, waiting == null);
            try {
                tran.run(x);
            } catch (Exception e) {
                waiting = null;
                screen.erase(null, null);
                throw new EPITxnFailedException(EPIReturnCodes.EPI_ERR_TRAN_FAILED, EPIEndReasonCodes.END_ABENDED,
                        "Transaction " + tranid + " ended abnormally: " + e);
            }
            waiting = x.ended ? null : tran;
            return waiting != null;
        }

        /** Removes the terminal from the region. */
        public void disconnect() {
            synchronized (EpiRegion.this) {
                terminals.remove(termid);
            }
        }
    }

    /** What a transaction sees of one send from its terminal, and how it answers. */
    public final class Exchange {
        private final Session session;
        private final Screen screen;
        private final String aid;
        private final boolean starting;
        private final Map<Integer, String> input = new HashMap<>();
        private boolean ended;

        Exchange(Session session, Screen screen, String aid, boolean starting) {
            this.session = session;
            this.screen = screen;
            this.aid = aid;
            this.starting = starting;
            // PA keys, like CLEAR, send no field data.
            if (!aid.startsWith("PA")) {
                for (Enumeration<?> e = screen.fields(); e.hasMoreElements();) {
                    Field f = (Field) e.nextElement();
                    if (f.dataTag() == 1) {
                        input.put(f.getPosition(), f.getText());
                    }
                }
            }
        }

        /** The AID key sent: enter, PF1-PF24 or PA1-PA3. */
        public String aid() {
            return aid;
        }

        /** Whether this send starts the transaction. */
        public boolean starting() {
            return starting;
        }

        /** The text sent in the modified field whose attribute cell is at row, col, or null. */
        public String input(int row, int col) {
            return input.get((row - 1) * screen.getWidth() + col - 1);
        }

        /** The terminal's screen, to paint the answer on. */
        public Screen screen() {
            return screen;
        }

        /** Ends the transaction after this send; otherwise it waits for the terminal's next input. */
        public void end() {
            ended = true;
        }

        /** Signs the terminal on as the user if the password matches; false if it does not. */
        public boolean signOn(String userid, String password) {
            if (!region.signedOn(userid, password)) {
                return false;
            }
            session.userid = userid;
            return true;
        }

        /** The user signed on at the terminal, or null. */
        public String userid() {
            return session.userid;
        }
    }
}

/*
 * Tests for transactions over ECI. They cover a CCI LocalTransaction and the SPI LocalTransaction
 * of an ECIManagedConnection around PUT calls, the XA verbs through the ManagedConnection's
 * XAResource, and a refused SYNC_SEND inside a local transaction. Each test reads the region's
 * records after commit, rollback or cleanup to see whether the writes took effect; records written
 * inside a transaction are not readable until it commits.
 */
package com.ibm.jakarta.connector2.cics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.Test;

import com.ibm.ctg.util.CTGXid;

import examples.ECIExample.TextRecord;
import jakarta.resource.cci.Connection;
import jakarta.resource.cci.ConnectionFactory;
import jakarta.resource.cci.Interaction;
import jakarta.resource.cci.InteractionSpec;
import jakarta.resource.cci.LocalTransaction;
import jakarta.resource.spi.ConnectionEvent;
import jakarta.resource.spi.ConnectionEventListener;
import jakarta.resource.spi.SecurityException;
import standin.CicsServer;

class ECITransactionTest {

    /** A region with PUT, which stores its COMMAREA "key=value" as a recoverable record, and NOP. */
    static CicsServer region(String name) {
        // NOP does nothing, so a branch that calls only it updates nothing.
        return CicsServer.define(name).install("NOP", task -> { }).install("PUT", task -> {
            // "a=1" splits into key "a" and value "1", so the COMMAREA must hold an equals sign
            // with text on both sides.
            String[] kv = new String(task.commarea, StandardCharsets.UTF_8).split("=");
            task.write(kv[0], kv[1]);
        });
    }

    static Connection connect(String server, boolean xa) throws Exception {
        ECIManagedConnectionFactory mcf = ECIConnectionTest.mcf(server);
        if (xa) {
            // Only the XA test turns XA support on; the other tests leave the factory's setting as
            // it is.
            mcf.setXaSupport("on");
        }
        return ((ECIConnectionFactory) mcf.createConnectionFactory()).getConnection();
    }

    static void put(Interaction interaction, String keyValue) throws Exception {
        ECIInteractionTest.call(interaction, "PUT", keyValue);
    }

    @Test
    void cciLocalTransactionCommitsOrRollsBackBothCalls() throws Exception {
        CicsServer region = region("ECIX1");
        Connection conn = connect("ECIX1", false);
        List<Integer> events = new ArrayList<>();
        ((CICSConnection) conn).getManagedConnection().addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent e) {
            }
            public void localTransactionStarted(ConnectionEvent e) {
                events.add(e.getId());
            }
            public void localTransactionCommitted(ConnectionEvent e) {
                events.add(e.getId());
            }
            public void localTransactionRolledback(ConnectionEvent e) {
                events.add(e.getId());
            }
            public void connectionErrorOccurred(ConnectionEvent e) {
            }
        });
        Interaction interaction = conn.createInteraction();
        LocalTransaction txn = conn.getLocalTransaction();

        txn.begin();
        put(interaction, "a=1");
        put(interaction, "b=2");
        // Until commit the write is not readable from the region.
        assertNull(region.read("a"));
        txn.commit();
        assertEquals("1", region.read("a"));
        assertEquals("2", region.read("b"));

        txn.begin();
        put(interaction, "c=3");
        put(interaction, "d=4");
        txn.rollback();
        assertNull(region.read("c"));
        assertNull(region.read("d"));
        // Each begin, commit and rollback of the CCI transaction must give exactly one event, in
        // call order.
        assertEquals(List.of(ConnectionEvent.LOCAL_TRANSACTION_STARTED, ConnectionEvent.LOCAL_TRANSACTION_COMMITTED,
                ConnectionEvent.LOCAL_TRANSACTION_STARTED, ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK), events);
    }

    @Test
    void spiLocalTransactionCommitsAndCleanupBacksOutAnOpenOne() throws Exception {
        CicsServer region = region("ECIX2");
        Connection conn = connect("ECIX2", false);
        ECIManagedConnection mc = (ECIManagedConnection) ((CICSConnection) conn).getManagedConnection();
        Interaction interaction = conn.createInteraction();
        // This is the SPI LocalTransaction of the ManagedConnection, not the CCI one taken from
        // the connection.
        jakarta.resource.spi.LocalTransaction txn = mc.getLocalTransaction();

        txn.begin();
        put(interaction, "e=5");
        txn.commit();
        assertEquals("5", region.read("e"));

        txn.begin();
        put(interaction, "f=6");
        txn.rollback();
        assertNull(region.read("f"));

        txn.begin();
        put(interaction, "g=7");
        // cleanup while a transaction is open backs out the write of "g".
        mc.cleanup();
        assertNull(region.read("g"));
        // A later begin and commit on the same transaction object finds nothing left to commit, so
        // "g" stays absent.
        txn.begin();
        txn.commit();
        assertNull(region.read("g"));
    }

    @Test
    void xaBranchesPrepareCommitRollBackAndRecover() throws Exception {
        CicsServer region = region("ECIX3");
        Connection conn = connect("ECIX3", true);
        XAResource xa = ((ECIManagedConnection) ((CICSConnection) conn).getManagedConnection()).getXAResource();
        Interaction interaction = conn.createInteraction();
        // The three Xids differ only in their second argument, so each one names a separate
        // branch.
        Xid commitXid = new CTGXid(1, new byte[] { 1 }, new byte[] { 1 });
        Xid rollbackXid = new CTGXid(1, new byte[] { 2 }, new byte[] { 1 });
        Xid readOnlyXid = new CTGXid(1, new byte[] { 3 }, new byte[] { 1 });

        xa.start(commitXid, XAResource.TMNOFLAGS);
        put(interaction, "h=8");
        xa.end(commitXid, XAResource.TMSUCCESS);
        assertEquals(XAResource.XA_OK, xa.prepare(commitXid));
        // With both scan flags set, recover must return just the one branch that is prepared but
        // not yet committed.
        assertArrayEquals(new Xid[] { commitXid }, xa.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN));
        assertNull(region.read("h"));
        xa.commit(commitXid, false);
        assertEquals("8", region.read("h"));

        xa.start(rollbackXid, XAResource.TMNOFLAGS);
        put(interaction, "i=9");
        xa.end(rollbackXid, XAResource.TMSUCCESS);
        // The vote is not checked here; rollback after prepare must discard the write.
        xa.prepare(rollbackXid);
        xa.rollback(rollbackXid);
        assertNull(region.read("i"));

        xa.start(readOnlyXid, XAResource.TMNOFLAGS);
        ECIInteractionTest.call(interaction, "NOP", "");
        xa.end(readOnlyXid, XAResource.TMSUCCESS);
        // The branch ran only NOP, so prepare votes XA_RDONLY.
        assertEquals(XAResource.XA_RDONLY, xa.prepare(readOnlyXid));

        // The rolled-back branch is no longer known, so committing it fails with XAER_NOTA.
        assertEquals(XAException.XAER_NOTA, assertThrows(XAException.class, () -> xa.commit(rollbackXid, false)).errorCode);
    }

    @Test
    void aSendRefusedInALocalTransactionLeavesNoSendOutstanding() throws Exception {
        CicsServer region = region("ECIX4").addUser("ALICE", "secret");
        ConnectionFactory cf = (ConnectionFactory) ECIConnectionTest.mcf("ECIX4").createConnectionFactory();
        ECIInteractionSpec send = new ECIInteractionSpec(InteractionSpec.SYNC_SEND, "PUT");

        // The spec's wrong password makes the send fail with SecurityException inside the
        // transaction.
        Connection refused = cf.getConnection(new ECIConnectionSpec("ALICE", "wrong"));
        LocalTransaction refusedTxn = refused.getLocalTransaction();
        refusedTxn.begin();
        assertThrows(SecurityException.class, () -> refused.createInteraction().execute(send, new TextRecord("j=10"), null));
        refusedTxn.rollback();
        CICSManagedConnection managed = ((CICSConnection) refused).getManagedConnection();
        refused.close();

        Connection conn = cf.getConnection(new ECIConnectionSpec("ALICE", "secret"));
        // The refused connection's ManagedConnection is handed out again for the correct
        // credentials.
        assertSame(managed, ((CICSConnection) conn).getManagedConnection());
        LocalTransaction txn = conn.getLocalTransaction();
        txn.begin();
        Interaction interaction = conn.createInteraction();
        // This send is accepted, which shows the refused one left no send outstanding; a send made
        // while another is outstanding would be refused.
        interaction.execute(send, new TextRecord("j=10"), null);
        ECIInteractionSpec receive = new ECIInteractionSpec(InteractionSpec.SYNC_RECEIVE, "PUT");
        // Four bytes of reply are asked for, the length of the "j=10" COMMAREA that was sent.
        receive.setReplyLength(4);
        interaction.execute(receive, null, new TextRecord(""));
        txn.commit();
        // After the commit, the write made by the send is readable.
        assertEquals("10", region.read("j"));
    }
}

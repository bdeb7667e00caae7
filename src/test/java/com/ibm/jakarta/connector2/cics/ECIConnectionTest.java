/*
 * Tests for the ECI connection factory and its connections, each run against a CicsServer region
 * defined under its own name. They check that credentials in an ECIConnectionSpec are used over
 * the factory's, and that a closed connection's ManagedConnection is handed out again for the same
 * spec. They also check ECIConnectionRequestInfo equality, the metadata, and the trace written to
 * the factory's log writer.
 */
package com.ibm.jakarta.connector2.cics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import jakarta.resource.cci.Connection;
import jakarta.resource.spi.SecurityException;
import standin.CicsServer;

class ECIConnectionTest {

    /**
     * Builds a factory for the "local:" URL and the given server name; the other test classes
     * reuse it.
     */
    static ECIManagedConnectionFactory mcf(String server) {
        ECIManagedConnectionFactory mcf = new ECIManagedConnectionFactory();
        mcf.setConnectionURL("local:");
        mcf.setServerName(server);
        return mcf;
    }

    @Test
    void specCredentialsWinOverTheFactoryAndClosedConnectionsAreReused() throws Exception {
        // WHO answers with the userid the task ran under, so the returned text shows whose
        // credentials reached the region.
        CicsServer.define("ECIC1").addUser("ALICE", "secret").install("WHO", task -> task.commarea = task.userid.getBytes());
        ECIManagedConnectionFactory mcf = mcf("ECIC1");
        mcf.setUserName("ALICE");
        // The factory's password is wrong on purpose, so only the spec's "secret" can let the
        // first call through.
        mcf.setPassword("wrong");
        ECIConnectionFactory cf = (ECIConnectionFactory) mcf.createConnectionFactory();

        Connection first = cf.getConnection(new ECIConnectionSpec("ALICE", "secret"));
        assertEquals("ALICE", ECIInteractionTest.call(first.createInteraction(), "WHO", "").text);
        CICSManagedConnection managed = ((CICSConnection) first).getManagedConnection();
        first.close();

        Connection second = cf.getConnection(new ECIConnectionSpec("ALICE", "secret"));
        // The same ManagedConnection comes back after close when the spec's credentials match.
        assertSame(managed, ((CICSConnection) second).getManagedConnection());
        second.close();

        // Without a spec the factory's wrong password is used, and the call fails with
        // SecurityException.
        Connection byFactory = cf.getConnection();
        assertThrows(SecurityException.class, () -> ECIInteractionTest.call(byFactory.createInteraction(), "WHO", ""));
    }

    @Test
    void requestInfosWithTheSameCredentialsStayEqualOnEveryCall() {
        // new String gives a distinct instance each time, so equals must compare the password by
        // value and give the same answer on each call.
        ECIConnectionRequestInfo cri = new ECIConnectionRequestInfo("ALICE", new String("secret"));
        for (int call = 0; call < 2; call++) {
            assertTrue(cri.equals(new ECIConnectionRequestInfo("ALICE", new String("secret"))), "call " + call);
        }
    }

    @Test
    void metadataAndTraceDescribeTheAdapter() throws Exception {
        CicsServer.define("ECIC2").install("NOP", task -> { });
        ECIResourceAdapter ra = new ECIResourceAdapter();
        ra.start(null);
        ECIManagedConnectionFactory mcf = mcf("ECIC2");
        mcf.setResourceAdapter(ra);
        StringWriter log = new StringWriter();
        mcf.setLogWriter(new PrintWriter(log, true));
        // With trace level 3 the entry to call() must appear in the log writer's text.
        mcf.setTraceLevel(3);
        mcf.setUserName("BOB");
        ECIConnectionFactory cf = (ECIConnectionFactory) mcf.createConnectionFactory();

        assertTrue(Arrays.asList(cf.getMetaData().getInteractionSpecsSupported()).contains(ECIInteractionSpec.class.getName()));
        Connection conn = cf.getConnection();
        assertEquals("BOB", conn.getMetaData().getUserName());
        CICSManagedConnection managed = ((CICSConnection) conn).getManagedConnection();
        assertEquals(ECIManagedConnection.EIS_PRODUCT_NAME, managed.getMetaData().getEISProductName());
        ECIInteractionTest.call(conn.createInteraction(), "NOP", "traced text");
        assertTrue(log.toString().contains("call()"), log.toString());
        ra.stop();
    }
}

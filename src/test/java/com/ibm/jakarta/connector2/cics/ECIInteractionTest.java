/*
 * Tests for ECI interactions against CicsServer regions: COMMAREA calls with text and byte-buffer
 * records, channel calls with containers, and the pairing of SYNC_SEND with SYNC_RECEIVE. They
 * also check how abends, timeouts, unknown servers, an SSL URL and a closed connection surface as
 * exceptions. The static call helper runs one SYNC_SEND_RECEIVE call with TextRecords, and the
 * connection and transaction tests reuse it.
 */
package com.ibm.jakarta.connector2.cics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import examples.ECIExample.TextRecord;
import jakarta.resource.cci.Connection;
import jakarta.resource.cci.ConnectionFactory;
import jakarta.resource.cci.Interaction;
import jakarta.resource.cci.InteractionSpec;
import jakarta.resource.spi.CommException;
import jakarta.resource.spi.EISSystemException;
import jakarta.resource.spi.ResourceAllocationException;
import standin.CicsServer;

class ECIInteractionTest {

    static ConnectionFactory factory(String url, String server) throws Exception {
        ECIManagedConnectionFactory mcf = new ECIManagedConnectionFactory();
        mcf.setConnectionURL(url);
        mcf.setServerName(server);
        return (ConnectionFactory) mcf.createConnectionFactory();
    }

    /**
     * The reply goes into a fresh TextRecord whose text field the caller reads; any exception from
     * execute passes straight through.
     */
    static TextRecord call(Interaction interaction, String program, String text) throws Exception {
        TextRecord out = new TextRecord("");
        interaction.execute(new ECIInteractionSpec(InteractionSpec.SYNC_SEND_RECEIVE, program), new TextRecord(text), out);
        return out;
    }

    @Test
    void commareaCallReturnsWhatTheProgramComputed() throws Exception {
        // REVERSE turns the COMMAREA text around, so "abc" must come back as "cba".
        CicsServer.define("ECIT1").install("REVERSE", task -> task.commarea = new StringBuilder(
                new String(task.commarea, StandardCharsets.UTF_8)).reverse().toString().getBytes(StandardCharsets.UTF_8));
        Connection conn = factory("local:", "ECIT1").getConnection();
        assertEquals("cba", call(conn.createInteraction(), "REVERSE", "abc").text);
        conn.close();
    }

    /** A record that hands over its bytes as they are. */
    static class BytesRecord implements jakarta.resource.cci.Record, com.ibm.record.IByteBuffer {
        byte[] bytes;

        public byte[] getBytes() {
            return bytes;
        }

        public void setBytes(byte[] newBytes) {
            bytes = newBytes;
        }

        public String getRecordName() {
            return "bytes";
        }

        public void setRecordName(String name) {
        }

        public String getRecordShortDescription() {
            return null;
        }

        public void setRecordShortDescription(String description) {
        }

        @Override
        public Object clone() {
            return this;
        }
    }

    @Test
    void byteBufferRecordsGoInAndComeBackAsTheyAre() throws Exception {
        // INCR adds one to the first byte only, so {41, 7} must come back as {42, 7}, with the
        // bytes passed through unconverted.
        CicsServer.define("ECIT7").install("INCR", task -> task.commarea[0]++);
        BytesRecord in = new BytesRecord();
        in.setBytes(new byte[] { 41, 7 });
        BytesRecord out = new BytesRecord();
        factory("local:", "ECIT7").getConnection().createInteraction()
                .execute(new ECIInteractionSpec(InteractionSpec.SYNC_SEND_RECEIVE, "INCR"), in, out);
        assertArrayEquals(new byte[] { 42, 7 }, out.getBytes());
    }

    @Test
    void programNotInstalledAbends() throws Exception {
        // The region has no programs installed, so any program name abends.
        CicsServer.define("ECIT2");
        Interaction interaction = factory("local:", "ECIT2").getConnection().createInteraction();
        CICSTxnAbendException e = assertThrows(CICSTxnAbendException.class, () -> call(interaction, "NOPROG", "x"));
        assertEquals(CicsServer.ABEND_NO_PROGRAM, e.getErrorCode());
    }

    @Test
    void sslUrlWithoutKeyRingClassIsRefused() throws Exception {
        // getConnection and createInteraction succeed here; the refusal shows only at the first
        // execute.
        Interaction interaction = factory("ssl://localhost", "ECIT3").getConnection().createInteraction();
        assertThrows(CommException.class, () -> call(interaction, "ANY", "x"));
    }

    @Test
    void channelCallReturnsTheContainersTheProgramLeft() throws Exception {
        // The program reads NAME, adds GREETING, replaces DATA and deletes DROP, so the output
        // record must show each kind of change.
        CicsServer.define("ECIT4").install("CHANPROG", task -> {
            String name = task.channel.getContainer("NAME").getCHARData();
            task.channel.createContainer("GREETING", "Hello " + name);
            task.channel.createContainer("DATA", new byte[] { 9 });
            task.channel.deleteContainer("DROP");
        });
        Interaction interaction = factory("local:", "ECIT4").getConnection().createInteraction();
        ECIChannelRecord in = new ECIChannelRecord("CHAN");
        in.put("NAME", "Ann");
        in.put("DATA", new byte[] { 1, 2 });
        in.put("DROP", "x");
        ECIChannelRecord out = new ECIChannelRecord("CHAN");
        interaction.execute(new ECIInteractionSpec(InteractionSpec.SYNC_SEND_RECEIVE, "CHANPROG"), in, out);
        assertEquals("Hello Ann", out.get("GREETING"));
        assertArrayEquals(new byte[] { 9 }, (byte[]) out.get("DATA"));
        assertFalse(out.containsKey("DROP"));
        // The input record gains nothing from the reply; only the output record is filled.
        assertNull(in.get("GREETING"));
    }

    @Test
    void sendReturnsAtOnceAndReceiveWaitsForTheReply() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // SLOW waits on the latch for up to five seconds and answers "done" if released in time,
        // else "late"; both are four bytes, the reply length set below.
        CicsServer.define("ECIT5").install("SLOW", task -> {
            // released only after the send has returned
            task.commarea = (release.await(5, TimeUnit.SECONDS) ? "done" : "late").getBytes(StandardCharsets.UTF_8);
        });
        Interaction interaction = factory("local:", "ECIT5").getConnection().createInteraction();
        ECIInteractionSpec receive = new ECIInteractionSpec(InteractionSpec.SYNC_RECEIVE, "SLOW");
        receive.setReplyLength(4);
        // A receive with no send outstanding is refused.
        assertThrows(jakarta.resource.spi.IllegalStateException.class,
                () -> interaction.execute(receive, null, new TextRecord("")));

        ECIInteractionSpec send = new ECIInteractionSpec(InteractionSpec.SYNC_SEND, "SLOW");
        interaction.execute(send, new TextRecord("go"), null);
        // A second send while the first is still outstanding is refused.
        assertThrows(jakarta.resource.spi.IllegalStateException.class,
                () -> interaction.execute(send, new TextRecord("again"), null));
        release.countDown();
        TextRecord out = new TextRecord("");
        // The receive picks up the reply of the send made before the latch was released.
        interaction.execute(receive, null, out);
        assertEquals("done", out.text);

        // a quick abend is the call's result, never the send's, however the threads meet
        ECIInteractionSpec sendAbends = new ECIInteractionSpec(InteractionSpec.SYNC_SEND, "NOSUCH");
        // Repeating the pair a thousand times lets the send's return and the program's abend meet
        // in either order; each receive must still report ABEND_NO_PROGRAM and leave no send
        // outstanding for the next round.
        for (int i = 0; i < 1000; i++) {
            interaction.execute(sendAbends, new TextRecord("x"), null);
            assertEquals(CicsServer.ABEND_NO_PROGRAM, assertThrows(CICSTxnAbendException.class,
                    () -> interaction.execute(receive, null, new TextRecord(""))).getErrorCode());
        }
    }

    @Test
    void errorAnswersBecomeTheExceptionsTheCodeMaps() throws Exception {
        CicsServer.define("ECIT6").install("ABENDS", task -> {
            // The abend code "MYAB" must reach the caller as the error code of
            // CICSTxnAbendException.
            throw new CicsServer.Abend("MYAB");
        }).install("SLEEPS", task -> Thread.sleep(3000));
        Interaction interaction = factory("local:", "ECIT6").getConnection().createInteraction();
        assertEquals("MYAB", assertThrows(CICSTxnAbendException.class, () -> call(interaction, "ABENDS", "x")).getErrorCode());
        ECIInteractionSpec timed = new ECIInteractionSpec(InteractionSpec.SYNC_SEND_RECEIVE, "SLEEPS");
        // 100 milliseconds is far below the three-second sleep of SLEEPS, so the call runs out of
        // time and fails with EISSystemException.
        timed.setExecuteTimeout(100);
        assertThrows(EISSystemException.class, () -> interaction.execute(timed, new TextRecord("x"), new TextRecord("")));

        // A server name never defined with CicsServer fails with ResourceAllocationException at
        // the first call.
        Interaction unknown = factory("local:", "NOSUCHSERVER").getConnection().createInteraction();
        assertThrows(ResourceAllocationException.class, () -> call(unknown, "ANY", "x"));

        Connection conn = factory("local:", "ECIT6").getConnection();
        Interaction afterClose = conn.createInteraction();
        conn.close();
        // The interaction was created before close, and its call must fail with the message text
        // stored under ECI_CONN_CLOSED.
        assertEquals(CICSMessageHelper.getString("ECI_CONN_CLOSED"), assertThrows(jakarta.resource.spi.IllegalStateException.class,
                () -> call(afterClose, "ABENDS", "x")).getMessage());
    }
}

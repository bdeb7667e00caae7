/*
 * Drives channel DPLs, syncpoints under an XID, CISX resolution, recovery lists, session pooling
 * and conversation errors against the adapter and InboundServer that CTGInboundAdapterTest.deploy
 * sets up. The deployed server is shared by every test in the class, so XIDs are numbered apart
 * per test, and prepared branches stay in the server's branches map after the test that made them.
 * state(xid) reads that map under its lock to see whether a branch was prepared, committed or
 * rolled back. The applications Upper, Large and Spin are bound by name; their static fields carry
 * what the worker thread saw back to the test thread.
 */
package com.ibm.jakarta.connector2.cics.inbound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.transaction.xa.Xid;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.ctg.client.Channel;
import com.ibm.ctg.client.ChannelContainer;
import com.ibm.ctg.client.Container;
import com.ibm.ctg.server.isc.exceptions.SessionInterruptException;
import com.ibm.ctg.server.isc.headers.IS45Header;
import com.ibm.ctg.server.isc.headers.ISFieldHeader;
import com.ibm.ctg.server.isc.headers.ISFieldHeader.ISFieldHeaderType;
import com.ibm.ctg.util.CTGXid;
import com.ibm.jakarta.connector2.cics.ECIChannelRecord;
import com.ibm.jakarta.connector2.cics.inbound.InboundQueueingInputStream.CloseReason;

import examples.InboundServer;
import standin.InboundPeer;
import standin.InboundPeer.Reply;

/** Channel DPLs, syncpoints under an XID, in-doubt resolution and conversation errors, driven by the stand-in CICS peer. */
class InboundRequestTest {
    /** Keeps the XID its work ran in; upper-cases the COMMAREA, or the channel's TEXT container into UPPER. */
    public static class Upper {
        /**
         * Volatile because it is written by the worker that ran the DPL and read by the test
         * thread; it is null for work without an XID.
         */
        static volatile Xid xid;

        public void execute(InputStream in, OutputStream out) throws IOException {
            xid = InboundServer.currentXid();
            out.write(new String(in.readAllBytes(), StandardCharsets.UTF_8).toUpperCase().getBytes(StandardCharsets.UTF_8));
        }

        public void execute(ECIChannelRecord record) {
            record.put("UPPER", ((String) record.get("TEXT")).toUpperCase());
            // The length goes out as a single byte, so "channel text" gives 12.
            record.put("LENGTH", new byte[] {(byte) ((String) record.get("TEXT")).length()});
        }
    }

    /** Answers with a container of five chunks. */
    public static class Large {
        public void execute(ECIChannelRecord record) {
            // Five times the writer's default chunk size, so the reply is sent in more than four
            // chunks.
            record.put("LARGE", new byte[5 * InboundHTTPWriter.DEFAULT_CHUNKSIZE]);
        }
    }

    /** Works until it is interrupted (10 s at most). */
    public static class Spin {
        /**
         * Counted down when Spin starts, so the test sends its conversation error only while the
         * work is running.
         */
        static final CountDownLatch RUNNING = new CountDownLatch(1);
        static volatile boolean interrupted;

        public void execute(InputStream in, OutputStream out) {
            RUNNING.countDown();
            // Spins until the worker thread is interrupted or 10 s pass, then records in
            // interrupted which one ended the loop.
            for (long end = System.currentTimeMillis() + 10000; !Thread.currentThread().isInterrupted()
                    && System.currentTimeMillis() < end;) {
                Thread.onSpinWait();
            }
            interrupted = Thread.currentThread().isInterrupted();
        }
    }

    @BeforeAll
    static void deploy() throws Exception {
        // Sets up the shared server, adapter and port, and binds REVERSE; the three bindings below
        // add this class's applications to the same InboundServer.
        CTGInboundAdapterTest.deploy();
        InboundServer.bind("UPPER", new Upper());
        InboundServer.bind("SPIN", new Spin());
        InboundServer.bind("LARGE", new Large());
    }

    @AfterAll
    static void undeploy() {
        CTGInboundAdapterTest.undeploy();
    }

    static InboundPeer connect() throws Exception {
        return CTGInboundAdapterTest.connect(CTGInboundAdapterTest.port);
    }

    static Xid xid(int n) {
        // Equal n gives XIDs with equal branch ids, so xid(2) built twice names the same branch in
        // the branches map and in Upper.xid.
        return new CTGXid(0x1234, new byte[] {1, 2, (byte) n}, new byte[] {(byte) n});
    }

    static Reply dpl(InboundPeer peer, String conversation, Xid xid, String text) throws IOException {
        return peer.call(conversation, InboundPeer.START, "",
                InboundPeer.dpl(xid, "UPPER", text.getBytes(StandardCharsets.UTF_8), null));
    }

    static Reply syncpoint(InboundPeer peer, String conversation, int callType) throws IOException {
        // A syncpoint continues the conversation that ran the DPL instead of starting a new one.
        return peer.call(conversation, InboundPeer.CONTINUING, "", InboundPeer.syncpoint(callType));
    }

    static String state(Xid xid) {
        // Locking the map itself, as this does, keeps the read from overlapping the server's
        // writes, provided the server takes the same lock.
        synchronized (CTGInboundAdapterTest.server.branches) {
            return CTGInboundAdapterTest.server.branches.get(xid);
        }
    }

    /** A DPL under the XID, prepared. */
    static void prepared(InboundPeer peer, String conversation, Xid xid) throws IOException {
        dpl(peer, conversation, xid, "work");
        // A syncpoint of call type 5 is answered with call type 6 and puts the branch in the
        // "prepared" state.
        assertEquals(6, syncpoint(peer, conversation, 5).callType);
    }

    @Test
    void channelDplIsAnsweredWithTheChannelAndALaterCommareaDplOnTheSessionWithItsCommarea() throws Exception {
        try (InboundPeer peer = connect()) {
            Channel channel = new Channel("REQUEST");
            channel.createContainer("TEXT", "channel text");
            // The COMMAREA is empty; the input is the channel's TEXT container.
            Reply reply = peer.call("CH1", InboundPeer.START, "", InboundPeer.dpl(xid(1), "UPPER", new byte[0], channel));
            assertEquals("REQUEST", reply.channel.getName());
            assertEquals("CHANNEL TEXT", reply.channel.getContainer("UPPER").getCHARData());
            assertEquals(12, reply.channel.getContainer("LENGTH").getBITData()[0]);
            // The request's TEXT container comes back in the reply channel and keeps its CHAR
            // type.
            assertEquals(Container.ContainerType.CHAR, reply.channel.getContainer("TEXT").getType());
            // Ending the XID work releases the session the channel DPL held.
            assertEquals(8, syncpoint(peer, "CH1", 1).callType);
            // the session is freed just after the reply; by the second DPL it is back in the pool
            for (String conversation : new String[] {"CH2", "CH3"}) {
                Reply commarea = dpl(peer, conversation, null, "commarea");
                assertEquals("COMMAREA", new String(commarea.commarea, StandardCharsets.UTF_8));
                assertNull(commarea.channel);
            }
        }
    }

    @Test
    void aReplyOfMoreThanFourChunksIsPacedAndEndsItsConversation() throws Exception {
        try (InboundPeer peer = connect()) {
            Channel channel = new Channel("REQUEST");
            channel.createContainer("TEXT", "large");
            Reply reply = peer.call("LG1", InboundPeer.START, "", InboundPeer.dpl(null, "LARGE", new byte[0], channel));
            // All five chunks must arrive for the container to have its full length.
            assertEquals(5 * InboundHTTPWriter.DEFAULT_CHUNKSIZE, reply.channel.getContainer("LARGE").getBITData().length);
            assertEquals(InboundPeer.END, reply.convState);
        }
    }

    @Test
    void aRequestOf218BytesIsReadWhole() throws Exception {
        try (InboundPeer peer = connect()) {
            // The text length is what is left of 218 bytes after the DPL framing, so the whole
            // request is exactly 218 bytes.
            int length = 218 - InboundPeer.dpl(null, "UPPER", new byte[0], null).length;
            Reply reply = dpl(peer, "CL1", null, "x".repeat(length));
            assertEquals("X".repeat(length), new String(reply.commarea, StandardCharsets.UTF_8));
        }
    }

    @Test
    void theReplyLengthIsTheLengthOfTheHeaderBytes() throws Exception {
        InboundHTTPRequest reply = new InboundHTTPRequest();
        reply.addHeader(InboundHTTPRequest.ISC_HTTP_LENGTH_STRING, "12");
        reply.addHeader(InboundHTTPRequest.ISC_HTTP_USER_AGENT_STRING, InboundHTTPRequest.ISC_HTTP_USER_AGENT);
        assertEquals(reply.getHeaderBytes().length, reply.getReplyLength());
    }

    @Test
    void aChannelWithAnUnexpectedHeaderIsNotRun() throws Exception {
        try (InboundPeer peer = connect()) {
            Channel channel = new Channel("REQUEST");
            channel.createContainer("TEXT", "bad");
            ByteArrayOutputStream container = new ByteArrayOutputStream();
            // Writes the container alone only to learn its size in bytes.
            new IS45Header((ChannelContainer) channel.getContainer("TEXT")).writeInboundRequest(container);
            byte[] request = InboundPeer.dpl(xid(60), "UPPER", new byte[0], channel);
            // the channel names two containers; a DPL field header stands where the second should be
            ByteBuffer.wrap(request).putInt(request.length - container.size() - 4, 2);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(request);
            new ISFieldHeader(0, ISFieldHeaderType.API_REQ_RESP).writeRequest(body);
            peer.send("BC1", InboundPeer.START, "", body.toByteArray());
            // no reply comes; as CICS would, send the syncpoint only once the parser has taken up the DPL
            Thread.sleep(500);
            Reply reply = syncpoint(peer, "BC1", 1);
            assertNull(reply.channel);
            // No branch was recorded for XID 60, so the DPL never ran under it.
            assertNull(state(xid(60)));
        }
    }

    @Test
    void dplsWithoutAnXidEndTheirConversationAndFreeTheirSession() throws Exception {
        try (InboundPeer peer = connect()) {
            // Twelve DPLs in a row, then a channel DPL, on one connection; each one needs a
            // session, so each must come back once its conversation ends.
            for (int i = 0; i < 12; i++) {
                Reply reply = dpl(peer, "NX" + i, null, "call " + i);
                assertEquals("CALL " + i, new String(reply.commarea, StandardCharsets.UTF_8));
                assertEquals(InboundPeer.END, reply.convState);
            }
            Channel channel = new Channel("REQUEST");
            channel.createContainer("TEXT", "last");
            Reply reply = peer.call("NXCH", InboundPeer.START, "", InboundPeer.dpl(null, "UPPER", new byte[0], channel));
            assertEquals("LAST", reply.channel.getContainer("UPPER").getCHARData());
            assertEquals(InboundPeer.END, reply.convState);
        }
    }

    @Test
    void aDplThatFindsNoFreeSessionIsAnsweredWithAnError() throws Exception {
        try (InboundPeer peer = connect()) {
            int held = 0;
            Reply reply;
            // Each DPL under a fresh XID keeps its conversation open and its session held until a
            // syncpoint; the loop stops at the first non-zero eibrcode or after 20 held, and the
            // DPL is sent before held < 20 is checked.
            while ((reply = dpl(peer, "HO" + held, xid(40 + held), "held")).eibrcode == 0 && held < 20) {
                assertEquals(InboundPeer.CONTINUING, reply.convState);
                held++;
            }
            assertEquals(-39, reply.eibrcode);
            for (int i = 0; i < held; i++) {
                // A syncpoint of call type 1 ends each held conversation and frees its session, so
                // the DPL without an XID then succeeds.
                assertEquals(InboundPeer.END, syncpoint(peer, "HO" + i, 1).convState);
            }
            assertEquals("FREE", new String(dpl(peer, "HOX", null, "free").commarea, StandardCharsets.UTF_8));
        }
    }

    @Test
    void syncpointsReachTheXaTerminatorAndEndTheConversation() throws Exception {
        try (InboundPeer peer = connect()) {
            assertEquals("DONE", new String(dpl(peer, "TX1", xid(2), "done").commarea, StandardCharsets.UTF_8));
            assertEquals(xid(2), Upper.xid);
            // The three replies of TX1 (DPL, prepare, commit) carry sequence numbers that count up
            // to 3.
            Reply prepared = syncpoint(peer, "TX1", 5);
            assertEquals(6, prepared.callType);
            assertEquals(InboundPeer.CONTINUING, prepared.convState);
            assertEquals("prepared", state(xid(2)));
            Reply committed = syncpoint(peer, "TX1", 7);
            assertEquals(8, committed.callType);
            assertEquals(InboundPeer.END, committed.convState);
            // the replies of one conversation count up
            assertEquals(3, committed.convSeqNum);
            assertEquals("committed", state(xid(2)));

            prepared(peer, "TX2", xid(3));
            Reply rolledBack = syncpoint(peer, "TX2", 1);
            assertEquals(1, rolledBack.callType);
            assertEquals(InboundPeer.END, rolledBack.convState);
            assertEquals("rolled back", state(xid(3)));
            // an ended conversation's id starts afresh, whether or not its session is freed yet
            for (String conversation : new String[] {"TX3", "TX2"}) {
                assertEquals("AGAIN", new String(dpl(peer, conversation, null, "again").commarea, StandardCharsets.UTF_8));
                assertNull(Upper.xid);
            }
        }
    }

    @Test
    void cisxCommitsRollsBackOrForgetsTheNamedXid() throws Exception {
        try (InboundPeer peer = connect()) {
            // CISX with call type 7 leaves the branch committed, with 1 rolled back, and with 8 no
            // entry at all; each CISX call is answered with call type 8 and ends its conversation.
            int[] callTypes = {7, 1, 8};
            String[] states = {"committed", "rolled back", null};
            for (int i = 0; i < 3; i++) {
                prepared(peer, "IN" + i, xid(10 + i));
                // CISX runs on a new conversation and names the XID prepared by the earlier one.
                Reply reply = peer.call("RS" + i, InboundPeer.START, "CISX", InboundPeer.cisx(callTypes[i], xid(10 + i)));
                assertEquals(8, reply.callType);
                assertEquals(InboundPeer.END, reply.convState);
                assertEquals(states[i], state(xid(10 + i)));
            }
        }
    }

    @Test
    void aCommitThatFailsIsNotAnsweredAsCommitted() throws Exception {
        try (InboundPeer peer = connect()) {
            prepared(peer, "HC1", xid(50));
            // the in-doubt XID is rolled back from another conversation before its own commit arrives
            assertEquals(8, peer.call("RS50", InboundPeer.START, "CISX", InboundPeer.cisx(1, xid(50))).callType);
            // After the rollback, the commit on the original conversation is answered with call
            // type 9, not the 8 a commit gets, and the branch stays rolled back.
            assertEquals(9, syncpoint(peer, "HC1", 7).callType);
            assertEquals("rolled back", state(xid(50)));
        }
    }

    @Test
    void recoveryListIsAnsweredWithThePreparedXids() throws Exception {
        try (InboundPeer peer = connect()) {
            prepared(peer, "RC1", xid(20));
            prepared(peer, "RC2", xid(21));
            Reply reply = peer.call("RCL", InboundPeer.START, "", InboundPeer.recoveryList());
            // containsAll, since branches prepared by other tests of the class may still be
            // listed.
            assertTrue(List.of(reply.xids).containsAll(List.of(xid(20), xid(21))));
            assertEquals(InboundPeer.END, reply.convState);
        }
    }

    /** Runs the call on a thread of its own, interrupts the stream and returns what the call threw (null if it still blocks). */
    static Exception interrupted(InboundQueueingInputStream stream, CloseReason reason, Callable<?> call) throws InterruptedException {
        AtomicReference<Exception> failure = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                call.call();
            } catch (Exception e) {
                failure.set(e);
            }
        });
        // A daemon thread cannot keep the JVM alive if the call never returns; join waits at most
        // 5 s.
        thread.setDaemon(true);
        thread.start();
        stream.interruptStream(reason);
        thread.join(5000);
        // null also results when the call returned without throwing.
        return failure.get();
    }

    @Test
    void aSessionBufferInterruptedByAPurgeOrAnUnplannedCloseFailsTheThreadBlockedOnIt() throws Exception {
        // The fill of 8 bytes blocks; the purge must make it throw SessionInterruptException.
        InboundQueueingInputStream full = new InboundQueueingInputStream(null, 4);
        assertInstanceOf(SessionInterruptException.class,
                interrupted(full, CloseReason.CTG_PURGE, () -> full.fillBufferFromSocket(new byte[8], 0, 8)));
        InboundQueueingInputStream empty = new InboundQueueingInputStream(null, 4);
        // A read on an empty stream blocks until an unplanned close makes it throw an IOException.
        assertInstanceOf(IOException.class, interrupted(empty, CloseReason.UNPLANNED, () -> empty.read(new byte[2])));
    }

    @Test
    void conversationErrorStopsTheWorkRollsBackAndFreesTheSession() throws Exception {
        try (InboundPeer peer = connect()) {
            // send does not wait for a reply, because Spin replies only after it is interrupted.
            peer.send("CE1", InboundPeer.START, "", InboundPeer.dpl(xid(30), "SPIN", new byte[1], null));
            assertTrue(Spin.RUNNING.await(10, TimeUnit.SECONDS));
            Reply reply = peer.call("CE1", InboundPeer.CONTINUING, "",
                    InboundPeer.conversationError(InboundPeer.PURGE_SENSE, "purged by CICS"));
            assertEquals(8, reply.callType);
            assertEquals(InboundPeer.END, reply.convState);
            // The purge interrupted the thread running Spin.
            assertTrue(Spin.interrupted);
            for (String conversation : new String[] {"CE2", "CE1"}) {
                // CE2 is new and CE1 reuses the errored id; both succeed because the session was
                // freed.
                assertEquals("NEXT", new String(dpl(peer, conversation, null, "next").commarea, StandardCharsets.UTF_8));
            }
            // the rollback follows the worker's reply, on the thread that read the error
            for (int i = 0; i < 100 && !"rolled back".equals(state(xid(30))); i++) {
                Thread.sleep(50);
            }
            assertEquals("rolled back", state(xid(30)));
        }
    }
}

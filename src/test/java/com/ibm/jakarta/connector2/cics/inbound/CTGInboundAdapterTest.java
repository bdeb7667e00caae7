/*
 * Drives the inbound adapter through an InboundPeer that connects over loopback to the port the
 * adapter listens on. deploy() runs once for the class and sets three statics: it binds Reverse
 * under REVERSE on an InboundServer, deploys one adapter and keeps the adapter's port.
 * InboundRequestTest calls the same deploy, undeploy and connect. Before sending any DPL, a peer
 * must pass the capability exchange, which connect() does with the adapter's applid.
 */
package com.ibm.jakarta.connector2.cics.inbound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import examples.InboundServer;
import standin.InboundPeer;
import standin.InboundPeer.Reply;

/** The listener, the capability exchange and COMMAREA DPLs, driven by the stand-in CICS peer over loopback. */
class CTGInboundAdapterTest {
    /**
     * Static so InboundRequestTest can reach the server and its branches map.
     */
    static InboundServer server;
    static CTGInboundAdapter adapter;
    static int port;

    /** Replies with the COMMAREA reversed; throws for FAIL. */
    public static class Reverse {
        /**
         * Reads the whole COMMAREA as UTF-8 and writes it back reversed, so "abc" returns "cba".
         */
        public void execute(InputStream in, OutputStream out) throws IOException {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (text.equals("FAIL")) {
                // failuresAreAnsweredWithEibrcodeOrAbend sees this exception as the abend code
                // J117.
                throw new IllegalStateException("application failed");
            }
            out.write(new StringBuilder(text).reverse().toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    @BeforeAll
    static void deploy() throws Exception {
        server = new InboundServer();
        InboundServer.bind("REVERSE", new Reverse());
        adapter = new CTGInboundAdapter();
        // Trace level 0 is given as a string, as all settings of the adapter are.
        adapter.setTraceLevel("0");
        // deploy returns the port the adapter listens on, which each peer connects to.
        port = server.deploy(adapter);
    }

    @AfterAll
    static void undeploy() {
        // The adapter is stopped before the server it was deployed on is closed.
        adapter.stop();
        server.close();
    }

    /** A peer that has done the capability exchange. */
    static InboundPeer connect(int port) throws Exception {
        InboundPeer peer = new InboundPeer(port);
        // Both applids are IPIC1234, the pair capabilityExchangeIsAcceptedForTheAdaptersApplidOnly
        // shows is accepted with response 1.
        assertEquals(1, peer.capex("IPIC1234", "IPIC1234").response);
        return peer;
    }

    static Reply dpl(InboundPeer peer, String conversation, String program, String text) throws IOException {
        // Each call starts its own conversation with an empty third argument, a DPL without an XID
        // and without a channel.
        return peer.call(conversation, InboundPeer.START, "",
                InboundPeer.dpl(null, program, text.getBytes(StandardCharsets.UTF_8), null));
    }

    @Test
    void listenerStartsAndStops() throws Exception {
        CTGInboundAdapter other = new CTGInboundAdapter();
        other.setTraceLevel("0");
        // A second adapter on its own port, so stopping it leaves the shared one running.
        int otherPort = server.deploy(other);
        // A successful capability exchange shows the listener was up before the stop.
        connect(otherPort).close();
        other.stop();
        // a connect racing the close may still be accepted by the accept in progress; then it is refused
        boolean refused = false;
        // Retries for up to 5 s until a connect is refused; each accepted socket is held 50 ms,
        // then closed before the next try.
        for (long end = System.currentTimeMillis() + 5000; !refused && System.currentTimeMillis() < end;) {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), otherPort)) {
                Thread.sleep(50);
            } catch (ConnectException e) {
                refused = true;
            }
        }
        assertTrue(refused);
    }

    @Test
    void stopReturnsWhenTheListenerCouldNotBind() throws Exception {
        // Port 0 takes a free loopback port, and holding it open makes the adapter's bind to the
        // same host and port fail.
        try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CTGInboundAdapter other = new CTGInboundAdapter();
            other.setTraceLevel("0");
            other.setHostname("127.0.0.1");
            other.setInboundPort(Integer.toString(taken.getLocalPort()));
            other.start(server);
            // The test passes if stop returns after the failed bind.
            other.stop();
        }
    }

    @Test
    void capabilityExchangeIsAcceptedForTheAdaptersApplidOnly() throws Exception {
        try (InboundPeer peer = new InboundPeer(port)) {
            Reply accepted = peer.capex("IPIC1234", "IPIC1234");
            assertEquals(1, accepted.response);
            // An accepted exchange also ends its conversation.
            assertEquals(InboundPeer.END, accepted.convState);
        }
        try (InboundPeer peer = new InboundPeer(port)) {
            // Only the first applid differs from the accepted pair, and this exchange is refused
            // with response 2 and reason 6.
            Reply refused = peer.capex("OTHERAPP", "IPIC1234");
            assertEquals(2, refused.response);
            assertEquals(6, refused.reason);
        }
    }

    @Test
    void commareaDplsOnOneConnectionAreAnsweredByTheApplication() throws Exception {
        try (InboundPeer peer = connect(port)) {
            // Conversation ids D-3, D-5 and D-8 differ, and each DPL ends its conversation, all on
            // one connection.
            for (String text : new String[] {"abc", "hello", "CICS DPL"}) {
                Reply reply = dpl(peer, "D-" + text.length(), "REVERSE", text);
                assertEquals(new StringBuilder(text).reverse().toString(), new String(reply.commarea, StandardCharsets.UTF_8));
                assertEquals(0, reply.eibrcode);
                assertNull(reply.abend);
                assertEquals(InboundPeer.END, reply.convState);
            }
        }
    }

    @Test
    void failuresAreAnsweredWithEibrcodeOrAbend() throws Exception {
        try (InboundPeer peer = connect(port)) {
            Reply unknown = dpl(peer, "E1", "NOSUCH", "abc");
            assertEquals(1, unknown.eibrcode);
            assertNull(unknown.abend);
            // A program name with a suffix after # is also answered with eibrcode 1 and no abend.
            Reply noMethod = dpl(peer, "E2", "REVERSE#run", "abc");
            assertEquals(1, noMethod.eibrcode);
            assertNull(noMethod.abend);
            assertEquals("J117", dpl(peer, "E3", "REVERSE", "FAIL").abend);
        }
    }
}

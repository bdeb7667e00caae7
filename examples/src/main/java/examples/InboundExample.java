package examples;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import com.ibm.jakarta.connector2.cics.inbound.CTGInboundAdapter;

import standin.InboundPeer;

/**
 * Starts the inbound adapter with the application server's part, has the stand-in CICS peer call
 * an application bound under a JNDI name with the text given, and prints the reply COMMAREA.
 */
public class InboundExample {

    /** The application: it replies with the COMMAREA in upper case. */
    public static class Upper {
        public void execute(InputStream in, OutputStream out) throws IOException {
            out.write(new String(in.readAllBytes(), StandardCharsets.UTF_8).toUpperCase().getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        String text = args.length == 0 ? "hello from CICS" : String.join(" ", args);
        try (InboundServer server = new InboundServer()) {
            // Bound before deploy, so the name resolves as soon as the first request arrives.
            InboundServer.bind("UPPER", new Upper());
            CTGInboundAdapter adapter = new CTGInboundAdapter();
            adapter.setTraceLevel("0");
            int port = server.deploy(adapter);
            try (InboundPeer peer = new InboundPeer(port)) {
                // The capability exchange comes before any program call on the connection.
                System.out.println("Capability exchange response: " + peer.capex("IPIC1234", "IPIC1234").response);
                // "UPPER" here must match the name bound above, or the lookup fails with
                // NameNotFoundException.
                InboundPeer.Reply reply = peer.call("DPL00001", InboundPeer.START, "",
                        InboundPeer.dpl(null, "UPPER", text.getBytes(StandardCharsets.UTF_8), null));
                System.out.println("Reply COMMAREA from UPPER: " + new String(reply.commarea, StandardCharsets.UTF_8));
            } finally {
                // The adapter stops before the try-with-resources closes the server and its Work
                // threads.
                adapter.stop();
            }
        }
    }
}

package examples;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import com.ibm.jakarta.connector2.cics.ECIChannelRecord;
import com.ibm.jakarta.connector2.cics.ECIInteractionSpec;
import com.ibm.jakarta.connector2.cics.ECIManagedConnectionFactory;

import jakarta.resource.ResourceException;
import jakarta.resource.cci.Connection;
import jakarta.resource.cci.ConnectionFactory;
import jakarta.resource.cci.Interaction;
import jakarta.resource.cci.InteractionSpec;
import jakarta.resource.cci.Record;
import jakarta.resource.cci.Streamable;
import standin.CicsServer;

/** Calls CICS programs with a COMMAREA and with a channel through the ECI adapter in non-managed mode. */
public class ECIExample {

    /** A COMMAREA record holding text. */
    public static class TextRecord implements Record, Streamable {
        private static final long serialVersionUID = 1L;
        public String text = "";

        public TextRecord(String text) {
            this.text = text;
        }

        /**
         * Replaces the text with every remaining byte decoded as UTF-8, so whatever the reply
         * record held before the call is discarded.
         */
        public void read(InputStream in) throws IOException {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }

        public void write(OutputStream out) throws IOException {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }

        public String getRecordName() {
            return "TextRecord";
        }

        /**
         * The record name stays fixed as "TextRecord", and the description always reflects the
         * text, so both setters ignore their argument.
         */
        public void setRecordName(String name) {
        }

        public String getRecordShortDescription() {
            return text;
        }

        public void setRecordShortDescription(String description) {
        }

        @Override
        public Object clone() {
            return new TextRecord(text);
        }
    }

    public static void main(String[] args) throws Exception {
        // All arguments are joined by single spaces, so the arguments "a" and "b" send "a b".
        String text = args.length > 0 ? String.join(" ", args) : "hello from ECI";

        // The administrator's part: a program installed in the stand-in CICS server
        CicsServer.define("CICS1").install("UPPER", task -> task.commarea =
                new String(task.commarea, StandardCharsets.UTF_8).toUpperCase().getBytes(StandardCharsets.UTF_8))
                .install("COUNTER", task -> {
                    String sent = task.channel.getContainer("TEXT").getCHARData();
                    task.channel.createContainer("LENGTH", Integer.toString(sent.length()));
                    // For "hello from ECI", LENGTH is "14" and WORDS holds 3. A count above 127
                    // wraps in the byte cast, and leading whitespace adds an empty first word.
                    task.channel.createContainer("WORDS", new byte[] { (byte) sent.split("\\s+").length });
                });

        ECIManagedConnectionFactory mcf = new ECIManagedConnectionFactory();
        mcf.setConnectionURL("local:");
        mcf.setServerName("CICS1");
        // Creating the factory without a ConnectionManager puts the adapter in non-managed mode.
        ConnectionFactory cf = (ConnectionFactory) mcf.createConnectionFactory();
        Connection conn = cf.getConnection();
        Interaction interaction = conn.createInteraction();

        // The reply starts empty, and its read fills the text with the upper-cased COMMAREA.
        TextRecord reply = new TextRecord("");
        interaction.execute(new ECIInteractionSpec(InteractionSpec.SYNC_SEND_RECEIVE, "UPPER"), new TextRecord(text), reply);
        System.out.println("UPPER replied: " + reply.text);

        ECIChannelRecord channel = new ECIChannelRecord("COUNTCHAN");
        channel.put("TEXT", text);
        // A separate record with the same channel name receives the containers the program
        // returns.
        ECIChannelRecord channelReply = new ECIChannelRecord("COUNTCHAN");
        interaction.execute(new ECIInteractionSpec(InteractionSpec.SYNC_SEND_RECEIVE, "COUNTER"), channel, channelReply);
        for (Object name : channelReply.keySet()) {
            Object value = channelReply.get(name);
            System.out.println("COUNTER container " + name + ": "
                    + (value instanceof byte[] ? "BIT " + java.util.Arrays.toString((byte[]) value) : "CHAR " + value));
        }

        try {
            interaction.execute(new ECIInteractionSpec(InteractionSpec.SYNC_SEND_RECEIVE, "NOPROG"), new TextRecord(text), reply);
        } catch (ResourceException e) {
            System.out.println("NOPROG failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        // The interaction is closed before the connection it was created from.
        interaction.close();
        conn.close();
    }
}

package examples;

import java.util.Iterator;

import com.ibm.ctg.epi.Screen;
import com.ibm.jakarta.connector2.cics.AIDKey;
import com.ibm.jakarta.connector2.cics.EPIFieldRecord;
import com.ibm.jakarta.connector2.cics.EPIInteractionSpec;
import com.ibm.jakarta.connector2.cics.EPIManagedConnectionFactory;
import com.ibm.jakarta.connector2.cics.EPIScreenRecordImpl;

import jakarta.resource.cci.Connection;
import jakarta.resource.cci.ConnectionFactory;
import jakarta.resource.cci.Interaction;
import standin.CicsServer;
import standin.EpiRegion;

/**
 * Drives a 3270 transaction through the EPI adapter in non-managed mode: starts it, types a name,
 * sends ENTER, then PF3. Argument: the name to type (default "World").
 */
public class EPIExample {
    public static void main(String[] args) throws Exception {
        // Only the first argument is used, so a name with a space must be quoted as one argument.
        String name = args.length > 0 ? args[0] : "World";
        // As an administrator would, install the transaction NAME in the stand-in server CICSA.
        EpiRegion.of(CicsServer.define("CICSA")).install("NAME", EPIExample::nameTransaction);

        EPIManagedConnectionFactory mcf = new EPIManagedConnectionFactory();
        mcf.setConnectionURL("local:");
        mcf.setServerName("CICSA");
        ConnectionFactory cf = (ConnectionFactory) mcf.createConnectionFactory();
        Connection conn = cf.getConnection();
        Interaction interaction = conn.createInteraction();

        EPIInteractionSpec spec = new EPIInteractionSpec();
        spec.setFunctionName("NAME");
        EPIScreenRecordImpl screen = new EPIScreenRecordImpl();
        // A null input record starts the transaction without sending a screen.
        interaction.execute(spec, null, screen);
        print("Started NAME", spec, screen);

        // The screen received at start is edited in place and sent back with ENTER.
        screen.getField(3).setText(name);
        spec.setAID(AIDKey.enter);
        EPIScreenRecordImpl reply = new EPIScreenRecordImpl();
        interaction.execute(spec, screen, reply);
        print("After ENTER with name " + name, spec, reply);

        spec.setAID(AIDKey.PF3);
        EPIScreenRecordImpl last = new EPIScreenRecordImpl();
        // The screen received after ENTER is the input that carries PF3.
        interaction.execute(spec, reply, last);
        print("After PF3", spec, last);

        interaction.close();
        conn.close();
    }

    private static void print(String title, EPIInteractionSpec spec, EPIScreenRecordImpl screen) {
        // An empty map name prints as "none"; otherwise the output reads, for example, "map
        // EXMSET:EXMAP".
        System.out.println(title + ": terminal " + spec.getTermId() + ", map " + (spec.getMapName().isEmpty() ? "none" : spec.getMapSetName() + ":" + spec.getMapName())
                + ", cursor at " + spec.getCursorRow() + "," + spec.getCursorColumn() + ", " + screen.getFieldCount() + " fields");
        for (Iterator<?> it = screen.getFields(); it.hasNext();) {
            EPIFieldRecord f = (EPIFieldRecord) it.next();
            String text = f.getText().trim();
            // Text longer than 60 characters is cut to 60 and followed by "...", as with the
            // 70-wide message line.
            System.out.println("  " + f.getTextRow() + "," + f.getTextCol() + (f.isProtected() ? " protected " : " input     ")
                    + "[" + (text.length() > 60 ? text.substring(0, 60) + "..." : text) + "]");
        }
    }

    /** The transaction NAME: a name field; ENTER greets the name typed, PF3 ends. */
    private static void nameTransaction(EpiRegion.Exchange x) {
        Screen s = x.screen();
        // PF3 is checked before any input is read, so it ends the transaction whatever was typed.
        if (x.aid().equals("PF3")) {
            s.erase(null, null);
            x.end();
            return;
        }
        // The result is null when nothing was typed, as on the first start, and the prompt is then
        // shown instead of a greeting.
        String name = x.input(3, 7);
        s.erase("EXMSET", "EXMAP");
        s.paint(1, 1, 30, "NAME - a greeting").protect().intensity(1);
        s.paint(3, 1, 5, "Name:").protect();
        // The name field is painted without protect, so it is the one input field.
        s.paint(3, 7, 20, name == null ? "" : name);
        s.paint(5, 1, 70, name == null ? "Type a name and press ENTER; PF3 ends."
                : "Hello, " + name + "! Your name has " + name.length() + " letters.").protect();
        // The cursor goes one column right of where the name field was painted.
        s.setCursor(3, 8);
    }
}

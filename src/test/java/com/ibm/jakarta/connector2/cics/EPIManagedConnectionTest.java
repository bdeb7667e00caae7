/*
 * Tests the EPI managed connection against a CicsServer region named EPITEST, on which EpiRegion
 * installs three transactions: NAME, SIGN and WHO. region() runs before each test, so each test
 * gets a fresh region and a fresh factory, and setting changes made in one test stay in that test.
 * Each test takes a Connection through connect() or the factory, starts a transaction through an
 * Interaction, and checks the screen that comes back. The screen is read either as
 * EPIScreenRecordImpl fields or as the raw 24 by 80 bytes held in Bytes. SignOn is named to the
 * factory by class name and signs on by driving SIGN over the connection being opened.
 */
package com.ibm.jakarta.connector2.cics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import javax.security.auth.Subject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ibm.connector2.cci.LogonLogoff;
import com.ibm.connector2.screen.FieldProtectedException;
import com.ibm.connector2.screen.FieldTextOverflowException;
import com.ibm.connector2.screen.ScreenException;
import com.ibm.ctg.epi.Screen;

import jakarta.resource.ResourceException;
import jakarta.resource.cci.Connection;
import jakarta.resource.cci.ConnectionFactory;
import jakarta.resource.cci.Interaction;
import jakarta.resource.cci.Record;
import jakarta.resource.cci.Streamable;
import jakarta.resource.spi.ResourceAllocationException;
import jakarta.resource.spi.SecurityException;
import jakarta.resource.spi.security.PasswordCredential;
import standin.CicsServer;
import standin.EpiRegion;

class EPIManagedConnectionTest {
    /**
     * Redefined before each test; tests add users to it through addUser.
     */
    private CicsServer region;
    /**
     * Rebuilt before each test; connect() makes a new ConnectionFactory from it on each call, so a
     * setter called earlier in the same test applies to the next connect.
     */
    private EPIManagedConnectionFactory mcf;

    @BeforeEach
    void region() throws ResourceException {
        // The name must match setServerName below; unknownTransactionsAndBadCredentialsAreMapped
        // switches the factory to NOSUCH to see the connect fail.
        region = CicsServer.define("EPITEST");
        EpiRegion.of(region).install("NAME", EPIManagedConnectionTest::name).install("SIGN", EPIManagedConnectionTest::signOn)
                .install("WHO", x -> {
                    // WHO paints one protected field holding the terminal's user id, which
                    // logsOnThroughALogonLogoffClass reads back as field 1 to see who SIGN signed
                    // on.
                    x.screen().erase(null, null);
                    x.screen().paint(1, 1, 10, String.valueOf(x.userid())).protect();
                    x.end();
                });
        mcf = new EPIManagedConnectionFactory();
        mcf.setConnectionURL("local:");
        mcf.setServerName("EPITEST");
        // logsOnThroughALogonLogoffClass and the bad-credential test switch this to 0 when they
        // also name a LogonLogoff class.
        mcf.setSignonType(1);
    }

    /** NAME: a title, a name field, a dark numeric PIN field and a message line; ENTER greets, PF3 ends. */
    private static void name(EpiRegion.Exchange x) {
        Screen s = x.screen();
        // PF3 leaves a screen erased with no map names, which is why
        // fillsAFieldAndSendsWithAnAidKey then reads an empty map name.
        if (x.aid().equals("PF3")) {
            s.erase(null, null);
            x.end();
            return;
        }
        // On the first run nothing has been typed yet, so name can be null; the next line paints
        // it as an empty field.
        String name = x.input(2, 1);
        // The map set and map names come back as the screen id "TSTSET:TSTMAP" and as the spec's
        // map set and map names.
        s.erase("TSTSET", "TSTMAP");
        // readsFieldAttributesAndColours reads this back as foreground 2 and highlight 241, and
        // the name field's call below as foreground 4, background 1, highlight 0 and transparency
        // 2, so the four arguments are, in order, foreground, background, highlight and
        // transparency.
        s.paint(1, 1, 10, "GREETING").protect().intensity(1).extended(2, 0, 241, 0);
        s.paint(2, 1, 8, name == null ? "" : name).extended(4, 1, 0, 2);
        // With intensity 2, the PIN field is read back as not display.
        s.paint(3, 1, 4, "").numeric().intensity(2);
        // On start this shows "TYPE A NAME"; after the user typed ANN and pressed PF5 it shows
        // "PF5 ANN".
        s.paint(4, 1, 40, x.starting() ? "TYPE A NAME" : x.aid() + " " + name).protect();
        // Column 1 of each row holds the field attribute, so the name text and the cursor both
        // start at row 2, column 2.
        s.setCursor(2, 2);
    }

    /** SIGN: user and password fields; on input it signs the terminal on and ends. */
    private static void signOn(EpiRegion.Exchange x) {
        Screen s = x.screen();
        // Fields are numbered in paint order: 1 USER, 2 the user id, 3 PASS and 4 the dark
        // password, which is why SignOn fills fields 2 and 4.
        if (x.starting()) {
            s.erase(null, null);
            s.paint(1, 1, 5, "USER").protect();
            s.paint(1, 8, 8, "");
            s.paint(2, 1, 5, "PASS").protect();
            s.paint(2, 8, 8, "").intensity(2);
            return;
        }
        // The reply's field 1 holds the outcome text, which SignOn.logon compares with "SIGN-ON
        // COMPLETE".
        boolean ok = x.signOn(x.input(1, 8), x.input(2, 8));
        s.erase(null, null);
        s.paint(1, 1, 20, ok ? "SIGN-ON COMPLETE" : "SIGN-ON FAILED").protect();
        x.end();
    }

    /** Signs on by driving SIGN with the subject's password credential. */
    public static class SignOn implements LogonLogoff {
        @Override
        public void logon(Connection connection, Subject subject) throws ResourceException {
            // The subject must carry a PasswordCredential; iterator().next() throws
            // NoSuchElementException on an empty set.
            PasswordCredential pc = subject.getPrivateCredentials(PasswordCredential.class).iterator().next();
            Interaction ia = connection.createInteraction();
            try {
                // Starting SIGN paints the empty user and password fields that the next two lines
                // fill.
                EPIScreenRecordImpl screen = start(ia, "SIGN");
                screen.getField(2).setText(pc.getUserName());
                screen.getField(4).setText(new String(pc.getPassword()));
                EPIScreenRecordImpl reply = new EPIScreenRecordImpl();
                ia.execute(new EPIInteractionSpec(), screen, reply);
                // Any other text, such as "SIGN-ON FAILED", becomes the message of the
                // ResourceException.
                if (!reply.getField(1).getText().equals("SIGN-ON COMPLETE")) {
                    throw new ResourceException(reply.getField(1).getText());
                }
            } catch (ScreenException e) {
                // setText can refuse text with a ScreenException, for example when it overflows
                // the 8-character fields.
                throw new ResourceException(e);
            } finally {
                // The interaction is closed on success, on a refused sign-on and on a screen error
                // alike.
                ia.close();
            }
        }
    }

    /** A byte record of the whole screen. */
    private static final class Bytes implements Record, Streamable {
        /**
         * Set by read when a screen is received, or filled directly by a test before it is sent.
         */
        byte[] bytes;

        @Override
        public void read(InputStream in) throws IOException {
            // A received screen is 24 * 80 = 1920 bytes, one per position, laid out row by row.
            bytes = in.readAllBytes();
        }

        @Override
        public void write(OutputStream out) throws IOException {
            out.write(bytes);
        }

        @Override
        public String getRecordName() {
            return "Bytes";
        }

        @Override
        public void setRecordName(String name) {
        }

        @Override
        public void setRecordShortDescription(String description) {
        }

        @Override
        public String getRecordShortDescription() {
            return "";
        }

        @Override
        public Object clone() {
            return this;
        }
    }

    private Connection connect() throws ResourceException {
        return ((ConnectionFactory) mcf.createConnectionFactory()).getConnection();
    }

    /**
     * Passing null as input starts tranid on the terminal; the first screen the transaction sends
     * is built into the returned record.
     */
    private static EPIScreenRecordImpl start(Interaction ia, String tranid) throws ResourceException {
        EPIInteractionSpec spec = new EPIInteractionSpec();
        spec.setFunctionName(tranid);
        EPIScreenRecordImpl screen = new EPIScreenRecordImpl();
        ia.execute(spec, null, screen);
        return screen;
    }

    /**
     * A screen position (row r, column c) sits at offset (r - 1) * 80 + (c - 1); for example, row
     * 4, column 2 is offset 241.
     */
    private static String text(byte[] screen, int from, int length) {
        return new String(screen, from, length, StandardCharsets.US_ASCII);
    }

    /**
     * execute also fills the spec with what the terminal now shows: map names, cursor, the 24 by
     * 80 size and the terminal id T001.
     */
    @Test
    void startsATransactionAndReadsItsScreen() throws Exception {
        Connection conn = connect();
        EPIInteractionSpec spec = new EPIInteractionSpec();
        spec.setFunctionName("NAME");
        EPIScreenRecordImpl screen = new EPIScreenRecordImpl();
        assertTrue(conn.createInteraction().execute(spec, null, screen));

        assertEquals(4, screen.getFieldCount());
        assertEquals("GREETING", screen.getField(1).getText());
        assertEquals("TYPE A NAME", screen.getField(4).getText());
        assertEquals(2, screen.getField(2).getTextRow());
        assertEquals(2, screen.getField(2).getTextCol());
        assertEquals("TSTSET:TSTMAP", screen.getScreenId());
        assertEquals("TSTMAP", spec.getMapName());
        assertEquals("TSTSET", spec.getMapSetName());
        assertEquals(2, spec.getCursorRow());
        assertEquals(2, spec.getCursorColumn());
        assertEquals(24, spec.getScreenDepth());
        assertEquals(80, spec.getScreenWidth());
        assertEquals("T001", spec.getTermId());
        conn.close();
    }

    /**
     * The reply is sent from the record of the screen NAME painted, with field 2 set to ANN and
     * the aid set to PF5.
     */
    @Test
    void fillsAFieldAndSendsWithAnAidKey() throws Exception {
        Interaction ia = connect().createInteraction();
        EPIScreenRecordImpl screen = start(ia, "NAME");
        screen.getField(2).setText("ANN");
        EPIInteractionSpec spec = new EPIInteractionSpec();
        spec.setAID(AIDKey.PF5);
        EPIScreenRecordImpl reply = new EPIScreenRecordImpl();
        ia.execute(spec, screen, reply);
        assertEquals("PF5 ANN", reply.getField(4).getText());

        // A record of an older screen is refused; PF3 ends the transaction.
        assertThrows(CICSUserInputException.class, () -> ia.execute(spec, new EPIScreenRecordImpl() {
            {
                // This id differs from the current "TSTSET:TSTMAP", so the record is refused as
                // user input.
                setScreenId("OLD:MAP");
            }
        }, reply));
        spec.setAID(AIDKey.PF3);
        // reply is both the screen sent and the record that receives the result.
        ia.execute(spec, reply, reply);
        assertEquals(1, reply.getFieldCount());
        assertEquals("", spec.getMapName());
    }

    /**
     * SYNC_SEND with no records only starts NAME, yet the spec already reports the map;
     * SYNC_RECEIVE then collects the screen NAME painted.
     */
    @Test
    void sendsAndReceivesApart() throws Exception {
        Interaction ia = connect().createInteraction();
        EPIInteractionSpec spec = new EPIInteractionSpec();
        spec.setFunctionName("NAME");
        spec.setInteractionVerb(EPIInteractionSpec.SYNC_SEND);
        ia.execute(spec, null, null);
        assertEquals("TSTMAP", spec.getMapName());

        spec.setInteractionVerb(EPIInteractionSpec.SYNC_RECEIVE);
        EPIScreenRecordImpl screen = new EPIScreenRecordImpl();
        ia.execute(spec, null, screen);
        assertEquals("GREETING", screen.getField(1).getText());
    }

    /**
     * In byte form, offset 0 is the title's attribute, offsets 1 to 10 the title text, and offset
     * 81 (row 2, column 2) the name text.
     */
    @Test
    void sendsAndReceivesTheScreenAsBytes() throws Exception {
        Interaction ia = connect().createInteraction();
        EPIInteractionSpec spec = new EPIInteractionSpec();
        spec.setFunctionName("NAME");
        Bytes screen = new Bytes();
        ia.execute(spec, null, screen);
        assertEquals(24 * 80, screen.bytes.length);
        assertEquals(0x28, screen.bytes[0]); // protected, high intensity
        assertEquals("GREETING  ", text(screen.bytes, 1, 10));

        System.arraycopy("BOB".getBytes(StandardCharsets.US_ASCII), 0, screen.bytes, 81, 3);
        // With foreground colour chosen as the output attribute type, offset 0 of the reply holds
        // the title's foreground colour 2 instead of its attribute byte.
        spec.setOutputAttributeType(EPIInteractionSpec.ATTRIBUTE_FOREGROUNDCOLOR);
        Bytes reply = new Bytes();
        ia.execute(spec, screen, reply);
        // The message at offset 241 shows the default aid as "enter" followed by the name written
        // into the bytes.
        assertEquals("enter BOB", text(reply.bytes, 241, 9));
        assertEquals(2, reply.bytes[0]);

        Bytes shortScreen = new Bytes();
        // Only one row of 80 bytes, instead of 1920, is refused as user input.
        shortScreen.bytes = Arrays.copyOf(reply.bytes, 80);
        assertThrows(CICSUserInputException.class, () -> ia.execute(spec, shortScreen, reply));
    }

    /**
     * Field 1 is the title, 2 the name and 3 the PIN; setText is the only step here that sets the
     * name's modified flag.
     */
    @Test
    void readsFieldAttributesAndColours() throws Exception {
        EPIScreenRecordImpl screen = start(connect().createInteraction(), "NAME");
        EPIFieldRecord title = screen.getField(1);
        EPIFieldRecord name = screen.getField(2);
        EPIFieldRecord pin = screen.getField(3);
        assertTrue(title.isProtected() && title.isHighIntensity() && title.isDisplay() && !title.isNumeric());
        assertEquals(2, title.getForeGroundColor());
        assertEquals(241, title.getHighlight());
        assertFalse(name.isProtected() || name.isHighIntensity() || name.isModified());
        assertEquals(4, name.getForeGroundColor());
        assertEquals(1, name.getBackGroundColor());
        assertEquals(2, name.getTransparency());
        assertEquals(8, name.getMaxTextLength());
        assertTrue(pin.isNumeric() && !pin.isDisplay());
        name.setText("ANN");
        assertTrue(name.isModified());
    }

    /**
     * beginBuild with true starts a new screen; fields are added only through buildField, so the
     * screen ends up with exactly the one field built.
     */
    @Test
    void aScreenBuiltWithoutAFieldCountHoldsOnlyItsFields() throws Exception {
        EPIScreenRecordImpl screen = new EPIScreenRecordImpl();
        screen.beginBuild(new EPIScreenInfo(24, 80, 0), true);
        screen.buildField(new EPIFieldData(null, "ANN", 80, 8), null, null);
        Iterator<?> fields = screen.getFields();
        assertEquals("ANN", ((EPIFieldRecord) fields.next()).getText());
        assertFalse(fields.hasNext());
        assertFalse(screen.getModifiedFields().hasNext());
        // clone must equal the original under equals.
        assertEquals(screen, screen.clone());

        // An update replaces the text of the field at the same position.
        screen.beginBuild(null, false);
        screen.buildField(new EPIFieldData(null, "BOB", 80, 8), null, null);
        assertEquals("BOB", screen.getField(1).getText());
    }

    /**
     * Two field data with the same arguments must be equal and share a hash code, or the contains
     * lookup would miss.
     */
    @Test
    void equalFieldDataAreOneEntryOfAHashSet() {
        HashSet<EPIFieldData> set = new HashSet<>();
        set.add(new EPIFieldData(null, "ANN", 80, 8));
        assertTrue(set.contains(new EPIFieldData(null, "ANN", 80, 8)));
    }

    /**
     * Field 1 (title) and field 4 (message) are protected; field 2 holds 8 characters, so the
     * 9-character "TOO LONG!" overflows it; NAME paints only 4 fields, so field 5 is out of range.
     */
    @Test
    void aProtectedFieldRefusesText() throws Exception {
        EPIScreenRecordImpl screen = start(connect().createInteraction(), "NAME");
        assertThrows(FieldProtectedException.class, () -> screen.getField(1).setText("X"));
        assertThrows(FieldProtectedException.class, () -> screen.getField(4).appendText("X"));
        assertThrows(FieldTextOverflowException.class, () -> screen.getField(2).setText("TOO LONG!"));
        assertThrows(com.ibm.connector2.screen.IndexOutOfBoundsException.class, () -> screen.getField(5));
        // A refused setText leaves the old text in place.
        assertEquals("GREETING", screen.getField(1).getText());
    }

    @Test
    void closeReturnsTheTerminalToIdleForReuse() throws Exception {
        // Both connections come from one factory, so the second can be given the terminal the
        // first used.
        ConnectionFactory cf = (ConnectionFactory) mcf.createConnectionFactory();
        Connection first = cf.getConnection();
        EPIInteractionSpec spec = new EPIInteractionSpec();
        spec.setFunctionName("NAME");
        first.createInteraction().execute(spec, null, new EPIScreenRecordImpl());
        first.close();

        // NAME starts again only on an idle terminal; a new terminal would be T002.
        Connection second = cf.getConnection();
        EPIInteractionSpec again = new EPIInteractionSpec();
        again.setFunctionName("NAME");
        EPIScreenRecordImpl screen = new EPIScreenRecordImpl();
        second.createInteraction().execute(again, null, screen);
        assertEquals("TYPE A NAME", screen.getField(4).getText());
        // Both specs report the same terminal id.
        assertEquals(spec.getTermId(), again.getTermId());
        second.close();
    }

    @Test
    void reusesAnIdleTerminalOfTheFactoryDeviceType() throws Exception {
        // new String gives a value equal to, but not identical with, the literal, so the match of
        // device types must work by equality.
        mcf.setDeviceType(new String("MODL")); // as read from a deployment descriptor: not interned
        ConnectionFactory cf = (ConnectionFactory) mcf.createConnectionFactory();
        String[] termIds = new String[2];
        // Each pass opens a connection, starts NAME and closes, leaving the terminal idle for the
        // next pass.
        for (int i = 0; i < termIds.length; i++) {
            Connection conn = cf.getConnection();
            EPIInteractionSpec spec = new EPIInteractionSpec();
            spec.setFunctionName("NAME");
            conn.createInteraction().execute(spec, null, new EPIScreenRecordImpl());
            termIds[i] = spec.getTermId();
            conn.close();
        }
        assertEquals(termIds[0], termIds[1]);
    }

    /**
     * With sign-on type 0 and SignOn named as the LogonLogoff class, opening the connection drives
     * SIGN as ANN before WHO runs.
     */
    @Test
    void logsOnThroughALogonLogoffClass() throws Exception {
        region.addUser("ANN", "SECRET");
        mcf.setSignonType(0);
        mcf.setLogonLogoffClass(SignOn.class.getName());
        mcf.setUserName("ANN");
        mcf.setPassword("SECRET");
        EPIScreenRecordImpl screen = start(connect().createInteraction(), "WHO");
        assertEquals("ANN", screen.getField(1).getText());
    }

    @Test
    void unknownTransactionsAndBadCredentialsAreMapped() throws Exception {
        Interaction ia = connect().createInteraction();
        // NONE is not installed on the region, so the start fails with END_NOT_STARTED as its
        // reason.
        EPITranFailedException failed = assertThrows(EPITranFailedException.class, () -> start(ia, "NONE"));
        assertEquals(EPITranFailedException.END_NOT_STARTED, failed.getTranFailedReason());
        // The same interaction still starts NAME after the failed start.
        assertEquals("GREETING", start(ia, "NAME").getField(1).getText());

        region.addUser("ANN", "SECRET");
        mcf.setUserName("ANN");
        mcf.setPassword("WRONG");
        // The wrong password is refused under sign-on type 1, and again through SignOn, where SIGN
        // answers "SIGN-ON FAILED".
        assertThrows(SecurityException.class, this::connect);
        mcf.setSignonType(0);
        mcf.setLogonLogoffClass(SignOn.class.getName());
        assertThrows(SecurityException.class, this::connect);

        mcf.setServerName("NOSUCH");
        // No region is defined under NOSUCH, so the connect fails with
        // ResourceAllocationException.
        assertThrows(ResourceAllocationException.class, this::connect);
    }
}

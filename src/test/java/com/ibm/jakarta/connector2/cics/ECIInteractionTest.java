package com.ibm.jakarta.connector2.cics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import examples.ECIExample.TextRecord;
import jakarta.resource.cci.Connection;
import jakarta.resource.cci.ConnectionFactory;
import jakarta.resource.cci.Interaction;
import jakarta.resource.cci.InteractionSpec;
import jakarta.resource.spi.CommException;
import standin.CicsServer;

class ECIInteractionTest {

    static ConnectionFactory factory(String url, String server) throws Exception {
        ECIManagedConnectionFactory mcf = new ECIManagedConnectionFactory();
        mcf.setConnectionURL(url);
        mcf.setServerName(server);
        return (ConnectionFactory) mcf.createConnectionFactory();
    }

    static TextRecord call(Interaction interaction, String program, String text) throws Exception {
        TextRecord out = new TextRecord("");
        interaction.execute(new ECIInteractionSpec(InteractionSpec.SYNC_SEND_RECEIVE, program), new TextRecord(text), out);
        return out;
    }

    @Test
    void commareaCallReturnsWhatTheProgramComputed() throws Exception {
        CicsServer.define("ECIT1").install("REVERSE", task -> task.commarea = new StringBuilder(
                new String(task.commarea, StandardCharsets.UTF_8)).reverse().toString().getBytes(StandardCharsets.UTF_8));
        Connection conn = factory("local:", "ECIT1").getConnection();
        assertEquals("cba", call(conn.createInteraction(), "REVERSE", "abc").text);
        conn.close();
    }

    @Test
    void programNotInstalledAbends() throws Exception {
        CicsServer.define("ECIT2");
        Interaction interaction = factory("local:", "ECIT2").getConnection().createInteraction();
        CICSTxnAbendException e = assertThrows(CICSTxnAbendException.class, () -> call(interaction, "NOPROG", "x"));
        assertEquals(CicsServer.ABEND_NO_PROGRAM, e.getErrorCode());
    }

    @Test
    void sslUrlWithoutKeyRingClassIsRefused() throws Exception {
        Interaction interaction = factory("ssl://localhost", "ECIT3").getConnection().createInteraction();
        assertThrows(CommException.class, () -> call(interaction, "ANY", "x"));
    }
}

// Stub: stand-in for the outside client library's message catalogue (not the real library).
package com.ibm.ctg.client;

import java.text.MessageFormat;
import java.util.Map;

/** Numbered client messages. */
public final class ClientMessages {
    private static final Map<Integer, String> TEXTS = Map.of(
            74, "The socket connect timeout is not a whole number of milliseconds of zero or more",
            102, "The native library {0} could not be loaded: {1}",
            104, "The native library {0} is at level {1}, which does not match the client level {2}",
            106, "The native library {0} could not be found");

    private ClientMessages() {
    }

    /** The text of message msgNo with its inserts; rb may be null. */
    public static String getMessage(ResourceWrapper rb, int msgNo, Object... inserts) {
        String text = TEXTS.getOrDefault(msgNo, "Client message {0}");
        return String.format("CTG%04dE ", msgNo) + MessageFormat.format(text, inserts.length == 0 ? new Object[] { msgNo } : inserts);
    }
}

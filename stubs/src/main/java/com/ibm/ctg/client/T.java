// Stub: stand-in for the outside client library's trace class (not the real library).
package com.ibm.ctg.client;

import java.io.PrintStream;

/** Trace points of the client library; they print to standard error while {@link #bDebug} is on. */
public final class T {
    /** Whether client trace is on. */
    public static boolean bDebug = false;

    private static final PrintStream OUT = System.err;

    private T() {
    }

    public static void in(Object caller, String method, Object... parms) {
        if (bDebug) {
            OUT.println("-> " + name(caller) + "." + method + " " + java.util.Arrays.deepToString(parms));
        }
    }

    public static void out(Object caller, String method, Object... results) {
        if (bDebug) {
            OUT.println("<- " + name(caller) + "." + method + " " + java.util.Arrays.deepToString(results));
        }
    }

    public static void ln(Object caller, String msg, Object... inserts) {
        if (bDebug) {
            OUT.println("   " + name(caller) + ": " + msg);
        }
    }

    public static void ex(Object caller, Throwable t) {
        if (bDebug) {
            OUT.println(" ! " + name(caller) + ": " + t);
        }
    }

    public static void hexDump(Object caller, byte[] data, String msg) {
        if (bDebug) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; data != null && i < data.length; i++) {
                sb.append(String.format("%02X", data[i]));
            }
            OUT.println("   " + name(caller) + ": " + msg + " " + sb);
        }
    }

    private static String name(Object caller) {
        return caller instanceof Class ? ((Class<?>) caller).getName() : String.valueOf(caller == null ? null : caller.getClass().getName());
    }
}

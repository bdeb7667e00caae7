// Stub: stand-in for the outside client library's CCSID table (not the real library).
package com.ibm.ctg.util;

/** Maps a coded character set id to a Java encoding name. */
public final class CCSIDMappings {
    private CCSIDMappings() {
    }

    /** The Java encoding of the CCSID, or null for the platform default. */
    public static String getEncodingfromCCSID(int ccsid) {
        switch (ccsid) {
            case 1208:
                return "UTF-8";
            case 819:
                return "ISO-8859-1";
            case 367:
                return "US-ASCII";
            case 1200:
                return "UTF-16BE";
            case 37:
                return "Cp037";
            case 500:
                return "Cp500";
            case 1140:
                return "Cp1140";
            // Only these seven CCSIDs map here, so any other gives null. The library's table maps
            // many more.
            default:
                return null;
        }
    }
}

// Stub: stand-in for the outside client library's return code names (not the real library).
package com.ibm.ctg.client;

/** Fills the unnamed return codes of a name table. */
final class ECIReturnCodeNames {
    private ECIReturnCodeNames() {
    }

    static String[] names(String[] known) {
        for (int i = 0; i < known.length; i++) {
            if (known[i] == null) {
                known[i] = "ECI_ERR_" + i;
            }
        }
        return known;
    }
}

/*
 * Checks that ECIResource and EPIResource return message texts from their own bundles, and null
 * for an unknown or null key.
 */
package com.ibm.jakarta.connector2.cics.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ResourceTest {

    @Test
    void eciAndEpiMessagesComeFromTheirBundles() {
        // The expected texts hold no inserts, so the extra arguments leave them unchanged.
        assertEquals("CTG9703E No matching part was found for InteractionSpec property.",
                     ECIResource.get("CTG9703E", "commarea"));
        assertEquals("CTG9717E An exception occurred while updating part from InteractionSpec property.",
                     EPIResource.get("CTG9717E", "screen", "AID"));
        assertNull(ECIResource.get("CTG9799E", "x"));
        assertNull(EPIResource.get(null));
    }
}

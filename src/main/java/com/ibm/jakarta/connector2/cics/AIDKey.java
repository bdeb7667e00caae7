package com.ibm.jakarta.connector2.cics;

import com.ibm.ctg.epi.AID;

/**
 * Class to represent the AID key details.
 */
public final class AIDKey extends AID {

    /**
     * The notice is held only as a field; nothing in this class reads it.
     */
    static final String copyright_notice = "Licensed Materials - Property of Example Vendor " +
        "5724-I81,5655-Y20,5655-ZA1 (c) Copyright Example Vendor 2000, 2024 " +
        "All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with Example Vendor.";

    /**
     * Identifies the source of this class as a .java file
     * within the CICS Transaction Gateway product.
     */
    public final static String CLASS_VERSION = "@(#) java/com/ibm/jakarta/" +
        "connector2/cics/AIDKey.java, cd_gw_API_J2EE, c101-bsf " +
        "d1010-20250408-1235";

    /**
     * Enter key.
     */
    public final static AIDKey enter = new AIDKey("enter"); //$NON-NLS-1$

    /**
     * Clear key.
     */
    public final static AIDKey clear = new AIDKey("clear"); //$NON-NLS-1$


    /**
     * PA1 key.
     */
    public final static AIDKey PA1 = new AIDKey("PA1"); //$NON-NLS-1$

    /**
     * PA2 key.
     */
    public final static AIDKey PA2 = new AIDKey("PA2"); //$NON-NLS-1$

    /**
     * PA3 key.
     */
    public final static AIDKey PA3 = new AIDKey("PA3"); //$NON-NLS-1$


    /**
     * PF1 key.
     */
    public final static AIDKey PF1 = new AIDKey("PF1"); //$NON-NLS-1$

    /**
     * PF2 key.
     */
    public final static AIDKey PF2 = new AIDKey("PF2"); //$NON-NLS-1$

    /**
     * PF3 key.
     */
    public final static AIDKey PF3 = new AIDKey("PF3"); //$NON-NLS-1$

    /**
     * PF4 key.
     */
    public final static AIDKey PF4 = new AIDKey("PF4"); //$NON-NLS-1$

    /**
     * PF5 key.
     */
    public final static AIDKey PF5 = new AIDKey("PF5"); //$NON-NLS-1$

    /**
     * PF6 key.
     */
    public final static AIDKey PF6 = new AIDKey("PF6"); //$NON-NLS-1$

    /**
     * PF7 key.
     */
    public final static AIDKey PF7 = new AIDKey("PF7"); //$NON-NLS-1$

    /**
     * PF8 key.
     */
    public final static AIDKey PF8 = new AIDKey("PF8"); //$NON-NLS-1$

    /**
     * PF9 key.
     */
    public final static AIDKey PF9 = new AIDKey("PF9"); //$NON-NLS-1$

    /**
     * PF10 key.
     */
    public final static AIDKey PF10 = new AIDKey("PF10"); //$NON-NLS-1$

    /**
     * PF11 key.
     */
    public final static AIDKey PF11 = new AIDKey("PF11"); //$NON-NLS-1$

    /**
     * PF12 key.
     */
    public final static AIDKey PF12 = new AIDKey("PF12"); //$NON-NLS-1$

    /**
     * PF13 key.
     */
    public final static AIDKey PF13 = new AIDKey("PF13"); //$NON-NLS-1$

    /**
     * PF14 key.
     */
    public final static AIDKey PF14 = new AIDKey("PF14"); //$NON-NLS-1$

    /**
     * PF15 key.
     */
    public final static AIDKey PF15 = new AIDKey("PF15"); //$NON-NLS-1$

    /**
     * PF16 key.
     */
    public final static AIDKey PF16 = new AIDKey("PF16"); //$NON-NLS-1$

    /**
     * PF17 key.
     */
    public final static AIDKey PF17 = new AIDKey("PF17"); //$NON-NLS-1$

    /**
     * PF18 key.
     */
    public final static AIDKey PF18 = new AIDKey("PF18"); //$NON-NLS-1$

    /**
     * PF19 key.
     */
    public final static AIDKey PF19 = new AIDKey("PF19"); //$NON-NLS-1$

    /**
     * PF20 key.
     */
    public final static AIDKey PF20 = new AIDKey("PF20"); //$NON-NLS-1$

    /**
     * PF21 key.
     */
    public final static AIDKey PF21 = new AIDKey("PF21"); //$NON-NLS-1$

    /**
     * PF22 key.
     */
    public final static AIDKey PF22 = new AIDKey("PF22"); //$NON-NLS-1$

    /**
     * PF23 key.
     */
    public final static AIDKey PF23 = new AIDKey("PF23"); //$NON-NLS-1$

    /**
     * PF24 key.
     */
    public final static AIDKey PF24 = new AIDKey("PF24"); //$NON-NLS-1$


    /**
     * Construct a new AID key.
     *
     * @param name  name of the AID
     */
    public AIDKey(String name) {
        // Every public constant above is built through this constructor, each passing its key
        // label, such as "PF12" or "enter", unchanged to AID. The constructor is public, so
        // callers can create further keys with any name. Each such call makes a new object, so an
        // == test against a constant is true only for that constant's own instance.
        super(name);
    }

}

package com.ibm.jakarta.connector2.cics;

import com.ibm.ctg.security.SecureString;

import jakarta.resource.spi.ConnectionRequestInfo;

/**
 * This class provides accessor methods and <i>equals</i> and <i>hashCode</i>
 * methods that can be used to developed a Connection Manager.
 */
public class CICSConnectionRequestInfo implements ConnectionRequestInfo {
    /**
     * The copyright notice for this class.
     */
    static final String copyright_notice = "Licensed Materials - Property of Sample Vendor 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Sample Vendor 2000, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

    /** The version ID for the class. */
    public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/CICSConnectionRequestInfo.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235"; //$NON-NLS-1$
    
    /**
     * Every instance shares this hash. Hashed lookups therefore fall through to equals on every
     * probe. Any change must still give equal objects the same hash.
     */
    public static final int CCRI_HASHCODE = 5935;
	
    
    /** The user name. */
    private String userName;
    /** The user password. */
    private SecureString password;
    /** 
     * This flag is simply to ensure that the contents of
     * the String which holds the UserName
     * are only interned once. */
    private transient boolean interned;


    /**
     * Sets the user name.
     * 
     */
    public void setUserName(String newUser) {
        this.userName = newUser;
    } // setUserName

    /**
     * Returns the user name or <code>null</code> if it has not been set.
     * 
     */
    public String getUserName() {
        return userName;
    } // getUserName

    /**
     * Set's the user password.
     * 
     */
    public void setPassword(String newPass) {
        // Kept wrapped in a SecureString and unwrapped again on each getPassword call.
        this.password = new SecureString(newPass);
    } // setPassword

    /**
     * Returns the user password or an empty String if it has not been set.
     * 
     */
    public String getPassword() {
        // A password that was never set reads as "", so never-set and empty compare the same in
        // equals.
        String pass = "";
        if (password != null) {
            pass = password.getString();
        }
        return pass;
    } // getPassword

    /**
     * Determines whether this request info is equal to the passed in request
     * info for the purposes of connection sharing.
     * 
     * @param inObj
     *            The object to check for equality with this.
     * @return true if the <code>inObj</code> is equal to this. false otherwise
     */
    @Override
    public boolean equals(Object inObj) {
        boolean ret = false;

        // The same instance matches at once, before any interning work.
        if (inObj == this) {
            ret = true;
        }

        else if (inObj == null || this.getClass() != inObj.getClass()) {
            // The classes must match exactly, so a subclass instance never equals a base-class
            // instance.
            ret = false;
        } else { // the inObj != null && inObj.getClass == this.getClass
            String pass;

            // Check the passwords first

            /*
             * Basic check that the password isn't null ... a null password
             * field is not the same as a null SecureString field. If the
             * password has been set to null, it is the same thing as setting it
             * to "".
             */
            if (password == null) {
                pass = ""; // An empty String is not null.
            } else {
                pass = password.getString();
            }
            CICSConnectionRequestInfo inConnReq = (CICSConnectionRequestInfo) inObj;
            // We can make this a faster comparison since the Strings have
            // been interned.

            // pass is a local, so it is interned on every call. Interning lets the later !=
            // checks compare by identity. Equal text that was not interned on both sides would
            // compare unequal.
            if (null != pass) {
                pass = pass.intern();
            }

            /*
             * The flag 'interned' is simply to ensure that the contents of the
             * String which holds the UserName are only interned once.
             */
            if (!interned) {
                // Only switch once.
                if (null != userName) {
                    // The field itself is replaced by its interned copy, so the first equals call
                    // changes this object.
                    userName = userName.intern();
                }
                // Marks the interning as done so that later calls skip this block.
                interned = true;
            }

            String c_password = null;

            // Is Password null?
            if (null != inConnReq.getPassword()) {
                // The other object's values are interned on every call; its own flag is not
                // consulted.
                c_password = inConnReq.getPassword().intern();
            }

            // Matching passwords?
            if (pass != c_password) {
                // Identity comparison that relies on both strings having been interned above.
                ret = false;
            } else {
                String c_userName = null;

                // Are userNames null?
                if (null != inConnReq.getUserName()) {
                    c_userName = inConnReq.getUserName().intern();
                }

                // Matching userNames?
                if (userName != c_userName) {
                    // Two null user names count as a match.
                    ret = false;
                } else {
                    ret = true;
                }
            }
        }
        return ret;
    } // equals

    /**
     * Returns a hash code value for use during connection sharing.
     * 
     * @return the hashcode for this <code>ConnectionRequestInfo</code>.
     */
    @Override
    public int hashCode() {
        // Constant for all instances; see CCRI_HASHCODE.
        return CCRI_HASHCODE;
    } // hashCode
} // CICSConnectionRequestInfo

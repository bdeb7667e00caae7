package com.ibm.jakarta.connector2.cics;

import com.ibm.connector2.screen.ScreenException;

import jakarta.resource.cci.Record;

import java.util.Iterator;

/**
 * The interface is used to define a ScreenRecord that provides a way for
 * storing and retrieving Screen data for the EPI 3270 protocol.
 * 
 */
public interface EPIScreenRecord extends Record 
{

    static final String copyright_notice = "Licensed Materials - Property of Example Corp. 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Example Corp. 2001, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * class version
     */
    public final static String CLASS_VERSION =

		"@(#) java/com/ibm/jakarta/connector2/cics/EPIScreenRecord.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    /** 
     * Return the number of fields in this screen.
     *  
     * @return int 
     */
    public int getFieldCount();

    /** 
     * Get an Iterator to examine the fields in this screen.
     *  
     * @return Iterator The Iterator object 
     */
    public Iterator getFields();

    /** 
     * Return the depth of the screen.
     *  
     * @return int The depth of the screen.
     */ 
    public int getScreenDepth();

    /** 
     * Return the width of the screen.
     *  
     * @return int The width of the screen.
     */
    public int getScreenWidth();

    /** 
     * Get a particular field based on index.
     *  
     * @param index 
     *            The index of the field.
     * @return EPIFieldRecord The screen field
     * @exception ScreenException 
     */
    public EPIFieldRecord getField(int index) throws ScreenException;

} // end EPIScreenRecord Interface

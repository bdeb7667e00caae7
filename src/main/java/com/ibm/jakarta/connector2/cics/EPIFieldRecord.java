package com.ibm.jakarta.connector2.cics;

import com.ibm.connector2.screen.IExtendedAttributes;
import com.ibm.connector2.screen.ScreenException;

import jakarta.resource.cci.Record;

/**
 * com.ibm.jakarta.connector2.cics.EPIFieldRecord is the interface that the
 * application developer should implement to use with the CICS EPI Resource
 * Adapter. This interface extends both the IExtendedAttributes and the
 * jakarta.resource.cci.Record interfaces.
 */
public interface EPIFieldRecord extends IExtendedAttributes, Record {

	/**
	 * Interface fields are implicitly public static final, so this is visible through every
	 * implementing record.
	 */
	static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-Y20,5655-ZA1 (c) Copyright IBM Corp. 2001, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	public final static String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/EPIFieldRecord.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

	/**
	 * Appends text to the subject record.
	 * 
	 * @param text
	 *            - Text to append to the field record
	 * @throws ScreenException
	 *             if unable to access field
	 */
	public void appendText(String text) throws ScreenException;

	/**
	 * Method used to set the text in this fields record
	 * 
	 * @param text
	 *            - Text to replace that in the subject record
	 * @throws ScreenException
	 *             if unable to access field
	 */
	public void setText(String text) throws ScreenException;

	/**
	 * Method used to obtain the text from this fields record
	 * 
	 * @return text in the field
	 */
	public String getText();

	/**
	 * Method used to determine whether there is an attribute associated with
	 * this field record
	 * 
	 * @return true if there is an atttribute which is implicitly associated
	 */
	public boolean hasAttribute();

	/**
	 * Method used to determine the colour of the background
	 * 
	 * @return int denoting the colour of background to use
	 */
	public abstract int getBackGroundColor();

	/***************************************************************************
	 * Method used to determine the colour of the foreground text
	 * 
	 * @return int the colour of foreground text to use
	 **************************************************************************/
	public abstract int getForeGroundColor();

	/**
	 * Method used to determine the highlight to use.
	 * 
	 * @return the highlight to use
	 */
	public abstract int getHighlight();

	/**
	 * Method used to determine the start position of the field record.
	 * 
	 * @return the position along the screen
	 */
	public abstract int getTextPos();

	/**
	 * Method to get the row as an integer which the field associated with this
	 * record occupies on the return screen presentation.
	 * 
	 * @return int denoting the row
	 */
	public abstract int getTextRow();

	/**
	 * Method to get the column which the field associated with this record
	 * occupies on the return screen presentation.
	 * 
	 * @return int denoting the column
	 */
	public int getTextCol();

	/**
	 * Method used to determine the length of the text which could be input into
	 * the field.
	 * 
	 * @return the maximum number of characters which can be stored in the field.
	 */
	public abstract int getMaxTextLength();

	/****************************************************************************
	 * Method used to determine the level of transparency to use
	 * 
	 * @return the level of transparency
	 */
	public abstract int getTransparency();

	/**
	 * Returns a boolean determining whether the field should be displayed.
	 * 
	 * @return true if the field is to be displayed
	 */
	public abstract boolean isDisplay();

	/**
	 * Returns a boolean determining whether the field should be highIntensity.
	 * 
	 * @return true if the field is to be highIntensity
	 */
	public abstract boolean isHighIntensity();

	/**
	 * Returns whether this field has been modified.
	 * 
	 * @return true if the field was modified
	 */
	public abstract boolean isModified();

	/**
	 * Returns whether this field is numeric.
	 * 
	 * @return true if the field is to be numeric
	 */
	public abstract boolean isNumeric();

	/**
	 * Returns whether this field is protected.
	 * 
	 * @return true if the field is to be protected
	 */
	public abstract boolean isProtected();
}

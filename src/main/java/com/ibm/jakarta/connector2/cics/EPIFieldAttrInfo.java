package com.ibm.jakarta.connector2.cics;

import com.ibm.connector2.screen.IFieldAttrInfo;

/**
 * This class holds information about field attributes for the CICS EPI Adaptor.
 */
public class EPIFieldAttrInfo implements IFieldAttrInfo {
	
	/**
	 * Kept as a compiled constant so the notice travels with the class file; nothing in this class
	 * reads it.
	 */
	static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-Y20,5655-ZA1 (c) Copyright IBM Corp. 2001, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	public final static String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/EPIFieldAttrInfo.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

	private boolean modified = false;
	private boolean prot = false;
	private boolean numeric = false;
	/**
	 * penDetectable, the line flags, trigger, the mandatory flags and characterSet are left out of
	 * the constructor and equals; they are set only through their setters.
	 */
	private boolean penDetectable = false;
	private boolean display = false;
	private boolean highIntensity = false;
	private boolean underline = false;
	private boolean overline = false;
	private boolean leftline = false;
	private boolean rightline = false;
	private boolean trigger = false;
	private boolean mandatoryFill = false;
	private boolean mandatoryEntry = false;
	private int highlight = 0;
	private int trans = 0;
	private int foreColour = 0;
	private int backColour = 0;
	/**
	 * The int attributes are stored exactly as given; this class does no range checking or mapping
	 * of their values.
	 */
	private int characterSet = 0;

	/**
	 * Creates a new EPIFieldAttrInfo object and initialises its attributes.
	 * 
	 * @param isModified
	 * @param isProtected
	 * @param isNumeric
	 * @param isDisplay
	 * @param isHighIntens
	 * @param highlight
	 */
	public EPIFieldAttrInfo(boolean isModified, boolean isProtected,
			boolean isNumeric, boolean isDisplay, boolean isHighIntens,
			int highlight, int trans, int foreColor, int backColor) {
		// Goes through the setters rather than the fields, so a subclass overriding a setter also
		// sees constructor values.
		this.setModified(isModified);
		this.setProtected(isProtected);
		this.setNumeric(isNumeric);
		this.setDisplay(isDisplay);
		this.setHighIntensity(isHighIntens);
		this.setHighlight(highlight);
		this.setTransparency(trans);
		this.setForeGroundColor(foreColor);
		this.setBackGroundColor(backColor);
	}

	/**
	 * Creates and returns a copy of this object.
	 * 
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy is complete because every field is a primitive.
		return super.clone();
	}

	/**
	 * Indicates whether some other object is "equal to" this one.
	 * 
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EPIFieldAttrInfo)) {
			return false;
		}
		// Only the nine constructor attributes count. Objects that differ only in underline,
		// trigger, character set or similar compare equal.
		EPIFieldAttrInfo tmp = (EPIFieldAttrInfo) obj;

		// hashCode is not overridden here, so equal instances do not get equal hashes; do not use
		// this as a key in hash-based collections.
		if (this.modified != tmp.modified)
			return false;
		if (this.prot != tmp.prot)
			return false;
		if (this.numeric != tmp.numeric)
			return false;
		if (this.display != tmp.display)
			return false;
		if (this.highIntensity != tmp.highIntensity)
			return false;
		if (this.highlight != tmp.highlight)
			return false;
		if (trans != tmp.trans)
			return false;
		if (foreColour != tmp.foreColour)
			return false;
		if (backColour != tmp.backColour)
			return false;

		return true;
	}

	/**
	 * Returns the Background colour for this EPIFieldAttrInfo object.
	 * 
	 * @return Background colour as an int value.
	 */
	public int getBackGroundColor() {
		return backColour;
	}

	/**
	 * Returns the foreground colour for this EPIFieldAttrInfo object.
	 * 
	 * @return Foreground colour as an int value.
	 */
	public int getForeGroundColor() {
		return foreColour;
	}

	/**
	 * Returns the highlight for this EPIFieldAttrInfo object.
	 * 
	 * @return highlight value as an int.
	 */
	public int getHighLight() {
		return highlight;
	}

	/**
	 * Returns the transparency for this EPIFieldAttrInfo object.
	 * 
	 * @return transparency value as an int.
	 */
	public int getTransparency() {
		return trans;
	}

	/**
	 * Returns whether this EPIFieldAttrInfo object has display flag set.
	 * 
	 * @return true or false
	 */
	public boolean isDisplay() {
		return display;
	}

	/**
	 * Returns whether this EPIFieldAttrInfo object has high intensity flag.
	 * 
	 * @return true or false
	 */
	public boolean isHighIntensity() {
		return highIntensity;
	}

	/**
	 * Returns whether this EPIFieldAttrInfo has modified flag.
	 * 
	 * @return true with modified flag
	 * @return false if not modified flag.
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * Returns whether this EPIFieldAttrInfo is Numeric.
	 * 
	 * @return true or false
	 */
	public boolean isNumeric() {
		return numeric;
	}

	/**
	 * Returns whether this EPIFieldAttrInfo is Pen Detectable.
	 * 
	 * <p>
	 * This is not currently used.
	 * 
	 * @return true or false
	 */
	public boolean isPenDetectable() {
		// Nothing in this class sets this flag, so it is always false.
		return penDetectable;
	}

	/**
	 * Returns whether this EPIFieldAttrInfo is protected.
	 * 
	 * @return true If the Protected flag is set
	 * @return false If the Protected flag is not set
	 */
	public boolean isProtected() {
		return prot;
	}

	/**
	 * Set the EPIFieldAttrInfo modified flag.
	 * 
	 * @param flag
	 */
	public void setModified(boolean flag) {
		modified = flag;
	}

	/**
	 * Returns whether this EPIFieldAttrInfo has the &quot;Mandatory Entry&quot;
	 * flag is set.
	 * 
	 * @return True if the flag is set
	 * @return False if the flag is not set
	 */
	public boolean isMandatoryEntry() {
		return mandatoryEntry;
	}

	/**
	 * Returns whether this EPIFieldAttrInfo has the &quot;Mandatory Fill&quot;
	 * flag is set.
	 * 
	 * @return True if the flag is set
	 * @return False if the flag is not set
	 */
	public boolean isMandatoryFill() {
		return mandatoryFill;
	}

	/**
	 * Returns whether this EPIFieldAttrInfo has the trigger
	 * flag is set.
	 * 
	 * @return True if the flag is set
	 * @return False if the flag is not set
	 */
	public boolean isTrigger() {
		return trigger;
	}

	/**
	 * Returns the character set being used for this EPIFieldAttrInfo object.
	 * 
	 * @return the character set as an integer.
	 */
	public int getCharacterSet() {
		return characterSet;
	}

	/**
	 * Returns whether this EPIFieldAttrInfo has an underline.
	 * 
	 * @return True if the underline flag is set
	 * @return False if the underline flag is not set
	 */
	public boolean isUnderline() {
		return underline;
	}

	/**
	 * Returns whether this EPIFieldAttrInfo has an overline.
	 * 
	 * @return True if the overline flag is set
	 * @return False if the overline flag is not set
	 */
	public boolean isOverline() {
		return overline;
	}

	/**
	 * Returns whether this EPIFieldAttrInfo has a rightline.
	 * 
	 * @return True if the rightline flag is set
	 * @return False if the rightline flag is not set
	 */
	public boolean isRightline() {
		return rightline;
	}

	/**
	 * Returns whether this EPIFieldAttrInfo has a leftline.
	 * 
	 * @return True if the leftline flag is set
	 * @return False if the leftline flag is not set
	 */
	public boolean isLeftline() {
		return leftline;
	}

	/**
	 * Sets this EPIFieldAttrInfo object&apos;s background colour to that of an integer.
	 * 
	 * @param colour
	 *            - The new background colour
	 */
	public void setBackGroundColor(int colour) {
		backColour = colour;
	}

	/**
	 * Sets the field attribute&apos;s display flag.
	 * 
	 * @param flag
	 *            - The new value of the display flag
	 */
	public void setDisplay(boolean flag) {
		display = flag;
	}

	/**
	 * Sets this EPIFieldAttrInfo object&apos;s foreground colour to that of an integer.
	 * 
	 * @param colour
	 *            - The new foreground colour
	 */
	public void setForeGroundColor(int colour) {
		foreColour = colour;
	}

	/**
	 * Sets this EPIFieldAttrInfo object&apos;s highIntensity flag to that of passed in
	 * new boolean.
	 * 
	 * @param flag
	 *            - the new value of the highIntensity flag for this
	 *            EPIFieldAttrInfo.
	 */
	public void setHighIntensity(boolean flag) {
		highIntensity = flag;
	}

	/**
	 * Sets this EPIFieldAttrInfo object&apos;s highlight flag to that of an integer
	 * new Highlight.
	 * 
	 * @param newHighlight
	 */
	public void setHighlight(int newHighlight) {
		highlight = newHighlight;
	}

	/**
	 * Sets this EPIFieldAttrInfo object&apos;s Numeric flag to that of a boolean
	 * flag.
	 * 
	 * @param flag
	 */
	public void setNumeric(boolean flag) {
		numeric = flag;
	}

	/**
	 * Sets this EPIFieldAttrInfo object&apos;s protected flag to that of a boolean
	 * flag.
	 * 
	 * @param flag
	 */
	public void setProtected(boolean flag) {
		prot = flag;
	}

	/**
	 * Sets this EPIFieldAttrInfo object&apos;s transparency to that of an integer.
	 * 
	 * @param newTrans
	 */
	public void setTransparency(int newTrans) {
		trans = newTrans;
	}

	/**
	 * Sets this EPIFieldAttrInfo object&apos;s &quot;Mandatory Entry&quot; flag.
	 * 
	 * @param flag
	 *            - new value of flag
	 */
	public void setMandatoryEntry(boolean flag) {
		mandatoryEntry = flag;
	}

	/**
	 * Sets this EPIFieldAttrInfo object&apos;s &quot;Mandatory Fill&quot; flag.
	 * 
	 * @param flag
	 *            - new value of flag
	 */
	public void setMandatoryFill(boolean flag) {
		mandatoryFill = flag;
	}

	/**
	 * Sets this EPIFieldAttrInfo object&apos;s trigger flag.
	 * 
	 * @param flag
	 *            - new value of flag
	 */
	public void setTrigger(boolean flag) {
		trigger = flag;
	}

	/**
	 * Sets the character set being used for this EPIFieldAttrInfo object.
	 * 
	 * @param newSet
	 *            - character set as integer value
	 */
	public void setCharacterSet(int newSet) {
		characterSet = newSet;
	}

	/**
	 * Sets EPIFieldAttrInfo&apos;s underline flag.
	 * 
	 * @param flag
	 *            - new value of flag
	 */
	public void setUnderline(boolean flag) {
		underline = flag;
	}

	/**
	 * Sets EPIFieldAttrInfo&apos;s overline flag.
	 * 
	 * @param flag
	 *            - new value of flag
	 */
	public void setOverline(boolean flag) {
		overline = flag;
	}

	/**
	 * Sets EPIFieldAttrInfo&apos;s rightline flag.
	 * 
	 * @param flag
	 *            - new value of flag
	 */
	public void setRightline(boolean flag) {
		rightline = flag;
	}

	/**
	 * Set this EPIFieldAttrInfo object&apos;s leftline flag.
	 * 
	 * @param flag
	 *            - new value of flag
	 */
	public void setLeftline(boolean flag) {
		leftline = flag;
	}
}

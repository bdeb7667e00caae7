package com.ibm.jakarta.connector2.cics;

import com.ibm.connector2.screen.IFieldData;

import java.util.Objects;

/**
 * Holds information describing a CICS field.
 */
public class EPIFieldData implements IFieldData {
	
	/**
	 * Kept as a compiled constant so the notice travels with the class file; nothing in this class
	 * reads it.
	 */
	static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-Y20,5655-ZA1 (c) Copyright IBM Corp. 2001, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	public final static String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/EPIFieldData.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

	private String name;
	private String text;
	private int pos;
	private int maxLength;

	/**
	 * Creates a new EPIFieldData object and initialises its name, value, start
	 * position and length attributes.
	 */
	public EPIFieldData(String name, String text, int pos, int maxLength) {
		this.name = name;
		this.text = text;
		this.pos = pos;
		this.maxLength = maxLength;
	}

	/**
	 * Creates and returns a copy of this object.
	 * 
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy shares the String fields, which is enough because String is immutable.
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
		if (!(obj instanceof EPIFieldData)) {
			return false;
		}
		EPIFieldData tmp = (EPIFieldData) obj;

		// A null name or text, as the adapter builds field data without a symbolic name, equals
		// only a null one.
		if (Objects.equals(this.name, tmp.name) && Objects.equals(this.text, tmp.text)
				&& this.pos == tmp.pos && this.maxLength == tmp.maxLength) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a hash code of the values that equals compares.
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return Objects.hash(name, text, pos, maxLength);
	}

	/**
	 * Returns the name of the field.
	 * 
	 * @return name - The name of the field
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the text value of the field.
	 * 
	 * @return text - the value text of the field.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Returns the start position of the field.
	 * 
	 * @return pos - The start position (in bytes) of the field
	 */
	public int getPos() {
		return pos;
	}

	/**
	 * Returns the maximum length of the field.
	 * 
	 * @return maxLength - The length (in bytes) of the field
	 */
	public int getMaxLength() {
		return maxLength;
	}
}

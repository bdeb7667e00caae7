package com.ibm.jakarta.connector2.cics;

import com.ibm.connector2.screen.IScreenInfo;

/**
 * Contains information about the properties and the contents of a screen.
 *  
 *
 */
public class EPIScreenInfo implements IScreenInfo 
{

	/**
	 * Immutable after construction except through clone; highlight is always true because nothing
	 * ever assigns it.
	 */
	static final	String copyright_notice = "Licensed Materials - Property of Example Corp. 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Example Corp. 2001, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

//Class Version Variable

 public final static String CLASS_VERSION =

		"@(#) java/com/ibm/jakarta/connector2/cics/EPIScreenInfo.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    
	/**
	 * Not validated: the constructor stores zero or negative values as given.
	 */
	private int		fldCount;			// total number of fields on the screen

	private int		width; 				// screen width
	
	private int		depth; 				// screen depth
	
   	private boolean highlight = true; 	// does screen support extended highlighting attributes ?

	/**
	 * Constructor.
	 * <p>
	 * Constructs and returns an IScreenInfo object for use by the Screenable
	 * object.
	 * 
	 * Description: EPI implementation of IScreenInfo object
	 * 
	 * @param depth
	 *            - depth of screen
	 * @param width
	 *            - width of screen
	 *            @param fieldCount     number of fields on screen
	 * 
	 */

	public EPIScreenInfo (int depth, int width, int fieldCount) {

		this.depth = depth;
		this.width  = width;
		this.fldCount = fieldCount;

	}

	/**
	 * The CICS emulated clone support
	 * 
	 * 
	 */

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy is enough because every field is a primitive.
		return super.clone();
	}

	/**
	 * Compare Screen info
	 * 
	 * @param o    The other screen info object
	 * @return boolean True if the screen info objects are equal
	 */
	@Override
	public boolean equals(Object o) {
		// Equality uses field count, width and depth only; highlight is left out because it is
		// always true.
		if (o == null)
			return false;
		if (this == o)
			return true;
		if ((o instanceof EPIScreenInfo) == false)
			return false;		
		EPIScreenInfo tmp = (EPIScreenInfo) o;
		if (fldCount != tmp.fldCount)
			return false;
		if (width != tmp.width)
			return false;
		if (depth != tmp.depth)
			return false;
		return true;
	}

	/**
	 * Hash code of the values that equals compares.
	 * 
	 * @return An int representing the hash value.
	 */
	@Override
	public int hashCode() {
		return (fldCount * 31 + width) * 31 + depth;
	}

	/**
	 * Specifies the number of rows (height) on the screen.
	 * 
	 * @return the number of rows in the screen
	 */

	@Override
	public int getDepth() {
		return depth;
	}

	/**
	 * Returns the number of columns (width) in the screen.
	 * 
	 * @return the number of columns in the screen
	 */

	@Override
	public int getWidth() {
		return width;
	}

	/**
	 * Returns the number of fields in the screen.
	 * 
	 * @return the number of fields in the screen
	 */

	@Override
	public int getFieldCount() {
		return fldCount;
	}

	/**
	 * Returns whether screen supports extended highlighting attributes
	 * 
	 * @return true if the screen supports extended highlighting attributes
	 */

	public boolean supportsHighlighting() {
		return highlight;
	}

	/**
	 * Returns default screen foreground color.
	 * 
	 * @return the default foreground color
	 */

	public int getDefaultForegroundColor() 
	{
            //For EPI only one value for the default forground color.

		return 0;
	}

	/**
	 * Returns default screen background color.
	 * 
	 * @return the default background color
	 */

	public int getDefaultBackgroundColor() 
	{
            //For EPI only one value for the default background color.

		return 0;
	}

	/**
	 * Returns default screen character set.
	 * 
	 * @return the default character set
	 */

	public int getDefaultCharSet() 
	{
            //For EPI only one value for the default character set.

		return 0;
	}

}

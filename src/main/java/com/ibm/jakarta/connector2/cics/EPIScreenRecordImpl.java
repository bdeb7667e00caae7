package com.ibm.jakarta.connector2.cics;

import com.ibm.connector2.screen.IFieldAttrInfo;
import com.ibm.connector2.screen.IFieldData;
import com.ibm.connector2.screen.IScreenInfo;
import com.ibm.connector2.screen.IScreenable;
import com.ibm.connector2.screen.ITextAttrInfo;
import com.ibm.connector2.screen.ScreenException;

import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

/**
 * The EPIScreenRecordImpl class defines a screen data class that provides
 * common screen definitions for the EPI protocol.
 * 
 */
public class EPIScreenRecordImpl implements IScreenable, EPIScreenRecord {

	/**
	 * Fields are numbered from one for callers but stored from index zero, and fldCounter is the
	 * number of real entries; the vector holds exactly those entries.
	 */
	static final String copyright_notice = "Licensed Materials - Property of Example Corp. 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Example Corp. 2001, 2025 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/** class version */
	public final static String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/EPIScreenRecordImpl.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

	private String screenId; // name of screen

	private int scrDepth; // depth of the screen in rows

	private int scrWidth; // width of the screen in columns

	/**
	 * Count of fields actually built; getField and getFieldCount use this.
	 */
	private int fldCounter; // number of fields built into the array

	/**
	 * When true, buildField only updates text of existing fields and never adds new ones.
	 */
	private boolean updateMode; // screen is in update mode

	// array of EPIFieldRecord objects
	private Vector fields = new Vector();

	// List of modified fields
	private Vector modifiedFields = new Vector();

	// Contains the "Type" name for the record.
	private String recordName = "com.ibm.connector2.cics.EPIScreenRecordImpl";

	// Contains the short desc. for the record.
	private String recordDesc = "Record for use with the CICS EPI Resource Adapter";

	// autogrowth field for number of fields in a screen
	private static final int FIELD_INCREMENT = 10;

	/**
	 * Return the RecordName
	 */
	public String getRecordName() {
		return recordName;
	}

	/**
	 * Set the RecordName of the child class
	 */
	public void setRecordName(String newName) {
		recordName = newName;
	}

	/**
	 * Set the Description of the child class
	 */
	public void setRecordShortDescription(String newDesc) {
		recordDesc = newDesc;
	}

	/**
	 * Get the Description of the child class
	 */
	public String getRecordShortDescription() {
		return recordDesc;
	}

	/**
	 * The CICS emulated clone support
	 * 
	 * 
	 */

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Deep copy: each field record is cloned so edits on the copy do not reach the original's
		// fields.
		EPIScreenRecordImpl newobj = (EPIScreenRecordImpl) super.clone();
		newobj.fields = new Vector(fields);
		newobj.modifiedFields = new Vector(modifiedFields);
		// Every slot holds a field: the vector is only ever grown to the number of fields built.
		for (int i = 0; i < fields.size(); i++) {
			EPIFieldRecordImpl fld = (EPIFieldRecordImpl) fields.elementAt(i);
			newobj.fields.setElementAt(fld.clone(), i);
		}
		newobj.screenId = screenId;
		newobj.scrDepth = scrDepth;
		newobj.scrWidth = scrWidth;
		newobj.fldCounter = fldCounter;
		newobj.updateMode = updateMode;
		// Modified fields are cloned separately, so they are distinct objects from the clones in
		// fields, not shared with them.
		for (int i = 0; i < modifiedFields.size(); i++) {
			EPIFieldRecordImpl fld = (EPIFieldRecordImpl) modifiedFields.elementAt(i);
			newobj.modifiedFields.setElementAt(fld.clone(), i);
		}
		return newobj;
	}

	/**
	 * Compare Screen object
	 * 
	 * @param o  The other Screen object
	 * @return boolean True if the screen objects are equal
	 */
	@Override
	public boolean equals(Object o) {

		if (o == null)
			return false;
		if (this == o)
			return true;
		if ((o instanceof EPIScreenRecordImpl) == false)
			return false;
		EPIScreenRecordImpl tmp = (EPIScreenRecordImpl) o;

		// screenId is compared because hashCode uses it, so equal records hash alike.
		if (!Objects.equals(screenId, tmp.screenId))
			return false;
		if (scrDepth != tmp.scrDepth)
			return false;
		if (scrWidth != tmp.scrWidth)
			return false;
		if (fldCounter != tmp.fldCounter)
			return false;

		// Vector equality compares element by element.
		if (!fields.equals(tmp.fields))
			return false;

		return true;
	}

	/**
	 * Get the Screen ID associated with the record.
	 * 
	 * @see com.ibm.connector2.screen.IScreenable#getScreenId()
	 * @return String - unique screen identifier
	 */

	@Override
	public String getScreenId() {
		return screenId;
	}

	/**
	 * Set the Screen ID associated with the record.
	 * 
	 * @see com.ibm.connector2.screen.IScreenable#setScreenId(String)
	 * 
	 * @param scrId
	 *            Identification in the client/server pair
	 */

	@Override
	public void setScreenId(String scrId) {
		screenId = scrId;
	}

	/**
	 * Called before the fields of a screen are built.
	 * <p>
	 * 
	 * On a full refresh the screen size is taken from the screen info and all
	 * fields are cleared. Otherwise the record is put into update mode, in which
	 * the existing fields are updated by position.
	 * 
	 * @param scrInf
	 *            The screen information (depth, width and field count).
	 * @param fullRefresh
	 *            True indicates a full refresh so all fields are to be
	 *            rebuilt; false indicates an update of existing fields.
	 * @see IScreenable#beginBuild
	 */

	@Override
	public void beginBuild(IScreenInfo scrInf, boolean fullRefresh) {
		// A full refresh resets size and fields; otherwise only the mode changes and existing
		// fields are kept for update by position.
		if (fullRefresh == true) {
			scrDepth = scrInf.getDepth();
			scrWidth = scrInf.getWidth();

			// Check if the field count was set for this object.
			int fieldCount = scrInf.getFieldCount();

			fields.clear();

			// Pre-sizing reserves capacity for the expected count, e.g. 12 fields, without
			// adding slots; buildField then adds the fields in order.
			if (fieldCount > 0)
				fields.ensureCapacity(fieldCount); // This allocates space if
			// possible.

			fldCounter = 0;
			// Leaving update mode is needed so the next buildField calls append instead of
			// matching positions.
			updateMode = false;
		} else {
			// Allows the update list to be available for later processing.
			updateMode = true;
		}
	}

	/**
	 * Called for each field while a screen is built.
	 * <p>
	 * 
	 * After a full refresh the fields are added sequentially. In update mode
	 * the text of the existing field at the same start position is replaced.
	 * 
	 * @param fldInfo
	 *            field data to be added to the screen object
	 * @param fieldAttrs
	 *            The field attribute values.
	 * @param textAttrs
	 *            The field text attribute values (e.g., color, highlighting,
	 *            etc.)
	 * @exception com.ibm.connector2.screen.ScreenException
	 * @see IScreenable#buildField
	 */

	@Override
	public void buildField(IFieldData fldInfo, IFieldAttrInfo fieldAttrs,
			ITextAttrInfo textAttrs) throws ScreenException {
		// Start position is the key that links a field in update mode to the field built on the
		// full refresh.
		int position = fldInfo.getPos();
		if (!updateMode) {
			fldCounter++;
			EPIFieldRecord field = new EPIFieldRecordImpl(position, scrDepth,
					scrWidth, fldInfo.getText(), fldInfo.getMaxLength(),
					fieldAttrs);

			// Capacity grows ahead of need: if the 13th field arrives with capacity 12, room for
			// 23 is reserved.
			if (fldCounter > fields.capacity()) {
				fields.ensureCapacity(fldCounter + FIELD_INCREMENT);
			}

			// Field n goes at index n-1.
			fields.add(field);
		} else {
			// Update the text of the field at this position
			Iterator it = this.getFields();
			// Every field whose start position matches is updated; if none match the text is
			// dropped without error.
			while (it.hasNext()) {
				// The iterator covers the whole vector, which holds only built fields.
				EPIFieldRecordImpl field = (EPIFieldRecordImpl) it.next();
				if (field.getStartPos() == position) {
					field.setTextPriv(fldInfo.getText());
				}
			}
		}
	}

	/**
	 * Called after all fields of the screen have been built. Nothing is done
	 * here.
	 * 
	 * @see IScreenable#endBuild
	 */

	@Override
	public void endBuild() {

	}

	/**
	 * Get an Iterator to examine the fields in this screen.
	 * 
	 * @return The Iterator object
	 */
	@Override
	public Iterator getFields() {
		// The iterator returns the fldCounter fields built, and nothing more.
		return fields.iterator();
	}

	/**
	 * Get an Iterator to examine the modifiedFields in this screen
	 * 
	 * @return The Iterator object
	 */
	@Override
	public Iterator getModifiedFields() {

		// Clear the Vector
		modifiedFields.clear();

		// Set the current modified fields in the Vector
		for (int i = 0; i < fields.size(); i++) {
			// The list is rebuilt on every call, so earlier iterators see it change.
			EPIFieldRecord fr = (EPIFieldRecord) fields.elementAt(i);
			if (fr.isModified())
				modifiedFields.addElement(fr);
		}
		return modifiedFields.iterator();
	}

	/**
	 * Return the field based on the index.
	 *  
	 * @param index 
	 * 	         The one-based index of the field to retrieve.
	 * @return EPIFieldRecord The field.
	 */
	@Override
	public EPIFieldRecord getField(int index) throws ScreenException {
		// An index of zero or less, or past the last field, is the screen exception.
		if (index < 1 || index > fldCounter)
			throw new com.ibm.connector2.screen.IndexOutOfBoundsException();
		// adjust to zero based index
		else
			return (EPIFieldRecord) fields.elementAt(index - 1);
	}

	/**
	 * Returns the number of columns (width) in the screen.
	 * 
	 * @return the number of columns in the screen
	 */

	@Override
	public int getScreenWidth() {
		return scrWidth;
	}

	/**
	 * Specifies the number of rows (height) on the screen.
	 * 
	 * @return the number of rows in the screen
	 */

	@Override
	public int getScreenDepth() {
		return scrDepth;
	}

	/**
	 * Return the number of fields in this screen.
	 * 
	 * @return int
	 */
	@Override
	public int getFieldCount() {
		return fldCounter;
	}

	/**
	 * Hash code support, based on the screen ID if one is set.
	 * 
	 * @return An int representing the hash value.
	 * 
	 */
	@Override
	public int hashCode() {
		// Falls back to a constant hash when no screen id is set, so all such records share one
		// bucket.
		if (screenId != null) {
			return screenId.hashCode();
		}
		return "EPIScreenRecordImpl".hashCode();
	}

}

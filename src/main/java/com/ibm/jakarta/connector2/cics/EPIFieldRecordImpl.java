package com.ibm.jakarta.connector2.cics;

import com.ibm.connector2.screen.FieldProtectedException;
import com.ibm.connector2.screen.FieldTextOverflowException;
import com.ibm.connector2.screen.IFieldAttrInfo;
import com.ibm.connector2.screen.IFieldInfo;
import com.ibm.connector2.screen.ScreenException;

import java.io.Serializable;

/**
 * A single field of a screen record; when fieldAttrs is null the field keeps its own modified flag
 * and answers attribute queries with fixed defaults.
 */
public class EPIFieldRecordImpl implements EPIFieldRecord, IFieldInfo, Serializable
{
   /** copyright notice. */
   static final String copyright_notice = "Licensed Materials - Property of IBM " + //$NON-NLS-1$
           "5724-I81,5655-Y20,5655-ZA1 " + //$NON-NLS-1$
           "(c) Copyright IBM Corp. 2001, 2025 " + //$NON-NLS-1$
           "All Rights Reserved. " + //$NON-NLS-1$
           "US Government Users Restricted Rights - " + //$NON-NLS-1$
           "Use, duplication or disclosure restricted by " + //$NON-NLS-1$
           "GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

   /* THIS MUST BE THE LAST CONSTANT IN THIS CLASS FILE !! */
   public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/EPIFieldRecordImpl.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235"; //$NON-NLS-1$

   /** Field Text. */
   private String text;
   /** Field Attributes. */
   private IFieldAttrInfo fieldAttrs;
   /** Field Max Text Length. */
   private int maxLength;
   /** Field Position in Screen. */
   private int fieldPos;
   /** Screen Size. */
   private int scrPos;
   /** Screen Text Row. */
   private int textRow = -1;
   /** Screen Text Column. */
   private int textCol = -1;
   /** Screen Width. */
   private int scrWidth;
   /** Is Modified Flag for fields with no attributes. */
   private boolean modified;
   /** Record name */
   private String recordName = "com.ibm.connector2.cics.EPIFieldRecordImpl"; //$NON-NLS-1$
   /** Record description */
   private String recordDesc = "Record held within EPIScreenRecord Instances"; //$NON-NLS-1$

   /**
    * Constructor for EPIFieldRecordImpl.
    * @param position position on screen of this field
    * @param depth screen depth
    * @param width screen width
    * @param text field text
    * @param maximumLength max length of field text
    * @param fieldAttributes field attributes
    */
   public EPIFieldRecordImpl(int position, int depth, int width, String text,
                             int maximumLength, IFieldAttrInfo fieldAttributes
                            ) throws ScreenException
   {
      // The length check runs before any field is set, so an oversized text leaves no partly built
      // record; a null text throws NullPointerException here.
      if (text.length() > maximumLength)
      {
         throw new FieldTextOverflowException();
      }
      fieldPos = position;
      this.text = text;
      this.maxLength = maximumLength;
      this.fieldAttrs = fieldAttributes;
      // scrPos holds the total cell count of the screen, e.g. depth 24 and width 80 give 1920, and
      // is used to wrap text positions past the last cell.
      this.scrPos = (depth * width);
      this.scrWidth = width;
   }

   /**
    * Returns the name of this Record -- the name associated with a
    * RecordElement. 
    * @return - name of the record
    */
   public String getRecordName()
   {
      return recordName;
   }

   /**
    * @param newName the name of the Record; 
    */
   public void setRecordName(String newName)
   {
      recordName = newName;
   }

   /**
    * @param newDesc the short description of the Record
    */
   public void setRecordShortDescription(String newDesc)
   {
      recordDesc = newDesc;
   }

   /**
    * @return the short description of this Record
    */
   public String getRecordShortDescription()
   {
      return recordDesc;
   }

   /**
    * Provides an identical copy of this object. This is a deep cloning operation.
    * The cloned object can be modified without affecting the original one.
    * @exception CloneNotSupportedException if there was a problem cloning this object.
    * @return Object a clone of this Object.
    */
   public Object clone() throws CloneNotSupportedException
   {
      // Do a shallow copy first so that all primitives are copied
      EPIFieldRecordImpl newType = (EPIFieldRecordImpl)super.clone();

      // Now do a deep clone of references.
      if (fieldAttrs != null)
      {
         // Only the attributes are copied deeply; text is an immutable String and can be shared.
         newType.fieldAttrs = (IFieldAttrInfo)fieldAttrs.clone();
      }

      return newType;
   }

   /**
    * Compares this <code>Record</code> instance with another.
    * @param obj an <code>Object</code> being compared for equality.
    * @return <code>true</code> if the object being passed in is
    * equivalent to this instance, <code>false</code> otherwise.
    */
   public boolean equals(Object obj)
   {
      if (obj == null)
      {
         return false;
      }
      if (this == obj)
      {
         return true;
      }
      // Now we have to test them all for equality -- yuck.
      if (!(obj instanceof EPIFieldRecordImpl))
      {
         return false;
      }
      EPIFieldRecordImpl tmp = (EPIFieldRecordImpl)obj;
      // A null text in this record throws NullPointerException here; scrPos and scrWidth are not
      // compared, so records on screens of different sizes can be equal.
      if (!text.equals(tmp.text))
      {
         return false;
      }
      if (fieldAttrs == null ? tmp.fieldAttrs != null : !fieldAttrs.equals(tmp.fieldAttrs))
      {
         return false;
      }
      if ((maxLength != tmp.maxLength) || (fieldPos != tmp.fieldPos))
      {
         return false;
      }
      if (modified != tmp.modified)
      {
         return false;
      }

      return true;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#appendText(java.lang.String)
    */
   public void appendText(String newText) throws ScreenException
   {
      if (isProtected())
      {
         throw new FieldProtectedException();
      }
      // The appended text must still fit in the field.
      if ((newText.length() + text.length()) > getMaxTextLength())
      {
         throw new FieldTextOverflowException();
      }
      text = text.concat(newText);
      // The modified mark goes to the attributes when present, matching where isModified reads it.
      if (fieldAttrs != null)
      {
         fieldAttrs.setModified(true);
      }
      else
      {
         modified = true;
      }
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#hasAttribute()
    */
   public boolean hasAttribute()
   {
      if (fieldAttrs != null)
      {
         return true;
      }
      return false;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#getBackGroundColor()
    */
   public int getBackGroundColor()
   {
      if (fieldAttrs != null)
      {
         return fieldAttrs.getBackGroundColor();
      }
      return 0;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#getForeGroundColor()
    */
   public int getForeGroundColor()
   {
      if (fieldAttrs != null)
      {
         return fieldAttrs.getForeGroundColor();
      }
      return 0;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#getHighlight()
    */
   public int getHighlight()
   {
      if (fieldAttrs != null)
      {
         return fieldAttrs.getHighLight();
      }
      return 0;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#getMaxTextLength()
    */
   public int getMaxTextLength()
   {
      // A field with attributes gives up one cell, so maxLength 10 allows only 9 characters of
      // text.
      if (hasAttribute())
      {
         return maxLength -1;
      }
      return maxLength;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#getTextCol()
    */
   public int getTextCol()
   {
      if (textCol == -1)
      {
         calculateTextRowCol();
      }
      return textCol;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#getTextPos()
    */
   public int getTextPos()
   {
      if (hasAttribute())
      {
         int tryPos = (fieldPos +1);
         // The text starts one cell after the attribute position, wrapping to 0 when the field
         // starts on the last cell: with scrPos 1920, fieldPos 1919 gives 0.
         return (tryPos >= scrPos ? (tryPos - scrPos) : tryPos);
      }
      return fieldPos;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#getTextRow()
    */
   public int getTextRow()
   {
      if (textRow == -1)
      {
         calculateTextRowCol();
      }
      return textRow;
   }

   /**
    * Results are cached in textRow and textCol, so a later change to fieldPos or fieldAttrs would
    * not be reflected; rows and columns are 1-based.
    */
   private void calculateTextRowCol()
   {
      int position = getTextPos();
      // With width 80, position 81 gives column 2 and row 2.
      textCol = (position % scrWidth) + 1;
      textRow = (position / scrWidth) + 1;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#getText()
    */
   public String getText()
   {
      return text;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#getTransparency()
    */
   public int getTransparency()
   {
      if (fieldAttrs != null)
      {
         return fieldAttrs.getTransparency();
      }
      return 0;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#isDisplay()
    */
   public boolean isDisplay()
   {
      if (fieldAttrs != null)
      {
         return fieldAttrs.isDisplay();
      }
      return true;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#isHighIntensity()
    */
   public boolean isHighIntensity()
   {
      if (fieldAttrs != null)
      {
         return fieldAttrs.isHighIntensity();
      }

      return false;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#isModified()
    */
   public boolean isModified()
   {
      if (fieldAttrs != null)
      {
         return fieldAttrs.isModified();
      }

      return modified;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#isNumeric()
    */
   public boolean isNumeric()
   {
      if (fieldAttrs != null)
      {
         return fieldAttrs.isNumeric();
      }
      return false;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#isProtected()
    */
   public boolean isProtected()
   {
      if (fieldAttrs != null)
      {
         return fieldAttrs.isProtected();
      }
      return false;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#setText(java.lang.String)
    */
   public void setText(String newText) throws ScreenException
   {
      if (isProtected())
      {
         throw new FieldProtectedException();
      }
      if (newText.length() > getMaxTextLength())
      {
         throw new FieldTextOverflowException();
      }
      text = newText;
      if (fieldAttrs != null)
      {
         fieldAttrs.setModified(true);
      }
      else
      {
         modified = true;
      }
   }

   /**
    * Sets text without the protection check and without marking the field modified, for
    * package-internal updates.
    */
   void setTextPriv(String newText) throws ScreenException
   {
      if (newText.length() > getMaxTextLength())
      {
         throw new FieldTextOverflowException();
      }
      text = newText;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#getStartCol()
    */
   public int getStartCol()
   {
      // Start row and column use the attribute position itself, unlike getTextRow and getTextCol
      // which use the text position.
      return (fieldPos % scrWidth) + 1;
   }

   /**
    * @return the position of this field on the screen.
    */
   public int getStartPos()
   {
      return fieldPos;
   }

   /**
    * @see com.ibm.connector2.screen.IFieldInfo#getStartRow()
    */
   public int getStartRow()
   {
      return (fieldPos / scrWidth) + 1;
   }

   /**
    * @return an empty name.
    */
   public String getName()
   {
      return "";
   }

   /**
    * The hashcode is the field position, which equals compares.
    * @return int fieldPos
    */
   public int hashCode()
   {
      // Records that are equal share fieldPos, whatever the size of their screens.
      return fieldPos;
   }
}

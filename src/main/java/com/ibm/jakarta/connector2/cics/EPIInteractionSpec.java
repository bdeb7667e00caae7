package com.ibm.jakarta.connector2.cics;

import com.ibm.ctg.epi.AID;

/**
 * Holds the settings for one EPI call; public setters fire property change events, while screen
 * size, termId and map names are set only within the package.
 */
public final class EPIInteractionSpec extends CICSInteractionSpec                  
{
   /** copyright notice. */
   static final String copyright_notice = "Licensed Materials - Property of IBM " + //$NON-NLS-1$
           "5724-I81,5655-Y20,5655-ZA1 " + //$NON-NLS-1$
           "(c) Copyright IBM Corp. 2000, 2024 " + //$NON-NLS-1$
           "All Rights Reserved. " + //$NON-NLS-1$
           "US Government Users Restricted Rights - " + //$NON-NLS-1$
           "Use, duplication or disclosure restricted by " + //$NON-NLS-1$
           "GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

   public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/EPIInteractionSpec.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235"; //$NON-NLS-1$

   /* Property name keys */
   /** Key for AID. */
   private static final String strAID = "AID"; //$NON-NLS-1$
   /** Key for Cursor Row. */
   private static final String strCURSORROW = "cursorRow"; //$NON-NLS-1$
   /** Key for Cursor Column. */
   private static final String strCURSORCOL = "cursorColumn"; //$NON-NLS-1$
   /** Key for Output Attribute Type. */
   private static final String strOUTTYPE = "outputAttributeType"; //$NON-NLS-1$
   /** Key for Screen Depth. */
   private static final String strSCREENDEPTH = "screenDepth"; //$NON-NLS-1$
   /** Key for Screen Width. */
   private static final String strSCREENWIDTH = "screenWidth"; //$NON-NLS-1$
   /** Key for Terminal Identifier. */
   private static final String strTERMID = "termId"; //$NON-NLS-1$


   /** Constant of 0 for Output Attribute types. No Attribute info will be
    * passed in the output Record.
    */
   public static final int ATTRIBUTE_NONE = 0;

   /** Constant of 1 for Output Attribute types. The output Record will
    * use Base Attributes for the Screen, as will the display.
    */
   public static final int ATTRIBUTE_BASE = 1;

   /** Constant of 2 for Output Attribute types. The output Record will
    * use Foreground Color only for the Screen attributes, as will the
    * display.
    */
   public static final int ATTRIBUTE_FOREGROUNDCOLOR = 2;

   /** Constant of 3 for Output Attribute types. The output Record will
    * use Background Color Attributes for the Screen, as will the
    * display.
    */
   public static final int ATTRIBUTE_BACKGROUNDCOLOR = 3;

   /** Constant of 4 for Output Attribute types. The output Record will
    * use Highlight Attributes for the Screen, as will the display.
    */
   public static final int ATTRIBUTE_HIGHLIGHT = 4;

   /** Constant of 5 for Output Attribute types. The output Record will
    * use Transparency Attributes for the Screen, as will the display.
    */
   public static final int ATTRIBUTE_TRANSPARENCY = 5;
   /** Constant of 6 for Output Attribute types. The output Record will
    * use Marker Byte Attributes for the Screen, as will the display.
    */
   public static final int ATTRIBUTE_MARKER = 6;

   /** Constant for Output Attribute of Protected Field as a Marker Byte. */
   public static final byte MARKER_BYTE = 16;

   ////////////////////////////////
   //    Instance Variables
   ////////////////////////////////

   private int ExecutionTimeout;

   private AID aid;

   private int cursorRow;

   private int cursorColumn;

   private boolean cursorMoved;

   private int outputAttributeType;

   private int screenDepth;

   private int screenWidth;

   private String termId;

   private String mapName;

   private String mapSetName;

   // Constructor adds defaults ...
   public EPIInteractionSpec()
   {
      super();
      // Defaults give the Enter key, the cursor at row 1 column 1 and base attributes; the
      // cursorMoved flag starts false, so these cursor defaults are not treated as a user choice.
      aid = AID.enter;
      cursorRow = 1;
      cursorColumn = 1;
      cursorMoved = false;
      outputAttributeType = ATTRIBUTE_BASE;
      // Empty strings, not null, so the getters never return null until a package setter stores
      // one.
      termId = new String("");
      mapName = new String("");
      mapSetName = new String("");
   }

   /**
    * Gets the AID for the message to send to the terminal.
    * @return AID the AID class.
    */
   public AID getAID()
   {
      return aid;
   }

   /**
    * Sets the AID for the message to send to the terminal.
    * @param newAid the AID class.
    */
   public synchronized void setAID(AID newAid)
   {
      AID oldaid = aid;
      aid = newAid;
      firePropertyChange(strAID, oldaid, newAid);
   }

   /**
    * Gets the starting Cursor Row for the display.
    * @return int the start Cursor Row.
    */
   public int getCursorRow()
   {
      return cursorRow;
   }

   /**
    * Sets the starting Cursor Row for the display.
    * Defaults to 1 for Row ...
    * @param row the start Cursor Row.
    */
   public synchronized void setCursorRow(int row)
   {
      int oldrow = cursorRow;
      cursorRow = row;
      firePropertyChange(strCURSORROW, new Integer(oldrow), new Integer(row));
      // The flag is set even when the new row equals the old one, so any call counts as a cursor
      // move.
      cursorMoved = true;
   }

   /**
    * Gets the starting Cursor Column for the display.
    * @return int the start Cursor Column.
    */
   public int getCursorColumn()
   {
      return cursorColumn;
   }

   /**
    * Sets the starting Cursor Column for the display.
    * Defaults to 1 for Column ...
    * @param col the start Cursor Column.
    */
   public synchronized void setCursorColumn(int col)
   {
      int oldCol = cursorColumn;
      cursorColumn = col;
      firePropertyChange(strCURSORCOL, new Integer(oldCol), new Integer(col));
      // As with the row, any call marks the cursor as moved, independent of the value.
      cursorMoved = true;
   }

   /**
    * Determines if the cursor has been moved from home position.
    * @return boolean true if the user has set the column and/or
    * row positions for the cursor.
    */
   boolean hasCursorMoved()
   {
      return cursorMoved;
   }

   /**
    * Sets the cursorMoved value to flag.
    */
   void setCursorMoved(boolean flag)
   {
      cursorMoved = flag;
   }

   /**
    * Gets the Output Attribute Type.
    *
    * This should be one of the Constant values in this class.
    * @return int Output Attribute Type.
    */
   public int getOutputAttributeType()
   {
      return outputAttributeType;
   }

   /**
    * Sets the Output Attribute Type.
    *
    * This may be set to one of the Constant values in this
    * class, defaulting to ATTRIBUTE_BASE.
    * @param outType out type of Output
    */
   public synchronized void setOutputAttributeType(int outType)
   {
      // The value is not checked against the ATTRIBUTE constants; any int is stored and announced.
      int oldout = outputAttributeType;
      outputAttributeType = outType;
      firePropertyChange(strOUTTYPE, new Integer(oldout), new Integer(outType));
   }

   /**
    * Gets the Screen Depth.
    * @return int Screen Depth.
    */
   public int getScreenDepth()
   {
      return screenDepth;
   }

   /**
    * Sets the Screen Depth.
    * @param depth int the screen Depth.
    */
   void setScreenDepth(int depth)
   {
      screenDepth = depth;
   }

   /**
    * Gets the Screen Width.
    * @return int Screen Width.
    */
   public int getScreenWidth()
   {
      return screenWidth;
   }

   /**
    * Sets the Screen Width.
    * @param width int the screen Width.
    */
   void setScreenWidth(int width)
   {
      screenWidth = width;
   }

   /**
    * Gets the termId.
    * defaults to a zero-length String.
    * return String A String containing the termId, or a
    * zero-length String if it's not been set yet.
    */
   public String getTermId()
   {
      return termId;
   }

   /**
    * Sets the termId on this InteractionSpec object.
    * @param newTerm String the new termId to use for the call.
    */
   void setTermId(String newTerm)
   {
      termId = newTerm;
   }

   /**
    * Gets the mapName.
    * defaults to a zero-length String.
    * return String A String containing the mapName, or a
    * zero-length String if it's not been set yet.
    */
   public String getMapName()
   {
      return mapName;
   }

   /**
    * Sets the mapName on this InteractionSpec object.
    * @param newMap String the new mapName.
    */
   void setMapName(String newMap)
   {
      mapName = newMap;
   }

   /**
    * Gets the mapSetName.
    * defaults to a zero-length String.
    * return String A String containing the mapSetName, or a
    * zero-length String if it's not been set yet.
    */
   public String getMapSetName()
   {
      return mapSetName;
   }

   /**
    * Sets the mapSetName on this InteractionSpec object.
    * @param newMapSet String the new mapSetName.
    */
   void setMapSetName(String newMapSet)
   {
      mapSetName = newMapSet;
   }

   /**
    * Returns the contents of this EPIInteractionSpec as a String.
    * @return Contents of this EPIInteractionSpec as a String.
    */
   public String toString()
   {
      StringBuffer tsb = new StringBuffer();

      tsb.append('[');
      tsb.append(super.toString());
      tsb.append(" AID="); //$NON-NLS-1$
      // Throws NullPointerException if setAID has stored null.
      tsb.append(aid.toString());
      tsb.append(" CursorRow="); //$NON-NLS-1$
      tsb.append(cursorRow);
      tsb.append(" CursorColumn="); //$NON-NLS-1$
      tsb.append(cursorColumn);
      tsb.append(" outputAttributeType="); //$NON-NLS-1$
      tsb.append(outputAttributeType);
      tsb.append(']');

      return tsb.toString();
   }
}

// Stub: stand-in for the outside library's field attributes (not the real library).
package com.ibm.connector2.screen;

/** The 3270 attributes of a field. */
public interface IFieldAttrInfo extends Cloneable {
    Object clone() throws CloneNotSupportedException;

    int getBackGroundColor();

    int getForeGroundColor();

    int getHighLight();

    int getTransparency();

    boolean isDisplay();

    boolean isHighIntensity();

    boolean isModified();

    boolean isNumeric();

    boolean isProtected();

    void setModified(boolean flag);
}

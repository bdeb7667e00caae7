// Stub: stand-in for the outside library's screen record interface (not the real library).
package com.ibm.connector2.screen;

import java.util.Iterator;

/** A record that a screen is built into, field by field, and whose modified fields are sent back. */
public interface IScreenable {
    String getScreenId();

    void setScreenId(String screenId);

    void beginBuild(IScreenInfo info, boolean fullRefresh);

    void buildField(IFieldData data, IFieldAttrInfo fieldAttrs, ITextAttrInfo textAttrs) throws ScreenException;

    void endBuild();

    /** The modified fields, as IFieldInfo elements. */
    Iterator getModifiedFields();
}

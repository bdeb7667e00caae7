// Stub: stand-in for the outside client library's 3270 screen field (not the real library).
package com.ibm.ctg.epi;

/**
 * A field of a 3270 screen: an attribute cell followed by its text, or the one unformatted field of
 * a cleared screen, which has no attribute cell.
 */
public class Field {
    private final int position;
    private final int length;
    private final boolean attribute;
    private String text;
    private int protect;
    private int numeric;
    private int intensity;
    private int modified;
    private int foreground;
    private int background;
    private int highlight;
    private int transparency;

    Field(int position, int length, boolean attribute, String text) {
        this.position = position;
        this.length = length;
        this.attribute = attribute;
        this.text = text;
    }

    /** The buffer offset (from 0) of the attribute cell. */
    public int getPosition() {
        return position;
    }

    /** The cells of the field, the attribute cell included. */
    public int length() {
        return length;
    }

    public String getText() {
        return text;
    }

    /** Types text into the field, which sets its modified data tag. */
    public void setText(String text) {
        this.text = text;
        modified = 1;
    }

    public boolean hasAttribute() {
        return attribute;
    }

    /** 0 unprotected, 1 protected. */
    public int inputProt() {
        return protect;
    }

    /** 0 alphanumeric, 1 numeric. */
    public int inputType() {
        return numeric;
    }

    /** 0 normal, 1 high, 2 dark (not displayed). */
    public int intensity() {
        return intensity;
    }

    /** 0 not modified, 1 modified. */
    public int dataTag() {
        return modified;
    }

    /** The 3270 attribute byte: protected 0x20, numeric 0x10, high 0x08 or dark 0x0C, modified 0x01. */
    public int baseAttribute() {
        return protect << 5 | numeric << 4 | (intensity == 1 ? 0x08 : intensity == 2 ? 0x0C : 0) | modified;
    }

    public int foregroundColor() {
        return foreground;
    }

    public int backgroundColor() {
        return background;
    }

    public int highlight() {
        return highlight;
    }

    public int transparency() {
        return transparency;
    }

    /** Server side (a stand-in transaction painting): protects the field. */
    public Field protect() {
        protect = 1;
        return this;
    }

    /** Server side: makes the field numeric. */
    public Field numeric() {
        numeric = 1;
        return this;
    }

    /** Server side: 0 normal, 1 high, 2 dark. */
    public Field intensity(int intensity) {
        this.intensity = intensity;
        return this;
    }

    /** Server side: the extended attributes, passed through as they are. */
    public Field extended(int foreground, int background, int highlight, int transparency) {
        this.foreground = foreground;
        this.background = background;
        this.highlight = highlight;
        this.transparency = transparency;
        return this;
    }
}

// Stub: stand-in for the outside client library's 3270 screen (not the real library).
package com.ibm.ctg.epi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/** The screen of a terminal: its fields in buffer order, the cursor, the BMS map names and the AID to send. */
public class Screen {
    private final int depth;
    private final int width;
    private final String encoding;
    private final List<Field> fields = new ArrayList<>();
    private int cursorRow;
    private int cursorColumn;
    private String mapName;
    private String mapSetName;
    private AID aid = AID.enter;

    Screen(int depth, int width, String encoding) {
        this.depth = depth;
        this.width = width;
        this.encoding = encoding;
        erase(null, null);
    }

    public int getWidth() {
        return width;
    }

    public int getDepth() {
        return depth;
    }

    /** The encoding the terminal was made with, or null. */
    public String getEncoding() {
        return encoding;
    }

    /** The field whose attribute cell is at row, col (from 1), or null. */
    public Field field(int row, int col) {
        int pos = (row - 1) * width + col - 1;
        for (Field f : fields) {
            if (f.getPosition() == pos) {
                return f;
            }
        }
        return null;
    }

    public Enumeration fields() {
        return Collections.enumeration(new ArrayList<>(fields));
    }

    public int fieldCount() {
        return fields.size();
    }

    public void setAID(AID aid) {
        this.aid = aid;
    }

    AID getAID() {
        return aid;
    }

    public void setCursor(int row, int col) {
        cursorRow = row;
        cursorColumn = col;
    }

    public int getCursorRow() {
        return cursorRow;
    }

    public int getCursorColumn() {
        return cursorColumn;
    }

    /** The BMS map name, or "" for none. */
    public String getMapName() {
        return mapName;
    }

    /** The BMS map set name, or "" for none. */
    public String getMapSetName() {
        return mapSetName;
    }

    /**
     * Server side: erases the screen to one unformatted field, homes the cursor and names the BMS map
     * painted next (null for none).
     */
    public void erase(String mapSetName, String mapName) {
        fields.clear();
        fields.add(new Field(0, depth * width, false, ""));
        this.mapSetName = mapSetName == null ? "" : mapSetName;
        this.mapName = mapName == null ? "" : mapName;
        setCursor(1, 1);
    }

    /** Server side: paints a field whose attribute cell is at row, col, followed by length cells of text. */
    public Field paint(int row, int col, int length, String text) {
        if (fields.size() == 1 && !fields.get(0).hasAttribute()) {
            fields.clear();
        }
        Field f = new Field((row - 1) * width + col - 1, length + 1, true, text.length() > length ? text.substring(0, length) : text);
        int i = 0;
        while (i < fields.size() && fields.get(i).getPosition() < f.getPosition()) {
            i++;
        }
        fields.add(i, f);
        return f;
    }
}

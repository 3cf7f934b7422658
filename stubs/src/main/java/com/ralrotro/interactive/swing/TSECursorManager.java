// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.swing;

import java.awt.Cursor;

/** Supplies the tool cursors. */
public final class TSECursorManager {

    private TSECursorManager() {
    }

    /**
     * Returns the cursor of the given name; the custom cursor images are not available, so this
     * is the predefined cursor of the given type.
     */
    public static Cursor getCursor(String name, int type) {
        return Cursor.getPredefinedCursor(type);
    }
}

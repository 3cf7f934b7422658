// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.mapping.action;

import com.ralrotro.graphicaldrawing.TSESolidObject;

/**
 * Grows graph objects to fit their text.
 */
public final class TSResizeToTextAction {

    private TSResizeToTextAction() {
    }

    /**
     * Makes the object at least as large as its text. The stand-in does not measure text, so the
     * object keeps its size.
     */
    public static void adjustToMinimumSize(TSESolidObject object) {
    }
}

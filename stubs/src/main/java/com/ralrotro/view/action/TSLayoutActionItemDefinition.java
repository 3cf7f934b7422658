// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

import com.ralrotro.view.drawing.TSModelDrawingView;

/**
 * Definition of a layout item of a drawing view.
 */
public class TSLayoutActionItemDefinition extends TSDrawingViewActionItemDefinition {

    /**
     * Prepares the layout style of the view before an incremental layout; the stand-in keeps
     * the style the view already has.
     */
    public static void setLayoutStyleBeforeIncremental(TSModelDrawingView view) {
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.canvas;

import com.ralrotro.drawing.geometry.shared.TSTransform;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.util.preference.TSPreferenceData;

/** A canvas the user works in. */
public interface TSInteractiveCanvas {

    TSEGraph getGraph();

    /** Returns the component that receives the mouse events and shows the cursor. */
    TSViewportCanvas getInnerCanvas();

    TSPreferenceData getPreferenceData();

    TSTransform getTransform();

    boolean hasGrid();

    boolean isLayoutRunning();
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.canvas;

import java.awt.Cursor;

import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSRect;
import com.ralrotro.drawing.geometry.shared.TSTransform;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.util.preference.TSPreferenceData;

/** A canvas that shows the graphs of a graph manager through a world-to-device transform. */
public interface TSBaseCanvasInterface {

    TSEGraphManager getGraphManager();

    /** Returns the graph shown in the canvas. */
    TSEGraph getGraph();

    TSTransform getTransform();

    TSPreferenceData getPreferenceData();

    TSHitTestingInterface getHitTester();

    /** Marks a world rectangle to be redrawn by the next update. */
    void addInvalidRegion(TSConstRect rect);

    /** Returns the world rectangle waiting to be redrawn, or null. */
    TSRect getInvalidRegion();

    void fitInCanvas(boolean redraw);

    void fitRectInCanvas(TSConstRect rect, boolean redraw);

    boolean isOperationInProgress();

    boolean isUserActionEnabled();

    void setUserActionEnabled(boolean enabled);

    void setCursorOnInnerCanvas(Cursor cursor);
}

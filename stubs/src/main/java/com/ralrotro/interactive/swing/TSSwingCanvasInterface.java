// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.swing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.TSInteractiveCanvas;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.interactive.tool.TSToolManager;

import java.awt.Cursor;
import java.util.List;

/** The interactive Swing canvas of a drawing view: tools, selection, zooming and cursors. */
public interface TSSwingCanvasInterface extends TSBaseCanvasInterface, TSInteractiveCanvas {

    TSToolManager getToolManager();

    TSConstRect getWorldBounds();

    void drawGraph();

    /** Repaints the canvas from what is drawn already. */
    void fastRepaint();

    void updateInvalidRegion();

    void updateInvalidRegion(boolean redraw);

    void updateScrollBarValues();

    void fitInCanvasInteractive();

    void zoomToRectInCanvas(TSConstRect rect);

    double getZoomLevel();

    void setZoomLevelInteractive(double zoomLevel);

    void setUserActionEnabled(boolean enabled);

    Cursor getCursorOnInnerCanvas();

    /** Shows the wait cursor and returns the cursor shown before. */
    Cursor showWaitCursorOnInnerCanvas();

    void selectAll(boolean redraw);

    void selectAllNodes(boolean redraw);

    void selectAllEdges(boolean redraw);

    void selectAllConnectors(boolean redraw);

    void selectAllNodeLabels(boolean redraw);

    void selectAllEdgeLabels(boolean redraw);

    void selectAllConnectorLabels(boolean redraw);

    void deselectAll(boolean redraw);

    void selectGroup(List<TSGraphObject> objects, boolean redraw);

    /** Selects the unselected objects of the list and deselects the selected ones. */
    void toggleGroupSelection(List<TSGraphObject> objects, boolean redraw);
}

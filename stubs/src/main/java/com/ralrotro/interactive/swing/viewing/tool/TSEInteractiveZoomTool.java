// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;

import java.awt.event.MouseEvent;

/** Zooms while the mouse is dragged: up zooms in, down zooms out. */
public class TSEInteractiveZoomTool extends TSEWindowInputTool {

    private int lastY;

    @Override
    public void onMousePressed(MouseEvent event) {
        lastY = event.getY();
    }

    @Override
    public void onMouseDragged(MouseEvent event) {
        if (getInteractiveCanvas() != null && event.getY() != lastY) {
            double factor = Math.pow(1.01, lastY - event.getY());
            getInteractiveCanvas().setZoomLevelInteractive(getInteractiveCanvas().getZoomLevel() * factor);
        }
        lastY = event.getY();
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;

import java.awt.event.MouseEvent;

/** Marquee zoom: the rectangle dragged with the mouse is zoomed to fill the canvas. */
public class TSEZoomTool extends TSEWindowInputTool {

    private TSConstPoint startPoint;

    @Override
    public void onMousePressed(MouseEvent event) {
        startPoint = getNonalignedWorldPoint(event);
    }

    @Override
    public void onMouseReleased(MouseEvent event) {
        if (startPoint != null && getInteractiveCanvas() != null) {
            TSConstRect rect = new TSConstRect(startPoint, getNonalignedWorldPoint(event));
            if (rect.getWidth() > 0 && rect.getHeight() > 0) {
                getInteractiveCanvas().zoomToRectInCanvas(rect);
            }
        }
        startPoint = null;
    }

    @Override
    public void cancelAction() {
        super.cancelAction();
        startPoint = null;
    }
}

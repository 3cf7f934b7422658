// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/** Pans the canvas while the mouse is dragged. */
public class TSEPanTool extends TSEWindowInputTool {

    private int lastX;
    private int lastY;

    public TSEPanTool() {
        setDefaultCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setActionCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    @Override
    public void onMousePressed(MouseEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        setCursor(getActionCursor());
    }

    @Override
    public void onMouseDragged(MouseEvent event) {
        if (getInteractiveCanvas() != null) {
            getInteractiveCanvas().scrollBy(lastX - event.getX(), lastY - event.getY(), true);
        }
        lastX = event.getX();
        lastY = event.getY();
    }

    @Override
    public void onMouseReleased(MouseEvent event) {
        setCursor(getDefaultCursor());
    }

    @Override
    public void startMouseInput() {
        super.startMouseInput();
        setCursor(getDefaultCursor());
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.swing.tool;

import com.ralrotro.interactive.events.shared.TSMouseEvent;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/** Forwards the AWT mouse events of a component to a window input tool. */
public class TSSwingMouseInputHandler implements MouseListener, MouseMotionListener, MouseWheelListener {

    private final TSEWindowInputTool tool;

    public TSSwingMouseInputHandler(TSEWindowInputTool tool) {
        this.tool = tool;
    }

    public TSMouseEvent convertAwtMouseEvent(MouseEvent event) {
        return event instanceof TSMouseEvent ? (TSMouseEvent) event : new TSMouseEvent(event);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        tool.onMouseClicked(event);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        tool.setDragInProgress(false);
        tool.onMousePressed(event);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        tool.onMouseReleased(event);
        tool.setDragInProgress(false);
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        tool.onMouseEntered(event);
    }

    @Override
    public void mouseExited(MouseEvent event) {
        tool.onMouseExited(event);
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        tool.setDragInProgress(true);
        tool.onMouseDragged(event);
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        tool.onMouseMoved(event);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {
        tool.onMouseWheelMoved(event);
    }
}

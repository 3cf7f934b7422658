// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;

/**
 * Collapses a node with a child graph. Nested drawings are not part of the stand-in: the command
 * only repaints the canvas.
 */
public class TSECollapseCommand extends TSCommand {

    private final TSViewportCanvas canvas;

    public TSECollapseCommand(TSViewportCanvas canvas, TSENode node) {
        this.canvas = canvas;
    }

    /** The Swing canvas of a drawing view is a viewport canvas. */
    public TSECollapseCommand(TSSwingCanvasInterface canvas, TSENode node) {
        this((TSViewportCanvas) canvas, node);
    }

    @Override
    protected void doAction() throws Throwable {
        canvas.repaint();
    }

    @Override
    protected void undoAction() throws Throwable {
        canvas.repaint();
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;

/** Expands a node with a child graph; undo gives it its former state back. */
public class TSEExpandCommand extends TSCommand {

    private final TSViewportCanvas canvas;
    private final TSENode node;
    private boolean wasExpanded;

    public TSEExpandCommand(TSViewportCanvas canvas, TSENode node) {
        this.canvas = canvas;
        this.node = node;
    }

    /** The Swing canvas of a drawing view is a viewport canvas. */
    public TSEExpandCommand(TSSwingCanvasInterface canvas, TSENode node) {
        this((TSViewportCanvas) canvas, node);
    }

    @Override
    protected void doAction() throws Throwable {
        wasExpanded = node.isExpanded();
        node.setExpanded(true);
        canvas.repaint();
    }

    @Override
    protected void undoAction() throws Throwable {
        node.setExpanded(wasExpanded);
        canvas.repaint();
    }
}

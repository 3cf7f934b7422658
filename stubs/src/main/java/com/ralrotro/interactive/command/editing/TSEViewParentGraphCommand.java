// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.TSCommand;

/** Leaves a child graph: the canvas shows the whole graph again; undo restores the view. */
public class TSEViewParentGraphCommand extends TSCommand {

    private final TSViewportCanvas canvas;
    private TSConstRect oldView;

    public TSEViewParentGraphCommand(TSViewportCanvas canvas, TSEGraph childDisplayGraph) {
        this.canvas = canvas;
    }

    @Override
    protected void doAction() throws Throwable {
        oldView = canvas.getWorldBounds();
        canvas.fitInCanvas(true);
    }

    @Override
    protected void undoAction() throws Throwable {
        canvas.fitRectInCanvas(oldView, true);
    }
}

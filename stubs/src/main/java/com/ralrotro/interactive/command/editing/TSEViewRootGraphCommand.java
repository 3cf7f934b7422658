// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.TSCommand;

/** Goes back to the root graph: the canvas shows it, fitted; undo shows the graph shown before. */
public class TSEViewRootGraphCommand extends TSCommand {

    private final TSViewportCanvas canvas;
    private final boolean redraw;
    private TSEGraph oldGraph;

    public TSEViewRootGraphCommand(TSViewportCanvas canvas, TSEGraph displayGraph, boolean redraw) {
        this.canvas = canvas;
        this.redraw = redraw;
    }

    @Override
    protected void doAction() throws Throwable {
        oldGraph = canvas.getGraphManager().getMainDisplayGraph();
        canvas.getGraphManager().setMainDisplayGraph(canvas.getGraphManager().getRootGraph());
        canvas.fitInCanvas(redraw);
    }

    @Override
    protected void undoAction() throws Throwable {
        canvas.getGraphManager().setMainDisplayGraph(oldGraph);
        canvas.fitInCanvas(redraw);
    }
}

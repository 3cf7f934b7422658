// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.command.TSCommand;

/**
 * Leaves a child graph: the canvas shows the graph of the node that owns it (the root graph stays
 * shown), fitted; undo shows the child graph again.
 */
public class TSEViewParentGraphCommand extends TSCommand {

    private final TSViewportCanvas canvas;
    private final TSEGraph childDisplayGraph;
    private TSEGraph oldGraph;

    public TSEViewParentGraphCommand(TSViewportCanvas canvas, TSEGraph childDisplayGraph) {
        this.canvas = canvas;
        this.childDisplayGraph = childDisplayGraph;
    }

    @Override
    protected void doAction() throws Throwable {
        oldGraph = canvas.getGraphManager().getMainDisplayGraph();
        TSEGraph parentGraph = TSENestingManager.nestedWithinGraph(childDisplayGraph);
        if (parentGraph != null) {
            canvas.getGraphManager().setMainDisplayGraph(parentGraph);
        }
        canvas.fitInCanvas(true);
    }

    @Override
    protected void undoAction() throws Throwable {
        canvas.getGraphManager().setMainDisplayGraph(oldGraph);
        canvas.fitInCanvas(true);
    }
}

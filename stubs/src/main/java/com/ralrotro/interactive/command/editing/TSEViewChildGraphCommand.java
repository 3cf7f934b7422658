// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.TSCommand;

/**
 * Shows the child graph of a node or edge: the canvas shows that graph alone, fitted; undo shows
 * the graph it showed before.
 */
public class TSEViewChildGraphCommand extends TSCommand {

    private final TSViewportCanvas canvas;
    private final TSGraphMember member;
    private TSEGraph oldGraph;

    public TSEViewChildGraphCommand(TSViewportCanvas canvas, TSGraphMember member) {
        this.canvas = canvas;
        this.member = member;
    }

    @Override
    protected void doAction() throws Throwable {
        oldGraph = canvas.getGraphManager().getMainDisplayGraph();
        if (member.getChildGraph() instanceof TSEGraph) {
            canvas.getGraphManager().setMainDisplayGraph((TSEGraph) member.getChildGraph());
            canvas.fitInCanvas(true);
        }
    }

    @Override
    protected void undoAction() throws Throwable {
        canvas.getGraphManager().setMainDisplayGraph(oldGraph);
        canvas.fitInCanvas(true);
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.TSCommand;

/** Shows the child graph of a node or edge: the canvas zooms to it; undo shows the whole graph again. */
public class TSEViewChildGraphCommand extends TSCommand {

    private final TSViewportCanvas canvas;
    private final TSGraphMember member;
    private TSConstRect oldView;

    public TSEViewChildGraphCommand(TSViewportCanvas canvas, TSGraphMember member) {
        this.canvas = canvas;
        this.member = member;
    }

    @Override
    protected void doAction() throws Throwable {
        oldView = canvas.getWorldBounds();
        if (member.getChildGraph() instanceof TSEGraph) {
            canvas.fitRectInCanvas(((TSEGraph) member.getChildGraph()).getFrameBounds(), true);
        }
    }

    @Override
    protected void undoAction() throws Throwable {
        canvas.fitRectInCanvas(oldView, true);
    }
}

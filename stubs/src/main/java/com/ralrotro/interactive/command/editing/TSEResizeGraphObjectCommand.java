// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.shared.TSPair;

import java.util.List;

/** Gives a node (or other solid object) new bounds. */
public class TSEResizeGraphObjectCommand extends TSCommand {

    private final TSESolidObject object;
    private final TSConstRect oldBounds;
    private final TSConstRect newBounds;
    private List<TSEGraph> marginGraphs;
    private List<TSPair<double[], Boolean>> margins;

    public TSEResizeGraphObjectCommand(TSESolidObject object, TSConstRect oldBounds, TSConstRect newBounds) {
        this.object = object;
        this.oldBounds = oldBounds;
        this.newBounds = newBounds;
    }

    /** The graphs whose margins the resize may change, with their margins before it. */
    public void setMarginLists(List<TSEGraph> graphs, List<TSPair<double[], Boolean>> margins) {
        this.marginGraphs = graphs;
        this.margins = margins;
    }

    @Override
    protected void doAction() throws Throwable {
        object.setLocalBounds(newBounds);
    }

    @Override
    protected void undoAction() throws Throwable {
        object.setLocalBounds(oldBounds);
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.shared.TSConstRotatedRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.shared.TSPair;

import java.util.List;

/** Gives a label a new position. */
public class TSEResizeLabelCommand extends TSCommand {

    private final TSLabel label;
    private final TSConstRotatedRect oldPosition;
    private final TSConstRotatedRect newPosition;
    private List<TSEGraph> marginGraphs;
    private List<TSPair<double[], Boolean>> margins;

    /** The last argument says whether the user resized the label; the stand-in treats both cases alike. */
    public TSEResizeLabelCommand(TSLabel label, TSConstRotatedRect oldPosition, TSConstRotatedRect newPosition,
        boolean byUser) {
        this.label = label;
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }

    /** The graphs whose margins the resize may change, with their margins before it. */
    public void setMarginLists(List<TSEGraph> graphs, List<TSPair<double[], Boolean>> margins) {
        this.marginGraphs = graphs;
        this.margins = margins;
    }

    @Override
    protected void doAction() throws Throwable {
        label.setPosition(newPosition);
    }

    @Override
    protected void undoAction() throws Throwable {
        label.setPosition(oldPosition);
    }
}

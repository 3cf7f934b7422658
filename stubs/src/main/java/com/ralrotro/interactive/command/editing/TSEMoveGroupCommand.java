// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.shared.TSPair;

import java.util.ArrayList;
import java.util.List;

/** Moves nodes, connectors and labels by the distance from the start point to the end point. */
public class TSEMoveGroupCommand extends TSCommand {

    private final List<List<?>> objectLists = new ArrayList<List<?>>();
    private final double dx;
    private final double dy;
    private List<TSEGraph> marginGraphs;
    private List<TSPair<double[], Boolean>> margins;

    public TSEMoveGroupCommand(List<?> graphs, List<?> nodes, List<?> connectors, List<?> pathNodes,
        List<?> edgeLabels, List<?> nodeLabels, List<?> connectorLabels, List<?> edgeDecorationLabels,
        TSConstPoint startPoint, TSConstPoint endPoint) {
        objectLists.add(nodes);
        objectLists.add(connectors);
        objectLists.add(edgeLabels);
        objectLists.add(nodeLabels);
        objectLists.add(connectorLabels);
        objectLists.add(edgeDecorationLabels);
        dx = endPoint.getX() - startPoint.getX();
        dy = endPoint.getY() - startPoint.getY();
    }

    /** The graphs whose margins the move may change, with their margins before the move. */
    public void setMarginLists(List<TSEGraph> graphs, List<TSPair<double[], Boolean>> margins) {
        this.marginGraphs = graphs;
        this.margins = margins;
    }

    private void moveBy(double x, double y) {
        for (List<?> objects : objectLists) {
            if (objects != null) {
                for (Object object : objects) {
                    if (object instanceof TSESolidObject) {
                        TSESolidObject solid = (TSESolidObject) object;
                        solid.setCenter(solid.getCenterX() + x, solid.getCenterY() + y);
                    }
                }
            }
        }
    }

    @Override
    protected void doAction() throws Throwable {
        moveBy(dx, dy);
    }

    @Override
    protected void undoAction() throws Throwable {
        moveBy(-dx, -dy);
    }
}

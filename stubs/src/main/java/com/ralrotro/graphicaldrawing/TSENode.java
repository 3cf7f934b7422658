// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabelContainer;
import com.ralrotro.drawing.TSShape;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.ui.simple.TSERectangularUI;

/**
 * A node of the drawing: a rectangle with labels, connectors and maybe a child graph. The nodes
 * of the child graph share the drawing's coordinates and move with the node; an expanded node
 * shows them: its bounds then enclose them, with its own rectangle as the header.
 */
public class TSENode extends TSESolidObject implements TSDNode, TSGraphObject, TSLabelContainer {

    private final List<TSENodeLabel> labels = new ArrayList<>();
    private final List<TSEConnector> connectors = new ArrayList<>();
    private final TSShape shape = new TSShape();
    protected TSEGraph childGraph;
    private boolean expanded;
    /** The space between an expanded node's frame and the nodes of its child graph. */
    private static final double CHILD_MARGIN = 15;

    public TSENode() {
        setUI(new TSERectangularUI());
    }

    public List<TSENodeLabel> labels() {
        return labels;
    }

    @Override
    public List<TSENodeLabel> getLabels() {
        return labels;
    }

    public int numberOfLabels() {
        return labels.size();
    }

    public List<TSEConnector> connectors() {
        return connectors;
    }

    public boolean hasConnectors() {
        return !connectors.isEmpty();
    }

    /** Puts the connector on this node. */
    public TSEConnector addConnector(TSEConnector connector) {
        if (connector.getOwnerNode() != null) {
            connector.getOwnerNode().removeConnector(connector);
        }
        connector.owner = this;
        connectors.add(connector);
        return connector;
    }

    public void removeConnector(TSEConnector connector) {
        if (connectors.remove(connector)) {
            connector.owner = null;
        }
    }

    /** Iterates over the connectors of this node and, recursively, their child connectors. */
    public Iterator<TSEConnector> allChildConnectorIter() {
        List<TSEConnector> all = new ArrayList<>();
        for (TSEConnector connector : connectors) {
            all.add(connector);
            connector.allDescendantConnectorIter().forEachRemaining(all::add);
        }
        return all.iterator();
    }

    public List<TSEEdge> inEdges() {
        List<TSEEdge> result = new ArrayList<>();
        if (getOwnerGraph() != null) {
            for (TSEEdge edge : getOwnerGraph().edges()) {
                if (edge.getTargetNode() == this) {
                    result.add(edge);
                }
            }
        }
        return result;
    }

    public List<TSEEdge> outEdges() {
        List<TSEEdge> result = new ArrayList<>();
        if (getOwnerGraph() != null) {
            for (TSEEdge edge : getOwnerGraph().edges()) {
                if (edge.getSourceNode() == this) {
                    result.add(edge);
                }
            }
        }
        return result;
    }

    /** Returns the intergraph edges that end at this node (the flags are not used here). */
    public List<TSEEdge> buildIncidentIntergraphEdgeList(boolean incoming, boolean outgoing, boolean nested,
            boolean expanded, boolean collapsed) {
        List<TSEEdge> result = new ArrayList<>();
        TSEGraphManager graphManager = getOwnerGraphManager();
        if (graphManager != null) {
            for (TSEEdge edge : graphManager.intergraphEdges()) {
                if (edge.getSourceNode() == this || edge.getTargetNode() == this) {
                    result.add(edge);
                }
            }
        }
        return result;
    }

    public TSShape getShape() {
        return shape;
    }

    /** Tells whether the point lies on this node (its frame when expanded). */
    public boolean intersectsNodeFrame(TSConstPoint point) {
        return getBounds().contains(point);
    }

    @Override
    public TSEGraph getChildGraph() {
        return childGraph;
    }

    /** Gives this node an empty child graph, or returns the one it has. */
    public TSEGraph addChildGraph() {
        if (childGraph == null) {
            childGraph = new TSEGraph(getOwnerGraphManager(), this, false);
        }
        return childGraph;
    }

    /** Drops the child graph. */
    public void removeChildGraph() {
        childGraph = null;
    }

    @Override
    public boolean isExpanded() {
        return expanded && childGraph != null;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Moves the node and the nodes of its child graph with it. */
    @Override
    public void setCenter(double centerX, double centerY) {
        double dx = centerX - getCenterX();
        double dy = centerY - getCenterY();
        super.setCenter(centerX, centerY);
        if (childGraph != null && (dx != 0 || dy != 0)) {
            for (TSENode node : childGraph.nodes()) {
                node.setCenter(node.getCenterX() + dx, node.getCenterY() + dy);
            }
        }
    }

    /** The rectangle of the node; when expanded, grown to enclose the child graph. */
    @Override
    public TSConstRect getBounds() {
        TSConstRect bounds = super.getBounds();
        if (isExpanded() && !childGraph.nodes().isEmpty()) {
            TSConstRect frame = childGraph.getFrameBounds();
            bounds = bounds.union(new TSConstRect(frame.getLeft() - CHILD_MARGIN, frame.getBottom() - CHILD_MARGIN,
                frame.getRight() + CHILD_MARGIN, frame.getTop() + CHILD_MARGIN));
        }
        return bounds;
    }

    /** The rectangle of the node itself, the header of an expanded node. */
    public TSConstRect getHeaderBounds() {
        return super.getBounds();
    }

    public boolean isCollapsed() {
        return !isExpanded();
    }

    @Override
    public TSConstPoint getLocalCenter() {
        return getCenter();
    }

    @Override
    public TSEGraphManager getOwnerGraphManager() {
        return getOwnerGraph() != null ? getOwnerGraph().getOwnerGraphManager() : null;
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSLabelContainer;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graph.TSGraphObject;

/**
 * An edge of the drawing: a straight line from the source node to the target node, or from the
 * connector it is attached to on that node. An end inside a collapsed node is drawn at that node.
 */
public class TSEEdge extends TSEObject implements TSDEdge, TSGraphObject, TSLabelContainer {

    private final List<TSEEdgeLabel> labels = new ArrayList<>();
    private final List<TSEEdgeDecoration> decorations = new ArrayList<>();
    private final List<TSPNode> bends = new ArrayList<>();
    protected TSENode sourceNode;
    protected TSENode targetNode;
    protected TSEConnector sourceConnector;
    protected TSEConnector targetConnector;
    protected TSEGraph childGraph;

    public TSENode getSourceNode() {
        return sourceNode;
    }

    public TSENode getTargetNode() {
        return targetNode;
    }

    public TSEConnector getSourceConnector() {
        return sourceConnector;
    }

    public TSEConnector getTargetConnector() {
        return targetConnector;
    }

    /** Attaches the source end to the node, at the connector when it is not null. */
    public void setSource(TSENode node, TSEConnector connector) {
        sourceNode = node;
        sourceConnector = connector;
    }

    /** Attaches the target end to the node, at the connector when it is not null. */
    public void setTarget(TSENode node, TSEConnector connector) {
        targetNode = node;
        targetConnector = connector;
    }

    public TSConstPoint getSourcePoint() {
        TSENode node = shownNode(sourceNode);
        return sourceConnector != null && node == sourceNode ? sourceConnector.getCenter() : node.getCenter();
    }

    public TSConstPoint getTargetPoint() {
        TSENode node = shownNode(targetNode);
        return targetConnector != null && node == targetNode ? targetConnector.getCenter() : node.getCenter();
    }

    /** Returns where the edge leaves the bounds of the source node (its connector's center). */
    public TSConstPoint getSourceClippingPoint() {
        TSENode node = shownNode(sourceNode);
        return sourceConnector != null && node == sourceNode ? getSourcePoint()
            : clip(node.getBounds(), getSourcePoint(), getTargetPoint());
    }

    /** Returns where the edge enters the bounds of the target node (its connector's center). */
    public TSConstPoint getTargetClippingPoint() {
        TSENode node = shownNode(targetNode);
        return targetConnector != null && node == targetNode ? getTargetPoint()
            : clip(node.getBounds(), getTargetPoint(), getSourcePoint());
    }

    /**
     * The node that shows an end node: the end node, or the outermost collapsed node (below the
     * main display graph) whose child graph holds it.
     */
    public static TSENode shownNode(TSENode node) {
        TSENode shown = node;
        TSEGraphManager graphManager = node.getOwnerGraphManager();
        TSEGraph display = graphManager != null ? graphManager.getMainDisplayGraph() : null;
        for (TSEGraph graph = node.getOwnerGraph(); graph != null && graph != display; ) {
            TSENode parent = graph.getParentMember() instanceof TSENode ? (TSENode) graph.getParentMember() : null;
            if (parent == null) {
                break;
            }
            if (!parent.isExpanded()) {
                shown = parent;
            }
            graph = parent.getOwnerGraph();
        }
        return shown;
    }

    /** Returns the point where the line from the center (inside the rectangle) to the other point crosses the border. */
    private static TSConstPoint clip(TSConstRect rect, TSConstPoint center, TSConstPoint other) {
        double dx = other.getX() - center.getX();
        double dy = other.getY() - center.getY();
        double t = 1;
        if (dx != 0) {
            t = Math.min(t, Math.abs(rect.getWidth() / 2 / dx));
        }
        if (dy != 0) {
            t = Math.min(t, Math.abs(rect.getHeight() / 2 / dy));
        }
        return new TSConstPoint(center.getX() + t * dx, center.getY() + t * dy);
    }

    /** Returns the distance from the point to the nearer end of the edge. */
    public double distanceFromEndPoint(TSConstPoint point) {
        TSConstPoint source = getSourceClippingPoint();
        TSConstPoint target = getTargetClippingPoint();
        return Math.min(Math.hypot(point.getX() - source.getX(), point.getY() - source.getY()),
            Math.hypot(point.getX() - target.getX(), point.getY() - target.getY()));
    }

    @Override
    public TSConstRect getBounds() {
        return new TSConstRect(getSourceClippingPoint(), getTargetClippingPoint());
    }

    public Iterator<TSPNode> bendIterator() {
        return bends.iterator();
    }

    /** Adds the label to this edge. */
    public TSEEdgeLabel addLabel(TSEEdgeLabel label) {
        label.owner = this;
        labels.add(label);
        return label;
    }

    public List<TSEEdgeLabel> labels() {
        return labels;
    }

    @Override
    public List<TSEEdgeLabel> getLabels() {
        return labels;
    }

    public boolean hasLabels() {
        return !labels.isEmpty();
    }

    public int numberOfLabels() {
        return labels.size();
    }

    public List<TSEEdgeDecoration> getDecorationList() {
        return decorations;
    }

    public Iterator<TSEEdgeDecoration> decorationIter() {
        return decorations.iterator();
    }

    public boolean hasDecorations() {
        return !decorations.isEmpty();
    }

    @Override
    public TSEGraph getChildGraph() {
        return childGraph;
    }
}

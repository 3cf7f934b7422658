// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.editing.control;

import com.ralrotro.drawing.TSPNode;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeDecorationLabel;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSESolidObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Moves the dragged objects with the mouse while a move is previewed; onCancel puts them back.
 * The edges between dragged nodes, and those touching one, are the dragged edges.
 */
public class TSMoveControl {

    private List<TSENode> nodes = new ArrayList<TSENode>();
    private List<TSEConnector> connectors = new ArrayList<TSEConnector>();
    private List<TSPNode> pathNodes = new ArrayList<TSPNode>();
    private List<TSEEdgeLabel> edgeLabels = new ArrayList<TSEEdgeLabel>();
    private List<TSENodeLabel> nodeLabels = new ArrayList<TSENodeLabel>();
    private List<TSEConnectorLabel> connectorLabels = new ArrayList<TSEConnectorLabel>();
    private List<TSEEdgeDecorationLabel> edgeDecorationLabels = new ArrayList<TSEEdgeDecorationLabel>();
    private List<TSEEdge> edges = new ArrayList<TSEEdge>();
    private double startX;
    private double startY;
    private double lastX;
    private double lastY;

    public void init(List<TSEGraph> graphs, List<? extends TSENode> nodes, List<? extends TSEConnector> connectors,
        List<? extends TSPNode> pathNodes, List<? extends TSEEdgeLabel> edgeLabels, List<? extends TSENodeLabel> nodeLabels,
        List<? extends TSEConnectorLabel> connectorLabels, List<? extends TSEEdgeDecorationLabel> edgeDecorationLabels) {
        this.nodes = new ArrayList<TSENode>(nodes);
        this.connectors = new ArrayList<TSEConnector>(connectors);
        this.pathNodes = new ArrayList<TSPNode>(pathNodes);
        this.edgeLabels = new ArrayList<TSEEdgeLabel>(edgeLabels);
        this.nodeLabels = new ArrayList<TSENodeLabel>(nodeLabels);
        this.connectorLabels = new ArrayList<TSEConnectorLabel>(connectorLabels);
        this.edgeDecorationLabels = new ArrayList<TSEEdgeDecorationLabel>(edgeDecorationLabels);
        Set<TSEEdge> incident = new LinkedHashSet<TSEEdge>();
        for (TSENode node : nodes) {
            incident.addAll(node.inEdges());
            incident.addAll(node.outEdges());
        }
        this.edges = new ArrayList<TSEEdge>(incident);
    }

    public void onStartAt(double x, double y) {
        startX = x;
        startY = y;
        lastX = x;
        lastY = y;
    }

    public void onDragTo(double x, double y) {
        moveBy(x - lastX, y - lastY);
        lastX = x;
        lastY = y;
    }

    /** Puts the dragged objects back where the move started. */
    public void onCancel() {
        moveBy(startX - lastX, startY - lastY);
        lastX = startX;
        lastY = startY;
    }

    private void moveBy(double dx, double dy) {
        List<TSESolidObject> objects = new ArrayList<TSESolidObject>(nodes);
        objects.addAll(connectors);
        objects.addAll(edgeLabels);
        objects.addAll(nodeLabels);
        objects.addAll(connectorLabels);
        objects.addAll(edgeDecorationLabels);
        for (TSESolidObject object : objects) {
            object.setCenter(object.getCenterX() + dx, object.getCenterY() + dy);
        }
    }

    public List<TSENode> draggedNodes() {
        return nodes;
    }

    public List<TSEEdge> draggedEdges() {
        return edges;
    }

    public List<TSEConnector> draggedConnectors() {
        return connectors;
    }

    public List<TSPNode> draggedPathNodes() {
        return pathNodes;
    }

    public List<TSEEdgeLabel> draggedEdgeLabels() {
        return edgeLabels;
    }

    public List<TSENodeLabel> draggedNodeLabels() {
        return nodeLabels;
    }

    public List<TSEConnectorLabel> draggedConnectorLabels() {
        return connectorLabels;
    }

    public List<TSEEdgeDecorationLabel> draggedEdgeDecorationLabels() {
        return edgeDecorationLabels;
    }
}

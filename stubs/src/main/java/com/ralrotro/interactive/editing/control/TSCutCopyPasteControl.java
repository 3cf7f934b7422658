// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.editing.control;

import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSPoint;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.TSServiceInputData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the clipboard graph for copy and paste: copies of the nodes that were copied (the canvas
 * copies the selected ones on ctrl C), with the edges between them, and puts new copies of them
 * into a graph when pasted. The demo node, edge and connector hold the labels that a paste onto a
 * node, edge or connector adds; the stand-in copies no labels, so they are empty.
 */
public class TSCutCopyPasteControl {

    private TSEGraphManager clipboardGraphManager;
    private final TSENode demoNode = new TSENode();
    private final TSEEdge demoEdge = new TSEEdge();
    private final TSEConnector demoConnector = new TSEConnector();

    /** Makes the clipboard graph manager available. */
    public void fetchClipboardGraphManager(TSServiceInputData inputData) throws IOException {
        if (clipboardGraphManager == null) {
            clipboardGraphManager = new TSEGraphManager();
        }
    }

    /** Replaces the clipboard graph with copies of the nodes and of the edges between them. */
    public void copy(List<TSENode> nodes) {
        clipboardGraphManager = new TSEGraphManager();
        List<TSEEdge> edges = new ArrayList<>();
        for (TSENode node : nodes) {
            List<TSEEdge> candidates = new ArrayList<>(node.outEdges());
            if (node.getOwnerGraphManager() != null) {
                candidates.addAll(node.getOwnerGraphManager().intergraphEdges());
            }
            for (TSEEdge edge : candidates) {
                if (edge.getSourceNode() == node && nodes.contains(edge.getTargetNode()) && !edges.contains(edge)) {
                    edges.add(edge);
                }
            }
        }
        copyInto(nodes, edges, clipboardGraphManager.getRootGraph(), 0, 0);
    }

    /** Adds copies of the clipboard graph's nodes and edges, moved by dx and dy, to the graph; returns them. */
    public List<TSEObject> pasteInto(TSEGraph graph, double dx, double dy) {
        TSEGraph clipboard = getClipboardGraph();
        return clipboard != null ? copyInto(clipboard.nodes(), clipboard.edges(), graph, dx, dy) : List.of();
    }

    /** Copies of the nodes (name, size, place moved by dx and dy, drawing attributes) and edges. */
    private static List<TSEObject> copyInto(List<TSENode> nodes, List<TSEEdge> edges, TSEGraph graph, double dx, double dy) {
        List<TSEObject> copies = new ArrayList<>();
        Map<TSENode, TSENode> nodeCopies = new IdentityHashMap<>();
        for (TSENode node : nodes) {
            TSENode copy = graph.addNode(new TSENode());
            copy.setName(node.getName());
            copy.setSize(node.getWidth(), node.getHeight());
            copy.setCenter(node.getCenterX() + dx, node.getCenterY() + dy);
            copyAttributes(node, copy);
            nodeCopies.put(node, copy);
            copies.add(copy);
        }
        for (TSEEdge edge : edges) {
            TSEEdge copy = graph.addEdge(new TSEEdge());
            copy.setSource(nodeCopies.get(edge.getSourceNode()), null);
            copy.setTarget(nodeCopies.get(edge.getTargetNode()), null);
            for (TSEEdgeLabel label : edge.labels()) {
                TSEEdgeLabel labelCopy = copy.addLabel(new TSEEdgeLabel());
                labelCopy.setSize(label.getWidth(), label.getHeight());
                labelCopy.setName(label.getName());
            }
            copyAttributes(edge, copy);
            copies.add(copy);
        }
        return copies;
    }

    /** The drawing attributes, not those by which the view ties the object to the model. */
    private static void copyAttributes(TSEObject object, TSEObject copy) {
        for (String name : object.getAttributeNames()) {
            if (!name.endsWith("_TSP_INTERNAL_ATTRIBUTE")) {
                copy.setAttribute(name, object.getAttributeValue(name));
            }
        }
    }

    public TSEGraph getClipboardGraph() {
        return clipboardGraphManager != null ? clipboardGraphManager.getRootGraph() : null;
    }

    public TSENode getDemoNode() {
        return demoNode;
    }

    public TSEEdge getDemoEdge() {
        return demoEdge;
    }

    public TSEConnector getDemoConnector() {
        return demoConnector;
    }

    /** The center of the clipboard graph, or of its demo node or connector (the origin for the demo edge). */
    public TSPoint getCenterOfClipboardGraph(boolean graph, boolean edge, boolean node, boolean connector) {
        TSConstRect bounds = null;
        if (graph && getClipboardGraph() != null && !getClipboardGraph().nodes().isEmpty()) {
            bounds = getClipboardGraph().getFrameBounds();
        } else if (node) {
            bounds = getDemoNode().getBounds();
        } else if (connector) {
            bounds = getDemoConnector().getBounds();
        }
        return bounds != null ? new TSPoint(bounds.getCenterX(), bounds.getCenterY()) : new TSPoint();
    }
}

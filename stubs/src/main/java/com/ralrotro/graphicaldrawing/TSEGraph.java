// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSPoint;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.swimlane.TSESwimlane;

/**
 * A graph of the drawing: holds nodes and edges. A child graph is owned by its parent node or
 * edge; the main graph by the graph manager. Nested graphs are drawn in the same coordinates.
 */
public class TSEGraph extends TSEObject implements TSDGraph, TSGraphObject {

    private final List<TSENode> nodes = new ArrayList<>();
    private final List<TSEEdge> edges = new ArrayList<>();
    private final List<TSESwimlane> swimlanes = new ArrayList<>();
    private final TSGraphTailor tailor = new TSGraphTailor();
    private final TSEGraphManager graphManager;
    private final boolean intergraph;

    TSEGraph(TSEGraphManager graphManager, Object owner, boolean intergraph) {
        this.graphManager = graphManager;
        this.owner = owner;
        this.intergraph = intergraph;
    }

    @Override
    public List<TSENode> nodes() {
        return nodes;
    }

    @Override
    public List<TSEEdge> edges() {
        return edges;
    }

    /** Adds the node to this graph. */
    public TSENode addNode(TSENode node) {
        node.owner = this;
        nodes.add(node);
        return node;
    }

    /** Adds the edge to this graph. */
    public TSEEdge addEdge(TSEEdge edge) {
        edge.owner = this;
        edges.add(edge);
        return edge;
    }

    /** Removes the node or edge from this graph. */
    public void remove(TSEObject object) {
        if (nodes.remove(object) || edges.remove(object)) {
            object.owner = null;
        }
    }

    public Iterator<TSENode> eNodeIter() {
        return nodes.iterator();
    }

    public Iterator<TSEEdge> eEdgeIter() {
        return edges.iterator();
    }

    public int numberOfNodes() {
        return nodes.size();
    }

    public List<TSESwimlane> getSwimlanePoolList() {
        return swimlanes;
    }

    public TSGraphTailor getTailor() {
        return tailor;
    }

    public TSEGraphManager getOwnerGraphManager() {
        return graphManager;
    }

    /** Returns the node or edge that owns this child graph, or null. */
    public TSGraphMember getParentMember() {
        return owner instanceof TSGraphMember ? (TSGraphMember) owner : null;
    }

    public boolean isChildGraph() {
        return getParentMember() != null;
    }

    public boolean isMainDisplayGraph() {
        return graphManager != null && graphManager.getMainDisplayGraph() == this;
    }

    @Override
    public boolean isIntergraph() {
        return intergraph;
    }

    /** Returns the bounds of the nodes and edges plus the margins of the tailor. */
    public TSConstRect getFrameBounds() {
        TSConstRect bounds = null;
        for (TSENode node : nodes) {
            bounds = node.getBounds().union(bounds);
        }
        for (TSEEdge edge : edges) {
            bounds = edge.getBounds().union(bounds);
        }
        if (bounds == null) {
            return new TSConstRect();
        }
        return new TSConstRect(bounds.getLeft() - tailor.getLeftMargin(), bounds.getBottom() - tailor.getBottomMargin(),
            bounds.getRight() + tailor.getRightMargin(), bounds.getTop() + tailor.getTopMargin());
    }

    @Override
    public TSConstRect getBounds() {
        return getFrameBounds();
    }

    /** Turns a local x into drawing coordinates; nested graphs share the coordinates here. */
    public double expandedTransformX(double x) {
        return x;
    }

    /** Turns a local y into drawing coordinates; nested graphs share the coordinates here. */
    public double expandedTransformY(double y) {
        return y;
    }

    @Override
    public void inverseExpandedTransformPoint(TSPoint point) {
        // nested graphs share the coordinates of the drawing: nothing to change
    }

    @Override
    public List<TSEEdge> buildAllAffectedIntergraphEdgeList() {
        List<TSEEdge> result = new ArrayList<>();
        if (graphManager != null) {
            for (TSEEdge edge : graphManager.intergraphEdges()) {
                if (nodes.contains(edge.getSourceNode()) || nodes.contains(edge.getTargetNode())) {
                    result.add(edge);
                }
            }
        }
        return result;
    }
}

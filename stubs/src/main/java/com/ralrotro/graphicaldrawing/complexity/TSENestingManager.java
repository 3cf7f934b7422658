// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.complexity;

import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;

/** Finds how the graphs of a drawing are nested in nodes. */
public class TSENestingManager extends TSNestingManager {

    /** Tells whether the graph is the child graph of a node. */
    public static boolean isNested(TSEGraph graph) {
        return nestedWithinNode(graph) != null;
    }

    /** Returns the node whose child graph this is, or null. */
    public static TSENode nestedWithinNode(TSEGraph graph) {
        return graph != null && graph.getParentMember() instanceof TSENode ? (TSENode) graph.getParentMember() : null;
    }

    /** Returns the graph of the node whose child graph this is, or null. */
    public static TSEGraph nestedWithinGraph(TSEGraph graph) {
        TSENode node = nestedWithinNode(graph);
        return node != null ? node.getOwnerGraph() : null;
    }
}

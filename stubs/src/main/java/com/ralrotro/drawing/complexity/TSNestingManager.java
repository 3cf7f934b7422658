// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing.complexity;

import java.util.List;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;

/** Finds the graphs nested in the nodes of a graph. */
public class TSNestingManager {

    /**
     * Adds the graph and, recursively, the child graphs of its nodes to the list; with
     * expandedOnly, only the child graphs of expanded nodes.
     */
    @SuppressWarnings("unchecked")
    public static <G extends TSDGraph> void buildAllNestedGraphList(G graph, List<? super G> list, boolean expandedOnly) {
        if (graph == null) {
            return;
        }
        list.add(graph);
        for (TSDNode node : graph.nodes()) {
            if (node.getChildGraph() instanceof TSDGraph && (!expandedOnly || node.isExpanded())) {
                buildAllNestedGraphList((G) node.getChildGraph(), list, expandedOnly);
            }
        }
    }
}

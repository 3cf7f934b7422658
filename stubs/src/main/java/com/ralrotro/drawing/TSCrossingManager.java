// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing;

import com.ralrotro.graphicaldrawing.TSENode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Keeps the edges whose crossings (jump-overs) are switched off. */
public class TSCrossingManager {

    private final Set<TSDEdge> disabledEdges = new HashSet<>();

    public void setEdgeCrossingsEnabled(TSDEdge edge, boolean enabled) {
        if (enabled) {
            disabledEdges.remove(edge);
        } else {
            disabledEdges.add(edge);
        }
    }

    /** Whether the crossings of the edge are drawn (they are switched off while its ends are dragged). */
    public boolean isEdgeCrossingsEnabled(TSDEdge edge) {
        return !disabledEdges.contains(edge);
    }

    /** Returns the edges whose crossings depend on the node: those that end at it. */
    public List<TSDEdge> getNodeRelatedEdges(TSDNode node) {
        List<TSDEdge> edges = new ArrayList<>();
        if (node instanceof TSENode) {
            edges.addAll(((TSENode) node).inEdges());
            edges.addAll(((TSENode) node).outEdges());
        }
        return edges;
    }
}

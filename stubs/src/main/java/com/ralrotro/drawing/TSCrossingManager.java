// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing;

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

    /** Returns the edges whose crossings depend on the node; no crossing geometry is kept here. */
    public List<TSDEdge> getNodeRelatedEdges(TSDNode node) {
        return new ArrayList<>();
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing;

import java.util.List;

import com.ralrotro.drawing.geometry.shared.TSPoint;
import com.ralrotro.graph.TSGraph;

/** A graph of a drawing. */
public interface TSDGraph extends TSGraph {

    List<? extends TSDNode> nodes();

    List<? extends TSDEdge> edges();

    /** Returns the intergraph edges that touch this graph. */
    List<? extends TSDEdge> buildAllAffectedIntergraphEdgeList();

    boolean isIntergraph();

    /** Turns an expanded (drawing) point into the local coordinates of this graph, in place. */
    void inverseExpandedTransformPoint(TSPoint point);
}

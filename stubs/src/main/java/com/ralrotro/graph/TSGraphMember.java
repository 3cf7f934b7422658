// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graph;

/** A member of a graph (node or edge) that may own a child graph. */
public interface TSGraphMember {

    TSGraph getChildGraph();
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graph;

/** An edge of a graph. */
public interface TSEdge extends TSGraphMember {
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing;

/** A label of an edge. */
public interface TSEdgeLabel extends TSLabel {
}

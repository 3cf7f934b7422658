// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing;

/** A bend point of an edge; its owner is the edge. */
public interface TSPNode extends TSSolidGeometricObject {
}

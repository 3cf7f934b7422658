// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing;

import com.ralrotro.graph.TSEdge;

/** An edge of a drawing. */
public interface TSDEdge extends TSGeometricObject, TSEdge {
}

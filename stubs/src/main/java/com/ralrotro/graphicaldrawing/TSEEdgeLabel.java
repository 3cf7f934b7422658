// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSEdgeLabel;

/** A label whose owner is a TSEEdge. */
public class TSEEdgeLabel extends TSELabel implements TSEdgeLabel {
}

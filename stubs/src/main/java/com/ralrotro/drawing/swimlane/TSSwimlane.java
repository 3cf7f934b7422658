// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing.swimlane;

import java.util.List;

import com.ralrotro.drawing.TSDNode;

/** A swimlane: a band of the drawing holding nodes. */
public interface TSSwimlane {

    List<? extends TSDNode> nodes();
}

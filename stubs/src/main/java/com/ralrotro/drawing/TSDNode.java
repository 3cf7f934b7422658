// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graph.TSGraphMember;

/** A node of a drawing. */
public interface TSDNode extends TSSolidGeometricObject, TSGraphMember {

    TSConstPoint getLocalCenter();

    TSDGraphManager getOwnerGraphManager();

    boolean isExpanded();
}

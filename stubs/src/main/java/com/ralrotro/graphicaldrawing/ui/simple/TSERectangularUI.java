// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.graphicaldrawing.TSENode;

/**
 * The look of a rectangular node; all its resize grapples are enabled, but for an expanded node,
 * whose size follows its child graph.
 */
public class TSERectangularUI extends TSENodeUI {

    public boolean isGrappleEnabled(int grapple) {
        return !(getOwner() instanceof TSENode && ((TSENode) getOwner()).isExpanded());
    }
}

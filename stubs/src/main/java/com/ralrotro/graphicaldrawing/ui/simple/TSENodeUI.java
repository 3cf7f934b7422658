// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graphicaldrawing.TSENode;

/** The look of a node; a node with a child graph shows a mark in its top right corner. */
public class TSENodeUI extends TSEAnnotatedUI {

    private static final double MARK_SIZE = 10;

    public boolean hasChildGraphMark() {
        return getOwner() instanceof TSENode && ((TSENode) getOwner()).getChildGraph() != null;
    }

    public TSConstRect getChildGraphMarkBounds() {
        TSConstRect bounds = getOwner().getBounds();
        return new TSConstRect(bounds.getRight() - MARK_SIZE, bounds.getTop() - MARK_SIZE, bounds.getRight(), bounds.getTop());
    }
}

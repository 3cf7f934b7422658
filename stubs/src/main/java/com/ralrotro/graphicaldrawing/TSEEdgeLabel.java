// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSEdgeLabel;

/**
 * A label whose owner is a TSEEdge. It stays at the middle of its edge: the center is the middle
 * plus an offset, so setCenter only changes the offset.
 */
public class TSEEdgeLabel extends TSELabel implements TSEdgeLabel {

    private TSEEdge getOwnerEdge() {
        return owner instanceof TSEEdge && ((TSEEdge) owner).getSourceNode() != null
            && ((TSEEdge) owner).getTargetNode() != null ? (TSEEdge) owner : null;
    }

    @Override
    public double getCenterX() {
        TSEEdge edge = getOwnerEdge();
        return edge != null ? (edge.getSourcePoint().getX() + edge.getTargetPoint().getX()) / 2 + centerX : centerX;
    }

    @Override
    public double getCenterY() {
        TSEEdge edge = getOwnerEdge();
        return edge != null ? (edge.getSourcePoint().getY() + edge.getTargetPoint().getY()) / 2 + centerY : centerY;
    }

    @Override
    public void setCenter(double x, double y) {
        super.setCenter(x - (getCenterX() - centerX), y - (getCenterY() - centerY));
    }
}

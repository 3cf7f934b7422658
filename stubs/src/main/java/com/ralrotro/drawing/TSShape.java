// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.shared.TSConstRect;

/** The outline of a node: a rectangle filling the node bounds. */
public class TSShape {

    /** Returns the rectangle inside the shape for a node of the given center and size. */
    public TSConstRect getCurrentInnerRect(double centerX, double centerY, double width, double height) {
        return new TSConstRect(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
    }
}

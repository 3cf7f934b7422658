// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing.geometry.shared;

/** A changeable rectangle in world coordinates. */
public class TSRect extends TSConstRect {

    private static final long serialVersionUID = 1L;

    public TSRect() {
    }

    public TSRect(double x1, double y1, double x2, double y2) {
        super(x1, y1, x2, y2);
    }

    public TSRect(TSConstRect rect) {
        super(rect);
    }

    public void moveBy(double dx, double dy) {
        left += dx;
        right += dx;
        bottom += dy;
        top += dy;
    }
}

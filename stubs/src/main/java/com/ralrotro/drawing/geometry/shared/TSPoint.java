// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing.geometry.shared;

/** A changeable point in world coordinates. */
public class TSPoint extends TSConstPoint {

    private static final long serialVersionUID = 1L;

    public TSPoint() {
    }

    public TSPoint(double x, double y) {
        super(x, y);
    }

    public TSPoint(TSConstPoint point) {
        super(point);
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }
}

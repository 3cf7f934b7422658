// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing.geometry.shared;

/** A rectangle turned by an angle (radians) around its center, e.g. the position of a label. */
public class TSConstRotatedRect extends TSConstRect {

    private static final long serialVersionUID = 1L;

    protected double angle;

    public TSConstRotatedRect(TSConstRect rect, double angle) {
        super(rect);
        this.angle = angle;
    }

    public TSConstRotatedRect(TSConstRotatedRect rect) {
        this(rect, rect.angle);
    }

    public double getAngle() {
        return angle;
    }
}

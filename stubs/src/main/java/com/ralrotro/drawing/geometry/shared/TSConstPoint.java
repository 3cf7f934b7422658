// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing.geometry.shared;

import java.io.Serializable;

/** A point in world coordinates (y grows upward). */
public class TSConstPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The point (0, 0), used to detect nodes that were never placed. */
    public static final TSConstPoint emptyConstPoint = new TSConstPoint();

    protected double x;
    protected double y;

    public TSConstPoint() {
    }

    public TSConstPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public TSConstPoint(TSConstPoint point) {
        this(point.getX(), point.getY());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TSConstPoint)) {
            return false;
        }
        TSConstPoint point = (TSConstPoint) object;
        return point.getX() == x && point.getY() == y;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing.geometry.shared;

import java.io.Serializable;

/** An axis-parallel rectangle in world coordinates (top is the larger y). */
public class TSConstRect implements Serializable {

    private static final long serialVersionUID = 1L;

    protected double left;
    protected double bottom;
    protected double right;
    protected double top;

    public TSConstRect() {
    }

    /** Builds the rectangle spanned by two opposite corners, in any order. */
    public TSConstRect(double x1, double y1, double x2, double y2) {
        setCorners(x1, y1, x2, y2);
    }

    public TSConstRect(TSConstPoint corner1, TSConstPoint corner2) {
        this(corner1.getX(), corner1.getY(), corner2.getX(), corner2.getY());
    }

    public TSConstRect(TSConstRect rect) {
        this(rect.left, rect.bottom, rect.right, rect.top);
    }

    protected void setCorners(double x1, double y1, double x2, double y2) {
        left = Math.min(x1, x2);
        right = Math.max(x1, x2);
        bottom = Math.min(y1, y2);
        top = Math.max(y1, y2);
    }

    public double getLeft() {
        return left;
    }

    public double getRight() {
        return right;
    }

    public double getTop() {
        return top;
    }

    public double getBottom() {
        return bottom;
    }

    public double getWidth() {
        return right - left;
    }

    public double getHeight() {
        return top - bottom;
    }

    public double getCenterX() {
        return (left + right) / 2;
    }

    public double getCenterY() {
        return (bottom + top) / 2;
    }

    public boolean contains(double x, double y) {
        return x >= left && x <= right && y >= bottom && y <= top;
    }

    public boolean contains(TSConstPoint point) {
        return point != null && contains(point.getX(), point.getY());
    }

    public boolean intersects(TSConstRect rect) {
        return rect != null && rect.left <= right && rect.right >= left
            && rect.bottom <= top && rect.top >= bottom;
    }

    /** Returns the smallest rectangle holding this one and the given one. */
    public TSConstRect union(TSConstRect rect) {
        if (rect == null) {
            return new TSConstRect(this);
        }
        return new TSConstRect(Math.min(left, rect.left), Math.min(bottom, rect.bottom),
            Math.max(right, rect.right), Math.max(top, rect.top));
    }

    /** Returns the point of this rectangle nearest to (x, y). */
    public TSConstPoint getClosestPoint(double x, double y) {
        return new TSConstPoint(Math.max(left, Math.min(right, x)), Math.max(bottom, Math.min(top, y)));
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TSConstRect)) {
            return false;
        }
        TSConstRect rect = (TSConstRect) object;
        return rect.left == left && rect.bottom == bottom && rect.right == right && rect.top == top;
    }

    @Override
    public int hashCode() {
        return ((Double.hashCode(left) * 31 + Double.hashCode(bottom)) * 31
            + Double.hashCode(right)) * 31 + Double.hashCode(top);
    }

    @Override
    public String toString() {
        return "[" + left + ", " + bottom + ", " + right + ", " + top + "]";
    }
}

/*
 * Holds separate horizontal and vertical factors for converting between two coordinate spaces:
 * down divides a rectangle's values by them and up multiplies a point's. Results are truncated
 * toward zero by intValue, so a width of 101 taken down at factor 2.0 gives 50. The default factor
 * of 1.0 leaves values unchanged, and isDefault reports whether both factors are exactly 1.0.
 */
package com.talderex.simulator.chart.task;

import java.awt.Point;
import java.awt.Rectangle;

final class Scale {
    private final double x;
    private final double y;

    private static int divide(int value1, double value2) {
        return Double.valueOf(Integer.valueOf(value1).doubleValue() / value2).intValue();
    }

    private static int multiply(int value1, double value2) {
        return Double.valueOf(Integer.valueOf(value1).doubleValue() * value2).intValue();
    }

    private int downX(int value) {
        return divide(value, x);
    }

    private int downY(int value) {
        return divide(value, y);
    }

    Rectangle down(Rectangle r) {
        return new Rectangle(
                downX(r.x),
                downY(r.y),
                downX(r.width),
                downY(r.height)
        );
    }

    boolean isDefault() {
        return Double.compare(x, 1.0) == 0 &&
                Double.compare(y, 1.0) == 0;
    }

    private static final double DEFAULT = 1.0;

    static Scale of() {
        return new Scale(DEFAULT, DEFAULT);
    }

    private int upX(int value) {
        return multiply(value, x);
    }

    private int upY(int value) {
        return multiply(value, y);
    }

    Point up(Point value) {
        return new Point(upX(value.x), upY(value.y));
    }

    private Scale(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static Scale of(double x, double y) {
        return new Scale(x, y);
    }
}

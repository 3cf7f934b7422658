// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing.geometry.shared;

import java.io.Serializable;

/** A width and a height in world units. */
public class TSConstSize implements Serializable {

    private static final long serialVersionUID = 1L;

    protected double width;
    protected double height;

    public TSConstSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}

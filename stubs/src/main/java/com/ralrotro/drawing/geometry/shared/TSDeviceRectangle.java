// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing.geometry.shared;

import java.awt.geom.Rectangle2D;

/** A rectangle in device (pixel) coordinates, y growing downward. */
public class TSDeviceRectangle extends Rectangle2D.Double {

    private static final long serialVersionUID = 1L;

    public TSDeviceRectangle(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}

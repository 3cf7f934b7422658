// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing.geometry.shared;

import java.awt.geom.Point2D;

/** A point in device (pixel) coordinates. */
public class TSDevicePoint extends Point2D.Double {

    private static final long serialVersionUID = 1L;

    public TSDevicePoint(double x, double y) {
        super(x, y);
    }
}

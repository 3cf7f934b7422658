// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing.geometry.shared;

/** A device rectangle given by left, top, width and height. */
public class TSDeviceRect extends TSDeviceRectangle {

    private static final long serialVersionUID = 1L;

    public TSDeviceRect(double left, double top, double width, double height) {
        super(left, top, width, height);
    }
}

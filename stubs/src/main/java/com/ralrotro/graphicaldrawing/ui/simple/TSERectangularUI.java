// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.ui.simple;

/** The look of a rectangular node; all its resize grapples are enabled. */
public class TSERectangularUI extends TSENodeUI {

    public boolean isGrappleEnabled(int grapple) {
        return true;
    }
}

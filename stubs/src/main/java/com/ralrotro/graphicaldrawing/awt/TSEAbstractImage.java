// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.awt;

import java.awt.Graphics2D;
import java.io.Serializable;

/** An image of the drawing; the subclasses hold bitmap or vector images. */
public class TSEAbstractImage implements Serializable {

    private static final long serialVersionUID = 1L;

    public double getWidth() {
        return 0;
    }

    public double getHeight() {
        return 0;
    }

    /** Draws the image scaled into the given device rectangle. */
    public void draw(Graphics2D graphics, int x, int y, int width, int height) {
    }
}

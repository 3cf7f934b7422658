// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.ui.composite.renderer.graphics2d;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import com.ralrotro.drawing.TSShape;
import com.ralrotro.drawing.geometry.shared.TSConstRect;

/** Builds AWT shapes for drawing. */
public class TSGraphics2DRendererHelper {

    /** Returns the node shape fitted into the box; the object bounds are not needed for rectangles. */
    public static Shape getShape(TSShape shape, TSConstRect box, TSConstRect objectBounds) {
        TSConstRect rect = shape.getCurrentInnerRect(box.getCenterX(), box.getCenterY(), box.getWidth(), box.getHeight());
        return new Rectangle2D.Double(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
    }
}

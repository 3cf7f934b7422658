// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.ui.composite.renderer.graphics2d;

import java.awt.Font;

import com.ralrotro.drawing.geometry.shared.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.util.shared.TSAttributedObject;

/** Turns style values into AWT drawing values. */
public class TSUIStyleGraphics2DHelper {

    /** Returns the text font of the element (the default font here) scaled to the zoom of the transform. */
    public static TSEFont getTextFont(TSTextUIElement element, TSUIStyle style, TSAttributedObject owner,
            TSEFont defaultFont, TSTransform transform) {
        Font font = defaultFont.getFont();
        return new TSEFont(font.deriveFont((float) (font.getSize2D() * transform.getScaleY())));
    }
}

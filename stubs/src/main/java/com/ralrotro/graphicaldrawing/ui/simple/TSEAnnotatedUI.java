// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.ui.simple;

import java.awt.Font;

import com.ralrotro.drawing.geometry.shared.TSTransform;
import com.ralrotro.graphicaldrawing.TSEObjectUI;

/** A look with a text drawn centered on the object in a 12 point sans serif font. */
public class TSEAnnotatedUI extends TSEObjectUI {

    private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    private boolean inPlaceEditing;

    /** Returns the text justification: 0 right, 1 center, 2 left. */
    public int getJustification() {
        return 1;
    }

    /** Returns the text font scaled to the zoom of the transform. */
    public Font getScaledFont(TSTransform transform) {
        return font.deriveFont((float) (font.getSize2D() * transform.getScaleY()));
    }

    public double getTextOffsetX() {
        return 0;
    }

    public double getTextOffsetY() {
        return 0;
    }

    /** While the text is edited in place, it is not drawn. */
    public void setInPlaceEditing(boolean inPlaceEditing) {
        this.inPlaceEditing = inPlaceEditing;
    }

    public boolean isInPlaceEditing() {
        return inPlaceEditing;
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;

/** A look built from UI elements; no elements are placed here, so element queries find none. */
public class TSCompositeObjectUI extends TSEObjectUI {

    private final TSUIStyle style = new TSUIStyle();

    public TSUIStyle getStyle() {
        return style;
    }

    /** Returns the first element of the class, or null. */
    public TSUIElement getUIElement(Class<?> elementClass) {
        return null;
    }

    /** Returns the element of the class at the world point, or null. */
    public TSUIElement getUIElementAt(Class<?> elementClass, double x, double y, boolean deep) {
        return null;
    }

    /** Returns the bounds of the element; elements fill the bounds of the owner here. */
    public TSConstRect getLocalBounds(TSUIElement element) {
        return getOwner() != null ? getOwner().getBounds() : null;
    }
}

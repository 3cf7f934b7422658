// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.ui.composite.style.shared;

import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.util.shared.TSAttributedObject;

/** Reads style values for an element; the plain styles hold none, so the defaults apply. */
public class TSUIStyleHelper {

    public static int getHorizontalJustification(TSTextUIElement element, TSUIStyle style, TSAttributedObject owner,
            int defaultValue) {
        return defaultValue;
    }

    public static int getVerticalJustification(TSTextUIElement element, TSUIStyle style, TSAttributedObject owner,
            int defaultValue) {
        return defaultValue;
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.ui.composite.util;

import java.awt.FontMetrics;

/** Measures text. */
public class TSTextHelper {

    public static int stringWidth(FontMetrics metrics, String text) {
        return text != null ? metrics.stringWidth(text) : 0;
    }
}

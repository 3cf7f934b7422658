// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.ui.composite.style;

/** The style (colors, fonts, justification) of a composite look. */
public class TSUIStyle {
}

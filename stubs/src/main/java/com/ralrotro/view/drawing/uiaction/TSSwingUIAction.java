// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.uiaction;

/**
 * The Swing implementation of a UI action: it runs on the graph object whose action element
 * was clicked in a drawing view.
 */
public class TSSwingUIAction extends TSDesktopUIAction {
}

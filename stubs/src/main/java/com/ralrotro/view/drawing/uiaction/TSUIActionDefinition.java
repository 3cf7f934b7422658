// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.uiaction;

/**
 * Defines what happens when the user clicks an action element of a graph object's UI. The
 * platform implementations come from TSDesktopUIActionImplementer or TSSwingUIActionImplementer.
 */
public class TSUIActionDefinition {
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.tool.predefinedtool;

import com.ralrotro.view.behavior.TSChildToolDefinition;

/**
 * The definition of the predefined delete tool of a drawing view.
 */
/* a child tool of the select tool, which hands drags of handles and the delete key to it */
public class TSDeleteToolDefinition extends TSChildToolDefinition {

    public TSDeleteToolDefinition() {
        setToolClassName("com.ralrotro.view.drawing.tool.swing.predefinedtool.TSDeleteTool");
    }
}

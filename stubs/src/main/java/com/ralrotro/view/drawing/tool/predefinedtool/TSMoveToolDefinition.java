// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.tool.predefinedtool;

import com.ralrotro.view.behavior.TSChildToolDefinition;

/**
 * The definition of the predefined move tool of a drawing view.
 */
public class TSMoveToolDefinition extends TSChildToolDefinition {

    public TSMoveToolDefinition() {
        setToolClassName("com.ralrotro.view.drawing.tool.swing.predefinedtool.TSMoveTool");
    }
}

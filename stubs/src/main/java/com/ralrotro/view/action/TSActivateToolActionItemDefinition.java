// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

import com.ralrotro.view.behavior.TSActionItemDefinition;
import com.ralrotro.view.behavior.TSDesktopActionItemImplementer;

/**
 * Definition of an item that activates the named tool.
 */
public class TSActivateToolActionItemDefinition extends TSActionItemDefinition implements TSDesktopActionItemImplementer {

    private String toolName;

    public TSActivateToolActionItemDefinition() {
        setImplementationClassName("com.ralrotro.view.action.swing.TSActivateToolSwingActionItem");
    }

    public String getToolName() {
        return toolName;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }
}

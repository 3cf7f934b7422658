// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

import com.ralrotro.view.behavior.toolcustomization.TSToolCustomization;

/**
 * A tool of a tool configuration: its name, definition and optional customization.
 */
public class TSConfigurableTool {

    private String name;

    private TSToolDefinition toolDefinition;

    private TSToolCustomization customization;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TSToolDefinition getToolDefinition() {
        return toolDefinition;
    }

    public void setToolDefinition(TSToolDefinition toolDefinition) {
        this.toolDefinition = toolDefinition;
    }

    public TSToolCustomization getCustomization() {
        return customization;
    }

    public void setCustomization(TSToolCustomization customization) {
        this.customization = customization;
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.tool;

/** Root of the tools. A tool is registered in a tool manager, which activates and finalizes it. */
public class TSTool {

    private TSToolManager toolManager;

    public TSToolManager getToolManager() {
        return toolManager;
    }

    public void setToolManager(TSToolManager toolManager) {
        this.toolManager = toolManager;
    }

    /** Called by the tool manager when the tool becomes the active tool. */
    protected void activate() {
    }

    /** Called when the tool stops being the active tool, or when its action is finished. */
    public void finalizeTool() {
    }
}

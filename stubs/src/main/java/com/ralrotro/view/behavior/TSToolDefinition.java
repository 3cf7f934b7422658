// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.util.shared.TSUserAgent;

/**
 * Definition of a tool. It names the class of its desktop tool (toolClassName, set by the reader
 * or by the subclass); getDesktopTool creates a new tool of that class with its no-argument
 * constructor.
 */
public class TSToolDefinition {

    public static final String TS_WEB_MAGNIFIER_TOOL = "Web Magnifier Tool";

    private String toolClassName;

    public String getToolClassName() {
        return toolClassName;
    }

    public void setToolClassName(String toolClassName) {
        this.toolClassName = toolClassName;
    }

    /**
     * Returns a new tool of the named class, or null when no class is named.
     */
    public TSTool getDesktopTool(TSUserAgent userAgent) {
        if (toolClassName == null) {
            return null;
        }
        try {
            return (TSTool) Class.forName(toolClassName).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create tool " + toolClassName, e);
        }
    }
}

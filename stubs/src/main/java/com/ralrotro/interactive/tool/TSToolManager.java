// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.tool;

import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;

import java.util.LinkedHashMap;
import java.util.Map;

/** Registry of the tools of a canvas, by name, with the active, previous and default tools. */
public class TSToolManager {

    private final TSSwingCanvasInterface canvas;

    public TSToolManager(TSSwingCanvasInterface canvas) {
        this.canvas = canvas;
    }

    /** The canvas whose tools these are. */
    public TSSwingCanvasInterface getCanvas() {
        return canvas;
    }

    private final Map<String, TSTool> tools = new LinkedHashMap<String, TSTool>();
    private final TSToolRules toolRules = new TSToolRules();
    private TSTool activeTool;
    private TSTool previousActiveTool;
    private TSTool defaultTool;
    private TSEObject lastSelectedObject;
    private boolean lastSelectionOnBundle;
    private int rotationIndex = -1;

    public void register(String name, TSTool tool) {
        tools.put(name, tool);
        tool.setToolManager(this);
    }

    public void unregister(String name) {
        TSTool tool = tools.remove(name);
        if (tool != null && tool == activeTool) {
            setActiveTool(defaultTool != tool ? defaultTool : null);
        }
    }

    public TSTool getTool(String name) {
        return tools.get(name);
    }

    public boolean isRegistered(TSTool tool) {
        return tools.containsValue(tool);
    }

    /** Makes the tool active: the previous active tool is finalized, the new one activated. */
    public void setActiveTool(TSTool tool) {
        if (tool == activeTool) {
            return;
        }
        TSTool oldTool = activeTool;
        // set before the calls below, so a tool that switches tools while finalizing ends here
        activeTool = tool;
        if (oldTool != null) {
            previousActiveTool = oldTool;
            oldTool.finalizeTool();
        }
        if (tool != null) {
            if (tool.getToolManager() == null) {
                tool.setToolManager(this);
            }
            tool.activate();
        }
    }

    /** Same as setActiveTool. */
    public void setTool(TSTool tool) {
        setActiveTool(tool);
    }

    public TSEWindowTool getActiveTool() {
        return activeTool instanceof TSEWindowTool ? (TSEWindowTool) activeTool : null;
    }

    public TSTool getPreviousActiveTool() {
        return previousActiveTool;
    }

    public TSTool getDefaultTool() {
        return defaultTool;
    }

    /** Sets the default tool; it also becomes active if no tool is active yet. */
    public void setDefaultTool(TSTool tool) {
        defaultTool = tool;
        if (activeTool == null && tool != null) {
            setActiveTool(tool);
        }
    }

    public TSToolRules getToolRules() {
        return toolRules;
    }

    public TSEObject getLastSelectedObject() {
        return lastSelectedObject;
    }

    public void setLastSelectedObject(TSEObject object) {
        lastSelectedObject = object;
    }

    public boolean isLastSelectionOnBundle() {
        return lastSelectionOnBundle;
    }

    public void setLastSelectionOnBundle(boolean onBundle) {
        lastSelectionOnBundle = onBundle;
    }

    /** The index of the edge last selected in an edge bundle. */
    public int getRotationIndex() {
        return rotationIndex;
    }

    public void setRotationIndex(int index) {
        rotationIndex = index;
    }

    /** -1: no edge selected yet, so the next rotation starts at the first edge. */
    public void resetRotationIndex() {
        rotationIndex = -1;
    }

    /** The rules the tools consult before they end an interaction. */
    public static class TSToolRules {

        /** Text editing may always be finished. */
        public boolean canFinishTextEditing(TSTool tool) {
            return true;
        }
    }
}

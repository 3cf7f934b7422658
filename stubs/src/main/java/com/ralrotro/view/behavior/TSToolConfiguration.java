// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tools of a view behavior by name, in definition order, and the initially selected tool.
 */
public class TSToolConfiguration {

    private final Map<String, TSConfigurableTool> tools = new LinkedHashMap<>();

    private String initiallySelectedToolName;

    public List<TSConfigurableTool> getTools() {
        return new ArrayList<>(tools.values());
    }

    public TSConfigurableTool getTool(String name) {
        return tools.get(name);
    }

    /**
     * Adds the tool under its name; a tool of the same name is replaced.
     */
    public void addTool(TSConfigurableTool tool) {
        tools.put(tool.getName(), tool);
    }

    public String getInitiallySelectedToolName() {
        return initiallySelectedToolName;
    }

    public void setInitiallySelectedToolName(String initiallySelectedToolName) {
        this.initiallySelectedToolName = initiallySelectedToolName;
    }
}

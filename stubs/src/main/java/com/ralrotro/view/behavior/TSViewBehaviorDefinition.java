// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Definition of a view behavior: toolbars by name (in definition order), context menu and tools.
 */
public class TSViewBehaviorDefinition {

    private final Map<String, TSToolBarDefinition> toolbars = new LinkedHashMap<>();

    // never null: the Swing behavior builds its context menu from it unconditionally
    private TSContextMenuDefinition contextMenu = new TSContextMenuDefinition();

    private TSToolConfiguration toolConfiguration;

    public List<TSToolBarDefinition> getToolbars() {
        return new ArrayList<>(toolbars.values());
    }

    public List<String> getToolbarNames() {
        return new ArrayList<>(toolbars.keySet());
    }

    public boolean containsToolbar(String toolbarName) {
        return toolbars.containsKey(toolbarName);
    }

    public TSToolBarDefinition getToolbar(String toolbarName) {
        return toolbars.get(toolbarName);
    }

    /**
     * Adds the toolbar under its name; a toolbar of the same name is replaced.
     */
    public void addToolbar(TSToolBarDefinition toolbar) {
        toolbars.put(toolbar.getName(), toolbar);
    }

    public TSContextMenuDefinition getContextMenu() {
        return contextMenu;
    }

    public void setContextMenuDefinition(TSContextMenuDefinition contextMenu) {
        this.contextMenu = contextMenu;
    }

    public TSToolConfiguration getToolConfiguration() {
        return toolConfiguration;
    }

    public void setToolConfiguration(TSToolConfiguration toolConfiguration) {
        this.toolConfiguration = toolConfiguration;
    }
}

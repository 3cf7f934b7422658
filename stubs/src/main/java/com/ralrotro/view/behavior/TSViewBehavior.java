// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

import com.ralrotro.view.TSModelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The behavior of a view (toolbars, context menu, tools) built from a TSViewBehaviorDefinition.
 * The platform subclasses create and keep the toolbars.
 */
public class TSViewBehavior {

    protected TSModelView view;

    protected TSContextMenu contextMenu;

    private TSViewBehaviorDefinition definition;

    public TSViewBehavior(TSViewBehaviorDefinition definition, TSModelView view) {
        this.definition = definition;
        this.view = view;
    }

    public TSViewBehaviorDefinition getDefinition() {
        return definition;
    }

    public TSContextMenu getContextMenu() {
        return contextMenu;
    }

    public List<? extends TSToolBar> getToolbars() {
        return new ArrayList<>();
    }

    public TSToolBar getToolbar(String toolbarName) {
        return null;
    }

    public TSToolBar updateToolbar(String toolbarName, Set<String> userTags) {
        return getToolbar(toolbarName);
    }

    public TSToolBar updateToolbar(String toolbarName, List<Set<String>> userTags) {
        return getToolbar(toolbarName);
    }

    /**
     * Updates the enabled and selected states of the items; the base has no items.
     */
    public void updateAllStates() {
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.extension;

import com.ralrotro.view.drawing.uiaction.TSUIActionDefinition;
import com.ralrotro.view.drawing.uiaction.predefined.TSPredefinedUIActionDefinition;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the action commands of UI elements to their UI action definitions.
 */
public class TSCompositeUIActionMappingTable {

    public static TSCompositeUIActionMappingTable getTable() {
        return TABLE;
    }

    private TSCompositeUIActionMappingTable() {
        TSPredefinedUIActionDefinition predefined = new TSPredefinedUIActionDefinition();
        actions.put("editText", predefined);
        actions.put("setHandPointerCursor", predefined);
    }

    /** Returns the definition of the action command, or null. */
    public TSUIActionDefinition getUIActionInstance(String actionCommand) {
        return actions.get(actionCommand);
    }

    private static final TSCompositeUIActionMappingTable TABLE = new TSCompositeUIActionMappingTable();

    private final Map<String, TSUIActionDefinition> actions = new HashMap<>();
}

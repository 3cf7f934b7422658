// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

/**
 * Definition of a toggle item: its child items are the default action and the toggled action.
 */
public class TSToggleActionItemDefinition extends TSActionItemDefinition {

    private TSItemDefinitionContainer itemDefinitionContainer = new TSItemDefinitionContainer();

    public TSItemDefinitionContainer getItemDefinitionContainer() {
        return itemDefinitionContainer;
    }
}

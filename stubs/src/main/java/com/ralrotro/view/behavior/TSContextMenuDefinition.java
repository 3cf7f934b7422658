// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

/**
 * Definition of a context menu: its items with their tags.
 */
public class TSContextMenuDefinition {

    private TSItemDefinitionContainer itemDefinitionContainer = new TSItemDefinitionContainer();

    public TSContextMenuDefinition() {
    }

    public TSContextMenuDefinition(TSContextMenuDefinition source) {
        if (source != null) {
            this.itemDefinitionContainer = new TSItemDefinitionContainer(source.itemDefinitionContainer);
        }
    }

    public TSItemDefinitionContainer getItemDefinitionContainer() {
        return itemDefinitionContainer;
    }
}

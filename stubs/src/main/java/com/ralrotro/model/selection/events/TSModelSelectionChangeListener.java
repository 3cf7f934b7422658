// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.selection.events;

public interface TSModelSelectionChangeListener {

    void selectionChanged(TSModelSelectionChangeEvent event);
}

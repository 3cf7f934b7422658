// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.selection.events;

import com.ralrotro.view.TSModelView;

import java.util.List;

/** Selection changes made in one step, with the view that made them (null if none). */
public class TSModelSelectionChangeEvent {

    private final List<TSModelSelectionChangeEventData> eventData;
    private final boolean modifierKeyPressed;
    private final boolean deselectAll;
    private final TSModelView sourceView;

    public TSModelSelectionChangeEvent(List<TSModelSelectionChangeEventData> eventData,
                                       boolean modifierKeyPressed, boolean deselectAll, TSModelView sourceView) {
        this.eventData = List.copyOf(eventData);
        this.modifierKeyPressed = modifierKeyPressed;
        this.deselectAll = deselectAll;
        this.sourceView = sourceView;
    }

    public List<TSModelSelectionChangeEventData> getEventData() {
        return eventData;
    }

    public boolean wasModifierKeyPressed() {
        return modifierKeyPressed;
    }

    /** Whether other views should drop their own selection. */
    public boolean shouldDeselectAll() {
        return deselectAll;
    }

    public TSModelView getSourceView() {
        return sourceView;
    }
}

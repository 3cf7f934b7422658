// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.selection.events;

/** Hands each object of a selection change event to selectionChanged(data), which does nothing here. */
public class TSModelSelectionChangeAdapter implements TSModelSelectionChangeListener {

    private boolean disableDeselectAllInFiredEvents;

    @Override
    public void selectionChanged(TSModelSelectionChangeEvent event) {
        for (TSModelSelectionChangeEventData eventData : event.getEventData()) {
            selectionChanged(eventData);
        }
    }

    public void selectionChanged(TSModelSelectionChangeEventData eventData) {
    }

    public boolean isDisableDeselectAllInFiredEvents() {
        return disableDeselectAllInFiredEvents;
    }

    public void setDisableDeselectAllInFiredEvents(boolean disableDeselectAllInFiredEvents) {
        this.disableDeselectAllInFiredEvents = disableDeselectAllInFiredEvents;
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.events;

public class TSModelChangeEvent {

    private final TSModelChangeEventData eventData;

    public TSModelChangeEvent(TSModelChangeEventData eventData) {
        this.eventData = eventData;
    }

    public TSModelChangeEventData getEventData() {
        return eventData;
    }

    @Override
    public String toString() {
        return "TSModelChangeEvent[type=" + eventData.getType() + ", source=" + eventData.getSource() + "]";
    }
}

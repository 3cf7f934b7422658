// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model;

import com.ralrotro.model.events.TSModelChangeEvent;
import com.ralrotro.model.events.TSModelChangeEventData;

public class TSModelNotification {

    private TSModelNotification() {
    }

    /** Fires one model change event of the given type with the model as source. */
    public static void fireModelChangeEvent(TSModel model, long type) {
        model.getEventManager().fireModelChangeEvent(
            new TSModelChangeEvent(new TSModelChangeEventData(type, model, null, null)));
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.events;

import com.ralrotro.graph.events.TSEventManager;

/** The event manager of a model. */
public class TSModelEventManager extends TSEventManager {

    /** Fires the event (if firing is on); there are no vetoing listeners, so it returns true. */
    public boolean fireEvent(TSModelChangeEvent event, boolean synchronous) {
        fireModelChangeEvent(event);
        return true;
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.events;

import com.ralrotro.graph.events.TSEventManager;

/** The event manager of a drawing: firing, coalescing and context come from TSEventManager. */
public class TSEEventManager extends TSEventManager {
}

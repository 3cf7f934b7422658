// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.events;

/**
 * Tells the listeners of a view that the view has been updated.
 */
public class TSViewUpdateEvent {
}

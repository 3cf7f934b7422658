// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing.events;

/** Sent when a layout has run on a graph. */
public class TSLayoutEvent {
}

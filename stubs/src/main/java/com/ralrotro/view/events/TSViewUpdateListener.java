// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.events;

/**
 * Implemented by objects that follow the updates of a view (e.g. an overview).
 */
public interface TSViewUpdateListener {
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

/**
 * A view action item definition from which the generic action items are built: it provides the
 * generic view action that such an item runs on its view.
 */
public interface TSGenericViewActionProvider {

    /** The action that a generic item of this definition runs, or null for none. */
    TSGenericViewAction getGenericViewAction();
}

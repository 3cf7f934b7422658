// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

/**
 * An object of a view behavior (toolbar, context menu, item) that is built from a definition.
 */
public interface TSViewBehaviorObject {

    default Object getDefinition() {
        return null;
    }
}

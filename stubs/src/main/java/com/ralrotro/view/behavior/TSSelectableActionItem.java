// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

/**
 * An action item that can show a selected state.
 */
public interface TSSelectableActionItem {

    default boolean shouldBeSelected() {
        return false;
    }
}

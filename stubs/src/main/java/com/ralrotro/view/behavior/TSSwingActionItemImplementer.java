// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

/**
 * A definition that creates its Swing action item.
 */
public interface TSSwingActionItemImplementer {

    TSViewBehaviorObject newSwingImplementation();
}

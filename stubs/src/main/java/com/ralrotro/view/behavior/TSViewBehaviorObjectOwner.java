// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

/**
 * An object that owns view behavior objects (a behavior, a toolbar, a menu).
 */
public interface TSViewBehaviorObjectOwner {
}

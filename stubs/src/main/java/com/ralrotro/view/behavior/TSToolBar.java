// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

/**
 * A toolbar of a view behavior; the definition field holds its TSToolBarDefinition.
 */
public class TSToolBar extends TSViewBehaviorObjectImpl {
}

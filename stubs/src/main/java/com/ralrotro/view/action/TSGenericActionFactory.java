// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

/**
 * Marks the generic action items that the application context creates.
 */
public interface TSGenericActionFactory {
}

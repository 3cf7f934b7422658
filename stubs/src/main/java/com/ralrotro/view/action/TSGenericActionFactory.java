// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

/**
 * Marks the generic action items: prototype beans of the application context, created with the
 * definition (a TSGenericViewActionProvider) whose generic view action they run.
 */
public interface TSGenericActionFactory {
}

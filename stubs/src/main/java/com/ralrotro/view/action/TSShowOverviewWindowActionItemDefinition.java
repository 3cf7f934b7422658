// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

/**
 * Definition of the item that shows or hides the overview of a drawing view.
 */
public class TSShowOverviewWindowActionItemDefinition extends TSDrawingViewActionItemDefinition {

    public TSShowOverviewWindowActionItemDefinition() {
        setImplementationClassName("com.ralrotro.view.action.swing.TSShowOverviewWindowSwingActionItem");
    }
}

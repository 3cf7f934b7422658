/*
 * Undoes the last command on the tree view's model, run through the inherited before, on and after
 * action sequence.
 */
package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSTreeViewActionItemDefinition;

public class TSUndoTreeSwingActionItem extends TSSwingTreeViewActionItem{

    public TSUndoTreeSwingActionItem(final TSTreeViewActionItemDefinition tsActionItemDefinition) {
        super(tsActionItemDefinition);
    }

    public void onAction() {
        // Runs only after beforeAction succeeds; any exception here is logged by the inherited
        // performAction, not thrown.
        getView().getModel().getCommandManager().undo();
    }

}

package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSTreeViewActionItemDefinition;

/**
 * The Swing-specific action item that redo edits to a tree.
 * 
 * 
 */
public class TSRedoTreeSwingActionItem
    extends TSSwingTreeViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param	definition	The definition for this action item.
     */
    public TSRedoTreeSwingActionItem(TSTreeViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    public void onAction() {
        // Redo acts on the tree model's command manager, not on the view itself.
        getView().getModel().getCommandManager().redo();
    }
}

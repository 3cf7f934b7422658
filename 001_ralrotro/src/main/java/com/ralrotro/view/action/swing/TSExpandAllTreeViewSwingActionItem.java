package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSTreeViewActionItemDefinition;

/**
 * Expand all action item.
 * <p>
 */
public class TSExpandAllTreeViewSwingActionItem extends
        TSSwingTreeViewActionItem {

    /**
     * The constructor: Instantiating the action.
     * 
     *            the action definition parser.
     */
    public TSExpandAllTreeViewSwingActionItem(
            TSTreeViewActionItemDefinition definition) {

        super(definition);
    }

    /**
     * Expand all nodes in tree view
     */
    @Override
    public void onAction() {
        // Without a tree view nothing happens. When there is one, every node expands regardless of
        // the selection.
        if (getTreeView() != null) {
            getTreeView().expandAll();
        }
    }
}

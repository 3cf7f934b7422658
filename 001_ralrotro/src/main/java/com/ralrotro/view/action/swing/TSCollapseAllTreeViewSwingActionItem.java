package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSTreeViewActionItemDefinition;

/**
 * Collapse all action item.
 * <p>
 */
public class TSCollapseAllTreeViewSwingActionItem extends
        TSSwingTreeViewActionItem {

    /**
     * The constructor: Instantiating the action.
     * 
     *            the action definition parser.
     */
    public TSCollapseAllTreeViewSwingActionItem(
            TSTreeViewActionItemDefinition definition) {

        super(definition);
    }

    /**
     * Collapse all nodes in tree view
     */
    @Override
    public void onAction() {
        // Without a tree view nothing happens. When there is one, every node collapses regardless
        // of the selection.
        if (getTreeView() != null) {
            getTreeView().collapseAll();
        }
    }
}

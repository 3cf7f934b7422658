package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSTreeViewActionItemDefinition;

/**
 * A dummy action item used when the action item definition is broken.
 * <p>
 */
public class TSBrokenTreeViewSwingActionItem extends TSSwingTreeViewActionItem {

    /**
     * This is a placeholder for an unusable definition. Triggering it changes nothing.
     */
    public TSBrokenTreeViewSwingActionItem(
            TSTreeViewActionItemDefinition definition) {
        super(definition);
    }

    /**
     * Does nothing.
     */
    @Override
    public void onAction() {}

}

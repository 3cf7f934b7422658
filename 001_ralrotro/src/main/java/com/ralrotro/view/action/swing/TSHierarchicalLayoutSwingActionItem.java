package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * Implements a hierarchical layout.
 */
public class TSHierarchicalLayoutSwingActionItem extends TSLayoutSwingActionItem {


    /**
     * Implementing a common constructor.
     *
     * @param definition The action item definition to use for this action item construction.
     */
    public TSHierarchicalLayoutSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }


    @Override
    public boolean shouldBeSelected() {
        // Set selected if the current layout style is hierarchical (style 1)
        return getCurrentLayoutStyle() == 1;
    }


    /**
     * Perform a hierarchic layout.
     */
    @Override
    public void onAction() {
        // The style value must match the 1 that shouldBeSelected compares against, or the item
        // won't show as selected. Passing false requests a non-incremental layout.
        executeLayout(1, false);
    }




}

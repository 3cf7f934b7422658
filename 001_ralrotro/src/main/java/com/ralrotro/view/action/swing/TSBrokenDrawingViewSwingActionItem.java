package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * A dummy action item used when the action item definition is broken.
 * <p>
 */
public class TSBrokenDrawingViewSwingActionItem extends
        TSSwingDrawingViewActionItem {

    /**
     * This is a placeholder for an unusable definition. Its onAction is empty, so triggering it
     * changes nothing.
     */
    public TSBrokenDrawingViewSwingActionItem(
            TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    /**
     * Does nothing.
     */
    @Override
    public void onAction() {}

}

package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * Action item for selecting all objects on a drawing.
 * 
 * 
 */
public class TSSelectAllSwingActionItem
    extends TSSwingDrawingViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param	definition	Definition of this action item.
     */
    public TSSelectAllSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    public void onAction() {
        // No deselect is needed because everything ends up selected.
        getDrawingView().getSwingCanvas().selectAll(true);
    }
}

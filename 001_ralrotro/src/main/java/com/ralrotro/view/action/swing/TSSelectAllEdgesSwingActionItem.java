package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * Action item for selecting all edges on a drawing.
 * 
 * 
 */
public class TSSelectAllEdgesSwingActionItem
    extends TSSwingDrawingViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param definition Definition of this action item.
     */
    public TSSelectAllEdgesSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    public void onAction() {
        // Deselecting first makes the result exactly the edges, rather than adding them to the
        // previous selection.
        getDrawingView().getSwingCanvas().deselectAll(false);
        getDrawingView().getSwingCanvas().selectAllEdges(true);
    }
}

package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * Action item for selecting all nodes on a drawing.
 * 
 * 
 */
public class TSSelectAllNodesSwingActionItem
    extends TSSwingDrawingViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param	definition	Definition of this action item.
     */
    public TSSelectAllNodesSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    public void onAction() {
        // Deselecting first makes the result exactly the nodes, rather than adding them to the
        // previous selection.
        getDrawingView().getSwingCanvas().deselectAll(false);
        getDrawingView().getSwingCanvas().selectAllNodes(true);
    }
}

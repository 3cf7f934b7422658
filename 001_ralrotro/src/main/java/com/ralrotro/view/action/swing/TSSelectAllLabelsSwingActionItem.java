package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * Action item for selecting all labels on a drawing.
 * 
 * 
 */
public class TSSelectAllLabelsSwingActionItem
    extends TSSwingDrawingViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param definition Definition of this action item.
     */
    public TSSelectAllLabelsSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    public void onAction() {
        // The selection is cleared first, then node, edge and connector labels are each added, so
        // it ends as exactly all labels.
        getDrawingView().getSwingCanvas().deselectAll(false);
        getDrawingView().getSwingCanvas().selectAllNodeLabels(true);
        getDrawingView().getSwingCanvas().selectAllEdgeLabels(true);
        getDrawingView().getSwingCanvas().selectAllConnectorLabels(true);
    }
}

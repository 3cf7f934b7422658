package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * Action item for selecting all connectors on a drawing.
 * 
 * 
 */
public class TSSelectAllConnectorsSwingActionItem
    extends TSSwingDrawingViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param	definition	Definition of this action item.
     */
    public TSSelectAllConnectorsSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    public void onAction() {
        // Deselecting first makes the result exactly the connectors, rather than adding them to
        // the previous selection.
        getDrawingView().getSwingCanvas().deselectAll(false);
        getDrawingView().getSwingCanvas().selectAllConnectors(true);
    }
}

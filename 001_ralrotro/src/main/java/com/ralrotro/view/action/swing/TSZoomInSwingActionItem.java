package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * The action to zoom in a drawing view.
 */
public class TSZoomInSwingActionItem extends TSSwingDrawingViewActionItem {
    
    /**
     * Creates a general action item to handle actions on the drawing view.
     *
     * @param tsDrawingViewActionItemDefinition The definition of this action
     *                                item.
     */
    public TSZoomInSwingActionItem(final TSDrawingViewActionItemDefinition tsDrawingViewActionItemDefinition) {
        super(tsDrawingViewActionItemDefinition);
    }
    
    /**
     * Zooms in the drawing view by a factor of 1.2.
     */
    @Override
    public void onAction() {
        // Java monitors are reentrant, so taking the lock that actionPerformed already holds does
        // not block.
        synchronized (getDrawingView().getModel()) {
            // Multiplies the current level by 1.2, so 1.0 becomes 1.2 and 2.0 becomes 2.4.
            // Repeated use compounds.
            getDrawingView().getSwingCanvas().setZoomLevelInteractive(getDrawingView().getSwingCanvas().getZoomLevel() * 1.2);
        }
    }
}

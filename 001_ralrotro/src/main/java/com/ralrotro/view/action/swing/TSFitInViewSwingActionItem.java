package com.ralrotro.view.action.swing;

import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * Action item for fitting the drawing to visible view bounds.
 */
public class TSFitInViewSwingActionItem extends TSSwingDrawingViewActionItem {


    /**
     * Creates a new swing action item.
     *
     * @param definition the definition for this action
     */
    public TSFitInViewSwingActionItem(final TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }


    /**
     * Changes the zoom level such that the whole model fits
     * into the view
     */
    public void onAction() {
        // Hold the model lock while fitting the drawing.
       
		synchronized(getDrawingView().getModel()) {
           // The getSwingCanvas path is taken only for canvases that implement
           // TSSwingCanvasInterface.
           if (getDrawingView().getCanvas() instanceof TSSwingCanvasInterface) {
               // Swing canvases use the interactive fit.
               getDrawingView().getSwingCanvas().fitInCanvasInteractive();
           } else {
               // Any other canvas type uses the generic fit, still inside the model lock.
               getDrawingView().getCanvas().fitInCanvas(true);
           }
       }
	
    }
}

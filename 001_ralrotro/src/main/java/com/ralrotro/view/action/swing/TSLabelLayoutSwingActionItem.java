/*
 * Runs a label layout by transmitting a TSELabelingCommand built from the drawing view's canvas
 * and service input data.
 */
package com.ralrotro.view.action.swing;

import com.ralrotro.interactive.command.editing.TSELabelingCommand;
import com.ralrotro.service.TSServiceInputDataInterface;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

/**
 * Action item for label layout.
 */
public class TSLabelLayoutSwingActionItem extends TSSwingDrawingViewActionItem {

    /**
     * Creates a new swing action item.
     *
     * @param definition the definition for this action
     */
    public TSLabelLayoutSwingActionItem(final TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    public void onAction() {
        // A drawing view is required, because it is used without a null check; there is no
        // enablement override here, so the item stays enabled while a layout runs.
        TSSwingDrawingView drawingView = getDrawingView();
        TSServiceInputDataInterface inputData = drawingView.getServiceInputData();
        transmitCommand(new TSELabelingCommand(drawingView.getCanvas(),
                                                          inputData));
    }
    
}

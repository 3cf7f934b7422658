/*
 * Starts an incremental layout of the drawing view in the graph manager's user layout style, and
 * disables itself while a layout is already running.
 */
package com.ralrotro.view.action.swing;

import com.ralrotro.interactive.command.editing.TSEIncrementalLayoutCommand;
import com.ralrotro.service.TSServiceInputDataInterface;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.action.TSLayoutActionItemDefinition;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

/**
 * Action item for incremental layout.
 */
public class TSIncrementalLayoutSwingActionItem extends TSSwingDrawingViewActionItem {

    public TSIncrementalLayoutSwingActionItem(final TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    public void onAction() {
        TSSwingDrawingView drawingView = getDrawingView();
        // If there is no drawing view, the action does nothing.
        if (drawingView != null) {
            TSServiceInputDataInterface inputData =
                    drawingView.getServiceInputData();
            // This runs before the command is built, and the user layout style passed next is read
            // when the command is constructed, not when it executes.
            TSLayoutActionItemDefinition.setLayoutStyleBeforeIncremental(drawingView);
            TSEIncrementalLayoutCommand incrementalCmd = new TSEIncrementalLayoutCommand(
                    drawingView.getCanvas(),
                    inputData,
                    getDrawingView().getGraphManager().getUserLayoutStyle());
            transmitCommand(incrementalCmd);
        }
    }


    @Override
    public boolean shouldBeEnabled() {
        // Prevents a second layout request while one is in progress; otherwise the superclass
        // decides whether the item is enabled.
        if (getDrawingView() != null && getDrawingView().isLayoutRunning()) {
            return false;
        } else {
            return super.shouldBeEnabled();
        }
    }



}

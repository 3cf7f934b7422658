package com.ralrotro.view.action.swing;

import com.ralrotro.interactive.command.editing.TSLayoutOperationCommand;
import com.ralrotro.service.TSServiceInputDataInterface;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.command.TSPLayoutCommand;

/**
 * Action item for performing a global layout using a user-defined layout
 * style.
 *
 */
public class TSGlobalLayoutSwingActionItem extends TSSwingDrawingViewActionItem {


    /**
     * Creates a new swing action item.
     *
     * @param definition the definition for this action
     */
    public TSGlobalLayoutSwingActionItem(final TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }


    /**
     * Perform a "global" layout using a style defined by the user.
     */
    public void onAction() {
        TSModelDrawingView drawingView = getDrawingView();
        // Without a drawing view the action does nothing.
        if (drawingView != null) {
            // State that a global layout should be performed.
            TSServiceInputDataInterface inputData =
                drawingView.getServiceInputData();
            // Incremental layout is turned off on the view's shared input data so the command
            // performs a full layout. This code does not restore the option afterwards.
            inputData.setOption(drawingView.getGraphManager(),
                                "layout:all:graphManager:incrementalLayout", false);
            // Obtain new layout command
            TSLayoutOperationCommand layoutCommand = newLayoutCommand(inputData);
            // Transmit layout command
            transmitCommand(layoutCommand);
        }
    }


    /**
     * Returns a new layout command.
     *
     * @param inputData the layout input data.
     *
     * @return a new layout command.
     */
    protected TSLayoutOperationCommand newLayoutCommand(TSServiceInputDataInterface inputData) {
        // The style is read from the graph manager when the command is built, not fixed at
        // construction.
        return new TSPLayoutCommand(getDrawingView(),
                inputData,
                getDrawingView().getGraphManager().getUserLayoutStyle());
    }


    @Override
    public boolean shouldBeEnabled() {
        // The item is disabled while a layout runs on the view, so a second layout is not started
        // on top of it. Otherwise the parent's rules decide.
        if (getDrawingView() != null && getDrawingView().isLayoutRunning()) {
            return false;
        } else {
            return super.shouldBeEnabled();
        }
    }


}

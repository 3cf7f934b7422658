package com.ralrotro.view.action.swing;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.editing.TSEViewParentGraphCommand;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

/**
 * Action item for going to parent graph.
 */
public class TSGoToParentSwingActionItem extends TSSwingDrawingViewActionItem {

    /**
     * Creates an instance of this class.
     *
     * @param definition the action item definition for this action item.
     */
    public TSGoToParentSwingActionItem(final TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }


    @Override
    public void onAction() {
        TSSwingDrawingView drawingView = getDrawingView();
        // A null view throws NullPointerException here, and the main display graph must be a
        // TSEGraph or the cast fails.
        transmitCommand(new TSEViewParentGraphCommand(drawingView.getCanvas(),
                (TSEGraph)drawingView.getGraphManager().getMainDisplayGraph()));
    }
}

package com.ralrotro.view.action.swing;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.editing.TSEViewRootGraphCommand;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

/**
 * Action item for going to root graph.
 */
public class TSGoToRootSwingActionItem extends TSSwingDrawingViewActionItem {

    /**
     * Creates an instance of this class.
     *
     * @param definition the action item definition for this action item.
     */
    public TSGoToRootSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }


    @Override
    public void onAction() {
        TSSwingDrawingView drawingView = getDrawingView();
        transmitCommand(new TSEViewRootGraphCommand(drawingView.getCanvas(),
                (TSEGraph) drawingView.getGraphManager().getMainDisplayGraph(), true));
        // The fit is called directly after the command is transmitted, in the same call, so the
        // view is fitted after moving to the root.
        drawingView.getSwingCanvas().fitInCanvas(true);
    }
}

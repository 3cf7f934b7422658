package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSMoveTool;

/**
 * Default MoveTool action that partially implements the functionality expected from the given tool.
 * This action should be extended in order to provide unique actions for the given tool.
 */
public class TSMoveToolDefaultAction implements TSToolAction {

    @Override
    public void onAction(final TSGenericTool tool) {
        // Tools of any other type are ignored.
        if (tool instanceof TSMoveTool) {
            TSMoveTool moveTool = (TSMoveTool) tool;

            // Cancel the move controller and make the moved objects visible again
            moveTool.getMoveController().onCancel();
            moveTool.setObjectsVisible(true);

            TSConstPoint point = moveTool.getMouseLocation();
            // Snapping happens before the commit, so the moved objects land on the grid point
            // nearest the mouse.
            if (moveTool.isAdjustToGrid()) {
                point = moveTool.getInteractiveCanvas().getGrid().getNearestGridPoint(point);
            }

            // actually commit the move
            moveTool.commitMove(point);

            // perform any cleanup actions
            moveTool.finalizeTool();
        }
    }

}

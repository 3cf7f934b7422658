package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.interactive.command.editing.TSEViewChildGraphCommand;
import com.ralrotro.interactive.command.editing.TSEViewParentGraphCommand;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;

/**
 * Action performed on a canvas click.
 * Navigates down to the child graph when the click is performed inside a nested graph
 * or navigates to the parent graph when the click is performed on the displayed graph itself.
 */
public class TSGoToChildOrParentAction implements TSToolAction {

    @Override
    public void onAction(TSGenericTool tool) {
        TSSwingDrawingView drawingView = tool.getView();
        TSSwingCanvasInterface swingCanvas = drawingView.getSwingCanvas();
        TSConstPoint point = tool.getMouseLocation();
        TSHitTestingInterface hitTesting = TSSwingToolUtils.getHittesting(swingCanvas);
        // Hit testing starts from the canvas graph, so any graph other than the displayed one
        // means the click landed inside a nested graph.
        TSEGraph hitGraph = hitTesting.getGraphAt(point, swingCanvas.getGraph());
        if (hitGraph != swingCanvas.getGraph()) {
            // clicked inside a nested graph - navigate to the nested graph
            TSENode expandedNode = (TSENode) hitGraph.getParentMember();
            // A nested graph without a parent node member is ignored, and the click then does
            // nothing.
            if (expandedNode != null) {
                TSEViewChildGraphCommand command = new TSEViewChildGraphCommand(drawingView.getCanvas(), expandedNode);
                tool.getView().getModel().getCommandManager().transmit(command);
            }
        } else {
            // clicked on the displayed graph itself - navigate to parent graph
            TSEViewParentGraphCommand command = new TSEViewParentGraphCommand(drawingView.getCanvas(), (TSEGraph) drawingView.getGraphManager().getMainDisplayGraph());
            tool.getView().getModel().getCommandManager().transmit(command);
        }
    }
}

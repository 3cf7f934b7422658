package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.drawing.geometry.shared.TSPoint;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.interactive.command.editing.TSEPasteCommand;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.util.option.TSOptionData;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSPasteTool;

import java.awt.Cursor;

/**
 * Default PasteTool action that partially implements the functionality expected from the given tool.
 * This action should be extended in order to provide unique actions for the given tool.
 */
public class TSPasteToolDefaultAction implements TSToolAction {

    @Override
    public void onAction(TSGenericTool tool) {
        // Tools of any other type are ignored.
        if (tool instanceof TSPasteTool) {
            TSPasteTool pasteTool = (TSPasteTool) tool;

            commitPasteOperation(pasteTool);
        }
    }

    /**
     * Commits the actual paste operation.
     *
     * @param pasteTool an instance of the paste tool.
     */
    protected void commitPasteOperation(TSPasteTool pasteTool) {
        // The event manager uses the tool's context for the duration of the paste. The old context
        // is restored in finally, even if transmit throws.
        int oldContext = pasteTool.getEventManager().getContext();
        pasteTool.getEventManager().setContext(pasteTool.getEventContext());

        try {
            final TSSwingCanvasInterface canvas = (TSSwingCanvas) pasteTool.getInteractiveCanvas();
            // The wait cursor stays on the inner canvas while the command runs, and the previous
            // cursor is put back after transmit returns.
            final Cursor oldCursor = canvas.showWaitCursorOnInnerCanvas();

            // The paste is anchored at the current mouse location and targets the tool's selected
            // object.
            pasteTool.getView().getModel().getCommandManager().transmit(
                    newPasteCommand(pasteTool.getSelectedObject(),
                            pasteTool.getCutCopyPasteControl(),
                            new TSPoint(pasteTool.getMouseLocation()),
                            pasteTool.getServiceInputData()));
            canvas.setCursorOnInnerCanvas(oldCursor);
        } finally {
            pasteTool.getEventManager().setContext(oldContext);
        }
    }

    /**
     * Constructs a new paste command.
     *
     * @param targetObject     target object.
     * @param control          The control being used to perform cut/copy/paste
     *                         operations.
     * @param pastePoint       the point where the paste operation must be executed.
     * @param serviceInputData the service input data passed to the command.
     * @return the new paste command.
     */
    protected TSEPasteCommand newPasteCommand(TSGraphObject targetObject, TSCutCopyPasteControl control, TSPoint pastePoint, TSOptionData serviceInputData) {
        // Subclasses can override this hook to supply a different paste command.
        // commitPasteOperation transmits whatever it returns.
        return new TSEPasteCommand(targetObject,
                control,
                pastePoint,
                serviceInputData);
    }

}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.command;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.interactive.command.editing.TSLayoutOperationCommand;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.model.TSModel;
import com.ralrotro.service.TSServiceInputDataInterface;

/**
 * Lays out the graph incrementally after a change of the model.
 */
public class TSPerformIncrementalLayoutCommand extends TSLayoutOperationCommand {

    public TSPerformIncrementalLayoutCommand(TSModel model, TSSwingCanvasInterface canvas,
            TSServiceInputDataInterface inputData) {
        super(canvas instanceof TSViewportCanvas ? (TSViewportCanvas) canvas : null, inputData);
    }
}

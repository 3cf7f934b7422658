// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.command;

import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.model.TSModel;
import com.ralrotro.service.TSServiceInputDataInterface;

/**
 * Lays out the graph incrementally after the drawing changed (e.g. data was loaded into it).
 */
public class TSIncrementalLayoutAfterDrawingChangeCommand extends TSPerformIncrementalLayoutCommand {

    public TSIncrementalLayoutAfterDrawingChangeCommand(TSModel model, TSSwingCanvasInterface canvas,
            TSServiceInputDataInterface inputData, boolean fitInCanvas) {
        super(model, canvas, inputData);
    }
}

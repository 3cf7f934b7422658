// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.service.TSServiceInputDataInterface;

/** Places the labels of the graph of a canvas. */
public class TSELabelingCommand extends TSLayoutOperationCommand {

    public TSELabelingCommand(TSViewportCanvas canvas, TSServiceInputDataInterface inputData) {
        super(canvas, inputData);
    }
}

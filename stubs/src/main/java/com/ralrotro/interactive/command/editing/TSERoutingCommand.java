// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.service.TSServiceInputDataInterface;

/** Routes the edges of the graph of a canvas: all of them, or only the selected ones. */
public class TSERoutingCommand extends TSLayoutOperationCommand {

    public TSERoutingCommand(TSViewportCanvas canvas, TSServiceInputDataInterface inputData) {
        super(canvas, inputData);
    }

    private boolean selectedOnly;

    public TSERoutingCommand(TSViewportCanvas canvas, TSServiceInputDataInterface inputData, boolean selectedOnly) {
        super(canvas, inputData);
        this.selectedOnly = selectedOnly;
    }
}

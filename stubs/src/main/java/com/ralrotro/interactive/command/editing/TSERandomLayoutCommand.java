// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;

/** A random layout of the graph of a canvas. */
public class TSERandomLayoutCommand extends TSLayoutOperationCommand {

    public TSERandomLayoutCommand(TSViewportCanvas canvas) {
        super(canvas, null);
    }
}

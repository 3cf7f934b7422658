// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.service.TSServiceInputDataInterface;

/**
 * A layout, routing or labeling operation on the graph of a canvas. The layouts are those of
 * TSPLayoutCommand; edge routing and label placement have nothing to do in the plain graph engine
 * (its edges are straight lines, its labels are no objects): doing such a command repaints the
 * canvas.
 */
public class TSLayoutOperationCommand extends TSThreadedOperationCommand {

    protected TSViewportCanvas canvas;
    protected TSServiceInputDataInterface inputData;

    protected TSLayoutOperationCommand() {
    }

    protected TSLayoutOperationCommand(TSViewportCanvas canvas, TSServiceInputDataInterface inputData) {
        this.canvas = canvas;
        this.inputData = inputData;
    }

    @Override
    protected void doAction() throws Throwable {
        if (canvas != null) {
            canvas.repaint();
        }
    }

    @Override
    protected void undoAction() throws Throwable {
        doAction();
    }
}

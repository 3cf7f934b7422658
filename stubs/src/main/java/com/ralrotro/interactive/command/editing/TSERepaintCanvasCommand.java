// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.interactive.command.TSCommand;

/** Repaints a canvas when done and when undone, e.g. as the last command of a group. */
public class TSERepaintCanvasCommand extends TSCommand {

    private final TSViewportCanvas canvas;

    public TSERepaintCanvasCommand(TSViewportCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    protected void doAction() throws Throwable {
        canvas.repaint();
    }

    @Override
    protected void undoAction() throws Throwable {
        canvas.repaint();
    }
}

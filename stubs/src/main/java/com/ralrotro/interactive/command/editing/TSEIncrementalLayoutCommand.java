// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.interactive.animation.TSAnimationPreferences;
import com.ralrotro.service.TSServiceInputDataInterface;
import com.ralrotro.view.drawing.command.TSPLayoutCommand;

/**
 * An incremental layout of the graph of a canvas: the nodes are laid out again in the given
 * layout style, or in the graph manager's (the view's current one).
 */
public class TSEIncrementalLayoutCommand extends TSPLayoutCommand {

    public TSEIncrementalLayoutCommand(TSViewportCanvas canvas, TSServiceInputDataInterface inputData) {
        this(canvas, inputData, canvas.getGraphManager().getUserLayoutStyle());
    }

    private TSAnimationPreferences animationPreferences;

    public TSEIncrementalLayoutCommand(TSViewportCanvas canvas, TSServiceInputDataInterface inputData, int layoutStyle) {
        super(canvas, inputData, layoutStyle);
    }

    public void setAnimationPreferences(TSAnimationPreferences animationPreferences) {
        this.animationPreferences = animationPreferences;
    }
}

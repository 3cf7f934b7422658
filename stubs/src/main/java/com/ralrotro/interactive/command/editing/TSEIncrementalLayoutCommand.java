// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.interactive.animation.TSAnimationPreferences;
import com.ralrotro.service.TSServiceInputDataInterface;

/** An incremental layout of the graph of a canvas, optionally in a given layout style. */
public class TSEIncrementalLayoutCommand extends TSLayoutOperationCommand {

    public TSEIncrementalLayoutCommand(TSViewportCanvas canvas, TSServiceInputDataInterface inputData) {
        super(canvas, inputData);
    }

    private int layoutStyle;
    private TSAnimationPreferences animationPreferences;

    public TSEIncrementalLayoutCommand(TSViewportCanvas canvas, TSServiceInputDataInterface inputData, int layoutStyle) {
        super(canvas, inputData);
        this.layoutStyle = layoutStyle;
    }

    public void setAnimationPreferences(TSAnimationPreferences animationPreferences) {
        this.animationPreferences = animationPreferences;
    }
}

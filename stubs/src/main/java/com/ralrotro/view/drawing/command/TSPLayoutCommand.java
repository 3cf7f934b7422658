// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.command;

import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.editing.TSLayoutOperationCommand;
import com.ralrotro.service.TSServiceInputDataInterface;
import com.ralrotro.view.drawing.TSModelDrawingView;

/**
 * Lays out the graph of a drawing view in the given layout style.
 */
public class TSPLayoutCommand extends TSLayoutOperationCommand implements TSCommandInterface {

    public TSPLayoutCommand(TSModelDrawingView view, TSServiceInputDataInterface inputData, int layoutStyle) {
        // the stand-in has no layout engine: the style is not used
        super(view.getCanvas(), inputData);
    }
}

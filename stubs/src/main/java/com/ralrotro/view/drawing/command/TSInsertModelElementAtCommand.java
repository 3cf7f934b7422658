// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.command;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.command.TSInsertModelElementCommand;
import com.ralrotro.view.drawing.TSModelDrawingView;

/**
 * Inserts an element into the model of a drawing view, to be drawn at the given point.
 */
public class TSInsertModelElementAtCommand extends TSInsertModelElementCommand {

    public TSInsertModelElementAtCommand(TSModelDrawingView view, TSModelElement element, TSConstPoint point) {
        // the graph geometry is not kept by the stand-in: the point is not used
        super(element, view.getModel());
    }
}

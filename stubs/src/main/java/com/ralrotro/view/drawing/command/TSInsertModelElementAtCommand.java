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
        super(element, view.getModel());
        this.view = view;
        this.element = element;
        this.point = point;
    }

    /** Inserts the element, whose node the view draws at the point. */
    @Override
    protected void doAction() throws Throwable {
        if (point != null) {
            view.getMapper().setPosition(element, point);
        }
        super.doAction();
    }

    private final TSModelDrawingView view;
    private final TSModelElement element;
    private final TSConstPoint point;
}

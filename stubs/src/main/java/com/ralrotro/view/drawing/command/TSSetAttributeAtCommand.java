// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.command;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.model.command.TSSetAttributeCommand;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.drawing.TSModelDrawingView;

/**
 * Sets an attribute of an object edited at a point of a drawing view; the node of the object is
 * drawn at the point (where a changed owner attribute puts it into another graph, for example).
 */
public class TSSetAttributeAtCommand extends TSSetAttributeCommand {

    public TSSetAttributeAtCommand(TSModelDrawingView view, TSAttributedObject attributedObject, TSConstPoint point,
            String attributeName, Object value) {
        super(attributedObject, attributeName, value);
        this.view = view;
        this.attributedObject = attributedObject;
        this.point = point;
    }

    @Override
    protected void doAction() throws Throwable {
        if (point != null) {
            view.getMapper().setPosition(attributedObject, point);
        }
        super.doAction();
    }

    private final TSModelDrawingView view;
    private final TSAttributedObject attributedObject;
    private final TSConstPoint point;
}

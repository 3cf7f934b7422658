// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.command;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.model.command.TSSetAttributeCommand;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.drawing.TSModelDrawingView;

/**
 * Sets an attribute of an object edited at a point of a drawing view.
 */
public class TSSetAttributeAtCommand extends TSSetAttributeCommand {

    public TSSetAttributeAtCommand(TSModelDrawingView view, TSAttributedObject attributedObject, TSConstPoint point,
            String attributeName, Object value) {
        super(attributedObject, attributeName, value);
    }
}

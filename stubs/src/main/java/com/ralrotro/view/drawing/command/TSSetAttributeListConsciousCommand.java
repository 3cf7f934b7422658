// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.command;

import com.ralrotro.model.command.TSSetAttributeCommand;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.drawing.TSModelDrawingView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Sets an attribute from a drawing view; when the attribute holds a list, the value is added to
 * the list instead of replacing it.
 */
public class TSSetAttributeListConsciousCommand extends TSSetAttributeCommand {

    public TSSetAttributeListConsciousCommand(TSModelDrawingView view, TSAttributedObject attributedObject,
            String attributeName, Object value) {
        super(attributedObject, attributeName, combine(attributedObject.getAttributeValue(attributeName), value));
    }

    private static Object combine(Object current, Object value) {
        if (current instanceof Collection && !(value instanceof Collection)) {
            List<Object> list = new ArrayList<>((Collection<?>) current);
            if (!list.contains(value)) {
                list.add(value);
            }
            return list;
        }
        return value;
    }
}

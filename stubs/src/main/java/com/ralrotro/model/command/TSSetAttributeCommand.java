// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.command;

import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.shared.TSAttributedObject;

/** Sets an attribute (null allowed); undo restores the stored old value or removes the attribute. */
public class TSSetAttributeCommand extends TSCommand {

    private final TSAttributedObject attributedObject;
    private final String attributeName;
    private final Object value;
    private boolean hadAttribute;
    private Object oldValue;

    public TSSetAttributeCommand(TSAttributedObject attributedObject, String attributeName, Object value) {
        this.attributedObject = attributedObject;
        this.attributeName = attributeName;
        this.value = value;
    }

    @Override
    protected void doAction() throws Throwable {
        int index = attributedObject.getAttributeNames().indexOf(attributeName);
        hadAttribute = index >= 0;
        oldValue = hadAttribute ? attributedObject.getAttributeValues().get(index) : null;
        attributedObject.setAttribute(attributeName, value);
    }

    @Override
    protected void undoAction() throws Throwable {
        if (hadAttribute) {
            attributedObject.setAttribute(attributeName, oldValue);
        } else {
            attributedObject.removeAttribute(attributeName);
        }
    }
}

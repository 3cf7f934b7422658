// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.geometry.shared.TSConstSize;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.shared.TSAttributedObject;

/** Sets an attribute of a drawing object; undo restores the old value and size. */
public class TSESetAttributeCommand extends TSCommand {

    private final TSGraphObject object;
    private final String attributeName;
    private final Object newValue;
    private Object oldValue;
    private TSConstSize oldSize;

    public TSESetAttributeCommand(TSGraphObject object, String attributeName, Object newValue) {
        this.object = object;
        this.attributeName = attributeName;
        this.newValue = newValue;
    }

    /** The size of the object before editing changed it. */
    public void setOldSize(TSConstSize oldSize) {
        this.oldSize = oldSize;
    }

    @Override
    protected void doAction() throws Throwable {
        if (object instanceof TSAttributedObject) {
            oldValue = ((TSAttributedObject) object).getAttributeValue(attributeName);
            ((TSAttributedObject) object).setAttribute(attributeName, newValue);
        }
    }

    @Override
    protected void undoAction() throws Throwable {
        if (object instanceof TSAttributedObject) {
            ((TSAttributedObject) object).setAttribute(attributeName, oldValue);
        }
        if (oldSize != null && object instanceof TSESolidObject) {
            ((TSESolidObject) object).setSize(oldSize);
        }
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.geometry.shared.TSConstSize;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.interactive.command.TSCommand;

/** Sets the name of a node, connector or label; undo restores the old name and size. */
public class TSESetNameCommand extends TSCommand {

    private final TSGraphObject object;
    private final Object newName;
    private Object oldName;
    private TSConstSize oldSize;

    public TSESetNameCommand(TSGraphObject object, Object newName) {
        this.object = object;
        this.newName = newName;
    }

    /** The size of the object before editing changed it. */
    public void setOldSize(TSConstSize oldSize) {
        this.oldSize = oldSize;
    }

    @Override
    protected void doAction() throws Throwable {
        if (object instanceof TSESolidObject) {
            oldName = ((TSESolidObject) object).getName();
            ((TSESolidObject) object).setName(newName);
        }
    }

    @Override
    protected void undoAction() throws Throwable {
        if (object instanceof TSESolidObject) {
            ((TSESolidObject) object).setName(oldName);
            if (oldSize != null) {
                ((TSESolidObject) object).setSize(oldSize);
            }
        }
    }
}

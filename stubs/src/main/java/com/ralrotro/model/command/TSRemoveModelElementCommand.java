// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.command;

import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.model.TSModelElement;

/** Removes an element from its model; undo inserts it again. */
public class TSRemoveModelElementCommand extends TSCommand {

    private final TSModelElement modelElement;

    public TSRemoveModelElementCommand(TSModelElement modelElement) {
        this.modelElement = modelElement;
    }

    public TSModelElement getModelElement() {
        return modelElement;
    }

    @Override
    protected void doAction() throws Throwable {
        modelElement.getModel().removeElement(modelElement);
    }

    @Override
    protected void undoAction() throws Throwable {
        modelElement.getModel().addElement(modelElement);
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.command;

import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;

/** Inserts an element into a model; undo takes it out again. */
public class TSInsertModelElementCommand extends TSCommand {

    private final TSModelElement modelElement;
    private final TSModel model;

    public TSInsertModelElementCommand(TSModelElement modelElement, TSModel model) {
        this.modelElement = modelElement;
        this.model = model;
    }

    @Override
    protected void doAction() throws Throwable {
        model.addElement(modelElement);
    }

    @Override
    protected void undoAction() throws Throwable {
        model.removeElement(modelElement);
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.command;

import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.selection.TSModelSelection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Removes several elements from a model (they leave the selection too); undo inserts them again. */
public class TSRemoveModelElementsCommand extends TSCommand {

    private final TSModel model;
    private final List<TSModelElement> removableModelElements;

    public TSRemoveModelElementsCommand(TSModel model, TSModelSelection modelSelection,
                                        Collection<TSModelElement> removableModelElements) {
        this.model = model;
        this.removableModelElements = new ArrayList<>(removableModelElements);
    }

    public List<TSModelElement> getRemovableModelElements() {
        return removableModelElements;
    }

    @Override
    protected void doAction() throws Throwable {
        removableModelElements.forEach(model::removeElement);
    }

    @Override
    protected void undoAction() throws Throwable {
        removableModelElements.forEach(model::addElement);
    }
}

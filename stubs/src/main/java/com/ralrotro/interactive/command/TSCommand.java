// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command;

/**
 * Base command: subclasses override doAction, undoAction and (if redo differs from do)
 * redoAction; execute, undo and redo run them and keep the state.
 */
public class TSCommand implements TSCommandInterface {

    private int state = NOT_DONE;
    private boolean addToUndoHistory = true;

    @Override
    public void execute() throws Throwable {
        doAction();
        state = DONE;
    }

    @Override
    public void undo() throws Throwable {
        undoAction();
        state = UNDONE;
    }

    @Override
    public void redo() throws Throwable {
        redoAction();
        state = DONE;
    }

    protected void doAction() throws Throwable {
    }

    protected void undoAction() throws Throwable {
    }

    protected void redoAction() throws Throwable {
        doAction();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isAddToUndoHistory() {
        return addToUndoHistory;
    }

    @Override
    public void setAddToUndoHistory(boolean addToUndoHistory) {
        this.addToUndoHistory = addToUndoHistory;
    }
}

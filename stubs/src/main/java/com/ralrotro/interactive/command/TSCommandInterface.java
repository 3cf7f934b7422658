// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command;

/**
 * A change that TSCommandManager can do, undo and redo. TSCommand implements it with real state;
 * the defaults below serve classes that implement this interface directly.
 */
public interface TSCommandInterface {

    int NOT_DONE = 0;
    int DONE = 1;
    int UNDONE = 2;

    /** Does the command for the first time. */
    default void execute() throws Throwable {
    }

    default void undo() throws Throwable {
    }

    default void redo() throws Throwable {
        execute();
    }

    /** NOT_DONE, DONE or UNDONE. */
    default int getState() {
        return NOT_DONE;
    }

    /** Whether TSCommandManager keeps the command for undo once transmitted. */
    default boolean isAddToUndoHistory() {
        return true;
    }

    default void setAddToUndoHistory(boolean addToUndoHistory) {
    }
}

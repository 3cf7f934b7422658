// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command;

import java.util.ArrayDeque;
import java.util.Deque;

/** The undo and redo histories of a TSCommandManager. */
public class TSUndoStack {

    private final Deque<TSCommandInterface> undoCommands = new ArrayDeque<>();
    private final Deque<TSCommandInterface> redoCommands = new ArrayDeque<>();

    /** Records a newly done command; the redo history is dropped. */
    public void push(TSCommandInterface command) {
        undoCommands.push(command);
        redoCommands.clear();
    }

    public boolean canUndo() {
        return !undoCommands.isEmpty();
    }

    public boolean canRedo() {
        return !redoCommands.isEmpty();
    }

    /** The command to undo next, or null. */
    public TSCommandInterface peekUndo() {
        return undoCommands.peek();
    }

    /** The command to redo next, or null. */
    public TSCommandInterface peekRedo() {
        return redoCommands.peek();
    }

    /** Moves the next undo command to the redo history. */
    public void undone() {
        redoCommands.push(undoCommands.pop());
    }

    /** Moves the next redo command back to the undo history. */
    public void redone() {
        undoCommands.push(redoCommands.pop());
    }

    public void clear() {
        undoCommands.clear();
        redoCommands.clear();
        invokeGarbageCollector();
    }

    /** Hook run after the histories were cleared; nothing to release here. */
    protected void invokeGarbageCollector() {
    }
}

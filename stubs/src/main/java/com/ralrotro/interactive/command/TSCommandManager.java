// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command;

import com.ralrotro.graph.events.TSEventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Does, undoes and redoes commands and keeps their history. Events fired while a command runs
 * are coalesced by the event manager and delivered once it finished. Listeners hear about every
 * command after it ran. A failing command is not recorded; its error is rethrown unchecked.
 */
public class TSCommandManager {

    private final TSEventManager eventManager;
    private final TSUndoStack undoStack;
    private final List<TSCommandListener> listeners = new ArrayList<>();

    public TSCommandManager(TSEventManager eventManager) {
        this.eventManager = eventManager;
        this.undoStack = newUndoStack();
    }

    protected TSUndoStack newUndoStack() {
        return new TSUndoStack();
    }

    public void transmit(TSCommandInterface command) {
        if (command == null) {
            return;
        }
        run(command::execute);
        if (command.isAddToUndoHistory()) {
            undoStack.push(command);
        }
        notifyListeners(command);
    }

    public void undo() {
        TSCommandInterface command = undoStack.peekUndo();
        if (command != null) {
            run(command::undo);
            undoStack.undone();
            notifyListeners(command);
        }
    }

    public void redo() {
        TSCommandInterface command = undoStack.peekRedo();
        if (command != null) {
            run(command::redo);
            undoStack.redone();
            notifyListeners(command);
        }
    }

    public boolean canUndo() {
        return undoStack.canUndo();
    }

    public boolean canRedo() {
        return undoStack.canRedo();
    }

    public void clearUndoHistory() {
        undoStack.clear();
    }

    public void addCommandListener(TSCommandListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCommandListener(TSCommandListener listener) {
        listeners.remove(listener);
    }

    private interface Step {
        void run() throws Throwable;
    }

    private void run(Step step) {
        boolean wasCoalescing = eventManager != null && eventManager.isCoalesce();
        if (eventManager != null) {
            eventManager.setCoalesce(true);
        }
        try {
            step.run();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t.getMessage(), t);
        } finally {
            if (eventManager != null) {
                eventManager.setCoalesce(wasCoalescing);
            }
        }
    }

    private void notifyListeners(TSCommandInterface command) {
        for (TSCommandListener listener : new ArrayList<>(listeners)) {
            listener.listen(command);
        }
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Runs its children in order and undoes them in reverse. If a child fails while doing, the
 * children already done are undone before the failure is passed on.
 */
public class TSGroupCommand extends TSCommand implements Iterable<TSCommandInterface> {

    private final List<TSCommandInterface> commands;

    public TSGroupCommand() {
        this(true);
    }

    /** The flag is accepted for the callers' sake; it does not change how the group runs. */
    public TSGroupCommand(boolean flag) {
        this(flag, 10);
    }

    public TSGroupCommand(boolean flag, int initialCapacity) {
        commands = new ArrayList<>(initialCapacity);
    }

    public void add(TSCommandInterface command) {
        commands.add(command);
    }

    public boolean remove(TSCommandInterface command) {
        return commands.remove(command);
    }

    public int size() {
        return commands.size();
    }

    public boolean isEmpty() {
        return commands.isEmpty();
    }

    /** A copy of the children, in order. */
    public List<TSCommandInterface> getCommandList() {
        return new ArrayList<>(commands);
    }

    @Override
    public Iterator<TSCommandInterface> iterator() {
        return getCommandList().iterator();
    }

    public Stream<TSCommandInterface> stream() {
        return getCommandList().stream();
    }

    @Override
    protected void doAction() throws Throwable {
        List<TSCommandInterface> done = new ArrayList<>();
        try {
            for (TSCommandInterface command : getCommandList()) {
                command.execute();
                done.add(command);
            }
        } catch (Throwable failure) {
            for (int i = done.size() - 1; i >= 0; i--) {
                try {
                    done.get(i).undo();
                } catch (Throwable undoFailure) {
                    failure.addSuppressed(undoFailure);
                }
            }
            throw failure;
        }
    }

    @Override
    protected void undoAction() throws Throwable {
        List<TSCommandInterface> list = getCommandList();
        for (int i = list.size() - 1; i >= 0; i--) {
            list.get(i).undo();
        }
    }

    @Override
    protected void redoAction() throws Throwable {
        for (TSCommandInterface command : getCommandList()) {
            command.redo();
        }
    }
}

/*
 * Holds the event types passed through the application's event publisher: file save, load and
 * clear notices, simulator and state toggles, database result changes, model and transaction
 * notices, view mode changes and an exit request. Most are records that carry only the data a
 * listener needs. StateManager listens to several of them and answers with StateChanged.
 */
package com.talderex.base;

import com.talderex.database.DBResult;
import com.talderex.model.ITransaction;
import com.talderex.model.type.ui.ViewMode;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Events used to propagate state changes.
 *
 * @see StateManager
 */
public final class Events {
    // this is a container for event-records, not meant to be instantiated
    private Events() {}

    public record TCNFileSaved(Path tcnFile) {}

    public record TCNFileLoaded(Path tcnFile) {}

    public record TCNFileCleared() {}

    public record SetStateIsSimulating(boolean value) {}

    public record SetStateIsExperimental(boolean value) {}

    public record SimulatorStopped() {}

    public record SimulatorSuccess(Path dbPath) {}

    public record CancelSimulatorAutoHide() {}

    public record DBResultAdded(DBResult result) {}

    public record DBResultRemoved(DBResult result) {}

    /**
     * StateManager marks the state modified when isPersistent is true, and it publishes a
     * StateChanged for every commit, persistent or not.
     */
    public record TransactionCommited(boolean isLayout, boolean isLayoutGlobal, boolean isPersistent) {}

    public record ModelCleared() {}

    public record ModelChanged() {}

    public record ModelPostProcess(ITransaction transaction) {}

    public record ViewModeChanged(ViewMode viewMode) {}

    public record ViewModeRepaint() {}

    /**
     * Holds suppliers rather than booleans, so canRedo and canUndo report the history at the
     * moment a listener asks, not when the event was built.
     */
    public static final class ModelHistoryChanged {
        private final BooleanSupplier canRedoSupplier;
        private final BooleanSupplier canUndoSupplier;

        public boolean canRedo() {
            return canRedoSupplier.getAsBoolean();
        }

        public boolean canUndo() {
            return canUndoSupplier.getAsBoolean();
        }

        public ModelHistoryChanged(BooleanSupplier canRedoSupplier, BooleanSupplier canUndoSupplier) {
            this.canRedoSupplier = canRedoSupplier;
            this.canUndoSupplier = canUndoSupplier;
        }
    }

    /**
     * StateManager fills this with a copy of its State, so the accessors below keep the values
     * from the moment of publishing.
     */
    public record StateChanged(State value) {
        public boolean isExperimental() {
            return value().isExperimental();
        }

        public boolean isModified() {
            return value().isModified();
        }

        public boolean isSimulating() {
            return value().isSimulating();
        }
    }

    /**
     * Ask application to exit.
     */
    public record Exit() {}
}

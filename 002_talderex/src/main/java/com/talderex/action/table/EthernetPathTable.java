/*
 * Shows a list of link paths with a checkbox on each row and tracks whether the current selection
 * is valid. PathModel owns the rows, and each Row keeps a reference back to it. That lets a
 * checkbox edit clear clashing selections, run the selection listener and re-validate.
 * PathModel.validate holds the validity rules, and updateState sends its result to the
 * IsValidListeners, to the table's update listener and to the validator listeners. Switching
 * broadcast or FRER mode resets every row's selection at once. The table itself only sizes its
 * columns and wraps the model in a scroll pane.
 */
package com.talderex.action.table;

import com.talderex.base.RS;
import com.talderex.common.JX;
import com.talderex.common.Result;
import com.talderex.model.attribute.Name;
import com.talderex.model.common.LinkPath;
import com.talderex.model.common.LinkPaths;
import com.talderex.ui.TCNValidatable;
import com.talderex.ui.table.CI;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.UnmodifiableView;

/**
 * A table to show paths.
 */
public final class EthernetPathTable extends TCNTable {
    private static final long serialVersionUID = 845886747185680415L;

    /**
     * to() returns the ordinal, so the order of these constants must match the order in which
     * Columns adds the checkbox, target and path columns.
     */
    private enum Index implements CI {
        SELECT,
        TARGET,
        PATH;

        @Override
        public int to() {
            return ordinal();
        }
    }

    private static final class Row extends TCNRow {
        /**
         * Resource text with one space added on each side, so three components A, B and C read as
         * A, delimiter, B, delimiter, C with spaces around each delimiter.
         */
        @NonNls
        private static final String PATH_DELIMITER = String.format(" %s ", RS.to("table.ethernet_path.path.delimiter"));
        private final PathModel model;
        private final LinkPath path;
        private boolean isSelected;
        private final String pathString;

        /**
         * Checkbox edits are blocked in broadcast mode, where setIsBroadcast has already set every
         * row's selection.
         */
        private boolean canEditIsSelected() {
            return !model.isBroadcast();
        }

        /**
         * The tooltip comes from validating the whole model, so every row shows the same reason,
         * or none once the selection is valid.
         */
        private Optional<RS> invalidTooltip() {
            return model.validate().map(RS::of);
        }

        /**
         * Decides whether two selected rows may stay selected together, looking only at their
         * target ports and the devices that own them. Outside FRER mode, any two paths ending on
         * the same device clash. In FRER mode, two paths to the same device are also allowed when
         * they end on the very same port, so only a same-device, different-port pair clashes.
         */
        private boolean isCompatible(final Row selected, final Row other) {
            final var selectedPort = selected.path().targetPort();
            final var selectedDevice = selectedPort.owner();
            final var otherPort = other.path().targetPort();
            final var otherDevice = otherPort.owner();
            if (model.isFRER()) {
                return otherPort.equals(selectedPort) || !otherDevice.equals(selectedDevice);
            }
            return !otherDevice.equals(selectedDevice);
        }

        /**
         * Checkbox setter: it returns false and does nothing when the value is unchanged. When a
         * row is selected, other selected rows that clash with it and have the same target name
         * are deselected, and a row-updated event is fired for each. For example, outside FRER
         * mode, ticking a path to device D unticks an earlier path to D. Both selecting and
         * deselecting then run the selection listener and re-validate.
         */
        private boolean setIsSelected(final boolean value) {
            if (isSelected != value) {
                isSelected = value;
                if (isSelected) {
                    var rowCount = model.getRowCount();
                    for (var i = 0; i < rowCount; i++) {
                        if (i != rowIndex()) {
                            final var otherRow = model.row(i);
                            if (otherRow.isSelected && !isCompatible(this, otherRow)) {
                                // Clashing rows already share the owning device; this check also
                                // requires equal device names before the other row is cleared.
                                if (otherRow.target().equals(target())) {
                                    otherRow.isSelected = false;
                                    model.fireTableRowUpdated(i);
                                }
                            }
                        }
                    }
                }
                // Runs after any deselection, so the listener and the validation see the final
                // selection.
                model.onSelectionChanged();
                return true;
            }
            return false;
        }

        private Name target() {
            return path.targetPort().owner().name();
        }

        /**
         * Bulk setter for model-wide changes: it does no clash check, fires no event and calls no
         * listener, so callers must fire a table change and update the state themselves.
         */
        private void updateIsSelected(final boolean value) {
            isSelected = value;
        }

        private Row(final PathModel model, final LinkPath path) {
            this.model = model;
            this.path = path;
            pathString = path.components().stream().map(component -> component.name().toString()).collect(Collectors.joining(PATH_DELIMITER));
        }

        /**
         * @return the path.
         */
        public final LinkPath path() {
            return path;
        }

        /**
         * @return the isSelected.
         */
        public final boolean isSelected() {
            return isSelected;
        }

        /**
         * @return the pathString.
         */
        public final String pathString() {
            return pathString;
        }

    }

    private static final class Columns extends TCNColumns<Row> {
        private Columns() {
            // Checkbox column with a getter, a setter and an editability check; it has to stay in
            // the SELECT position of Index.
            addCheckbox(Row::isSelected, Row::setIsSelected, Row::canEditIsSelected);
            add(Name.class, RS.of("table.ethernet_path.column.target.label"), Row::target).tooltip(Row::invalidTooltip);
            add(String.class, RS.of("table.ethernet_path.column.path.label"), Row::pathString).tooltip(Row::invalidTooltip);
        }
    }

    /**
     * An interface used to listen for validity events.
     */
    @FunctionalInterface
    public interface IsValidListener {
        /**
         * Called when the validity state of the path data is updated.
         */
        public void onIsValidUpdate(Result<PathsInvalid> isValid);
    }

    /**
     * An enumeration implicitly describing how the path data has gone invalid.
     */
    public static enum PathsInvalid {
        NORMAL,
        FRER;
    }

    /**
     * A {@link TCNTableModel} to be used in an {@link EthernetPathTable}.
     */
    public static final class PathModel extends TCNTableModel<Row> implements TCNValidatable {
        private static final long serialVersionUID = 5396114642262251141L;
        private final Collection<IsValidListener> isValidListeners = new ArrayList<>(1);
        private final Collection<Runnable> validatorListeners = new ArrayList<>(1);
        private boolean isBroadcast;
        private boolean isFRER;
        /**
         * Only checkbox edits run this, through onSelectionChanged; selectPaths and the two mode
         * setters do not call it.
         */
        private final Runnable selectionListener;
        /**
         * A no-op until the EthernetPathTable constructor installs its own listener; it receives
         * true when validate finds no problem.
         */
        private Consumer<? super Boolean> updateListener = JX.nopConsumer();

        /**
         * Adds a function to be invoked when valid state changes.
         */
        public void addListener(final IsValidListener listener) {
            isValidListeners.add(listener);
        }

        @Override
        public void addValidatorListener(final Runnable listener) {
            validatorListeners.add(listener);
        }

        /**
         * Creates a new instance.
         *
         * @param selectionListener a function to be invoked when path selection changes.
         * @return a new instance.
         */
        public static PathModel create(final Runnable selectionListener) {
            return new PathModel(LinkPaths.of(), new Columns(), selectionListener);
        }

        /**
         * Creates a new instance.
         *
         * @param allPaths          the paths to initialize with.
         * @param selectionListener a function to be invoked when path selection changes.
         * @return a new instance.
         */
        public static PathModel create(final LinkPaths allPaths, final Runnable selectionListener) {
            return new PathModel(allPaths, new Columns(), selectionListener);
        }

        private Row createRow(final LinkPath path) {
            return new Row(this, path);
        }

        private Optional<RS> invalidStateTooltip() {
            return validate().map(RS::of);
        }

        @Override
        public boolean isOK() {
            // True when validate reports no problem: some path is selected and, in FRER mode, the
            // selected paths pass LinkPaths.isFRER.
            return validate().isEmpty();
        }

        private void onSelectionChanged() {
            selectionListener.run();
            updateState();
        }

        /**
         * @return the paths that are currently selected.
         */
        public @UnmodifiableView LinkPaths selectedPaths() {
            // Collected in row order, which is the sorted order used when the rows were set.
            return LinkPaths.of(streamRows().filter(Row::isSelected).map(Row::path).toList());
        }

        /**
         * Selects the given paths.
         *
         * @param selectedPaths the paths to select.
         */
        public void selectPaths(final LinkPaths selectedPaths) {
            // Selects exactly the rows whose path is in the given set and clears all the others,
            // then fires one data-changed event. The selection listener is not run.
            forEachRow(row -> row.updateIsSelected(selectedPaths.contains(row.path())));
            fireTableDataChanged();
            updateState();
        }

        /**
         * @param value the value to set.
         * @see #isBroadcast()
         */
        public void setIsBroadcast(final boolean value) {
            // Turning broadcast on selects every row and turning it off deselects every row; the
            // checkbox stays locked while broadcast is on.
            if (isBroadcast != value) {
                isBroadcast = value;
                forEachRow(row -> row.updateIsSelected(value));
                fireTableDataChanged();
                updateState();
            }
        }

        /**
         * @param value the value to set.
         * @see #isFRER()
         */
        public void setIsFRER(final boolean value) {
            // Any change to this mode clears every selection, and updateState then re-validates
            // under the new mode.
            if (isFRER != value) {
                isFRER = value;
                forEachRow(row -> row.updateIsSelected(false));
                fireTableDataChanged();
                updateState();
            }
        }

        /**
         * Sets the rows to the given paths.
         */
        public void setRows(final LinkPaths allPaths) {
            // Rebuilds the rows in sorted order and registers tableChanged as a model listener, so
            // later table events run validation again.
            setRows(allPaths.sorted().paths().stream().map(this::createRow));
            addTableModelListener(this::tableChanged);
            updateState();
        }

        private void setUpdateListener(final Consumer<? super Boolean> value) {
            updateListener = value;
        }

        private void tableChanged(@SuppressWarnings("unused") final TableModelEvent event) {
            updateState();
        }

        private void updateState() {
            // Computed once and shared, so all three groups of listeners see the same result.
            final var result = validate();
            isValidListeners.forEach(listener -> listener.onIsValidUpdate(result));
            updateListener.accept(result.isEmpty());
            validatorListeners.forEach(Runnable::run);
        }

        /**
         * The FRER check runs first: in FRER mode, a selection that LinkPaths.isFRER rejects
         * yields FRER before the empty check is reached. Otherwise an empty selection yields
         * NORMAL, and any other selection yields an empty result, which means valid.
         */
        Result<PathsInvalid> validate() {
            final var selected = selectedPaths();
            if (isFRER && !selected.isFRER()) {
                return Result.of(PathsInvalid.FRER);
            }
            if (selected.isEmpty()) {
                return Result.of(PathsInvalid.NORMAL);
            }
            return Result.of();
        }

        /**
         * @return the isBroadcast.
         */
        public final boolean isBroadcast() {
            return isBroadcast;
        }

        /**
         * @return the isFRER.
         */
        public final boolean isFRER() {
            return isFRER;
        }

        /**
         * Uses the stream form of setRows, which registers no table model listener;
         * selectionListener is assigned only after the rows are built.
         */
        private PathModel(final LinkPaths allPaths, final Columns columns, final Runnable selectionListener) {
            super(columns);
            setRows(allPaths.sorted().paths().stream().map(this::createRow));
            isBroadcast = false;
            this.selectionListener = selectionListener;
        }
    }

    private EthernetPathTable(final PathModel model) {
        super(model);
        model.setUpdateListener(this::updateValidationState);
    }

    @Override
    protected void init() {
        super.init();
        // Only the target column gets an exact width, of 100. The viewport then takes the table's
        // preferred size, and the table fills the viewport's height.
        configureExactWidth(Index.TARGET, 100);
        setPreferredScrollableViewportSize(getPreferredSize());
        setFillsViewportHeight(true);
    }

    /**
     * Creates a new {@link EthernetPathTable}.
     *
     * @param pathModel the model to initialize with.
     * @return a new {@link EthernetPathTable}.
     */
    public static JScrollPane of(final PathModel pathModel) {
        final var table = TCNTable.setup(EthernetPathTable::new, pathModel);
        final var tableScrollPane = new JScrollPane(table);
        // The width is 530 and the height fits 15 rows; for example, a row height of 16 gives a
        // height of 240.
        tableScrollPane.setPreferredSize(new Dimension(530, table.getRowHeight() * 15));
        return tableScrollPane;
    }
}

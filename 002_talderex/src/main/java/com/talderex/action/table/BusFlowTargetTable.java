/*
 * Offers a check-box list of link paths, sorted by target port ID, from which the target hosts of
 * a bus flow are chosen. TargetModel holds a broadcast flag: while it is set, every row is
 * selected, the check boxes cannot be edited, and getSelected returns every target. The model is
 * valid when broadcast is set or at least one row is checked. Each state change calls updateState,
 * which passes that result to the owning table's validation state and then runs the registered
 * validator listeners. setupPaths creates the rows, so it has to run before setupTargets, which
 * only updates existing rows.
 */
package com.talderex.action.table;

import com.talderex.base.RS;
import com.talderex.common.JX;
import com.talderex.model.attribute.Name;
import com.talderex.model.common.ILinkPath;
import com.talderex.model.common.ILinkPaths;
import com.talderex.model.type.Host;
import com.talderex.model.type.port.Port;
import com.talderex.ui.TCNValidatable;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.JScrollPane;

/**
 * Table that displays the targets for a BusFlow data.
 */
public final class BusFlowTargetTable extends TCNTable {

    private static final class Row extends TCNRow {
        /**
         * The check box is locked while broadcast is on, because broadcast forces every row to be
         * selected.
         */
        private boolean canEditIsSelected() {
            return !model.isBroadcast();
        }

        private boolean isSelected;

        /**
         * Returns whether the value changed. Only a real change triggers updateState, so setting
         * the same value again notifies no listener.
         */
        private boolean setIsSelected(final boolean value) {
            if (isSelected != value) {
                isSelected = value;
                model.updateState();
                return true;
            } else {
                return false;
            }
        }

        private Host target() {
            return path.target();
        }

        private Name targetName() {
            return target().name();
        }

        /**
         * The tooltip appears only while the model is invalid, that is when broadcast is off and
         * no row is checked.
         */
        private Optional<RS> targetTooltip() {
            return model.isOK() ? Optional.empty() : Optional.of(RS.of("ui.validate.path.target"));
        }

        private final TargetModel model;
        private final ILinkPath   path;

        private Row(final TargetModel model, final ILinkPath path, final boolean isSelected) {
            this.model      = model;
            this.path       = path;
            this.isSelected = isSelected;
        }

        // getters

        public final boolean isSelected() { return isSelected; }
    }

    private static final class Columns extends TCNColumns<Row> {
        private Columns() {
            addCheckbox(Row::isSelected, Row::setIsSelected, Row::canEditIsSelected);
            add(Name.class, RS.of("table.busflow.column.target.label"), Row::targetName).tooltip(Row::targetTooltip);
        }
    }

    public static final class TargetModel extends TCNTableModel<Row> implements TCNValidatable {

        private static final long serialVersionUID = 8095742102371962224L;

        @Override
        public void addValidatorListener(final Runnable listener) {
            validatorListeners.add(listener);
        }

        private Row createRow(final ILinkPath path) {
            // A new row starts checked exactly when broadcast is on.
            return new Row(this, path, isBroadcast);
        }

        /**
         * In broadcast mode every row's target is returned, whatever its check state.
         */
        public List<Host> getSelected() {
            return streamRows()
                .filter(rowData -> isBroadcast || rowData.isSelected())
                .map(Row::target)
                .toList();
        }

        @Override
        public boolean isOK() {
            return isBroadcast || streamRows().anyMatch(Row::isSelected);
        }

        public static TargetModel of() {
            return new TargetModel(new Columns());
        }

        public void setBroadcast(boolean value) {
            if (isBroadcast != value) {
                isBroadcast = value;
                // isBroadcast is set first, so the updateState fired by each row that changes
                // already sees the new mode. The final updateState still notifies listeners when
                // no row changed.
                forEachRow((rowData) -> rowData.setIsSelected(value));
                fireTableDataChanged();
                updateState();
            }
        }

        private void setUpdateListener(final Consumer<? super Boolean> value) {
            updateListener = value;
        }

        public void setupPaths(final ILinkPaths allPaths) {
            // Rows are ordered by the target port of each path, using Port.SORT_PORT_ID.
            final Comparator<? super ILinkPath> sortPath = Comparator.comparing(ILinkPath::targetPort, Port.SORT_PORT_ID);
            setRows(allPaths
                .paths()
                .stream()
                .sorted(sortPath)
                .map(this::createRow));
            updateState();
        }

        public void setupTargets(final Collection<Host> targets) {
            // A row is checked when broadcast is on or its target host is contained in the given
            // collection; every other row is cleared.
            forEachRow(rowData -> rowData.setIsSelected(isBroadcast || targets.contains(rowData.target())));
            fireTableDataChanged();
            updateState();
        }

        private void updateState() {
            // Until the table constructor installs its callback, updateListener is the no-op
            // consumer from the initializer.
            updateListener.accept(isOK());
            validatorListeners.forEach(Runnable::run);
        }

        private TargetModel(final Columns configuration) {
            super(configuration);
        }

        // getters

        public final boolean isBroadcast() { return isBroadcast; }

        /**
         * The instance initializer below runs before the constructor body, so both listener fields
         * are set before any row or update can use them.
         */
        private boolean                         isBroadcast;
        private final Collection<Runnable>      validatorListeners;
        private       Consumer<? super Boolean> updateListener;

        {
            validatorListeners = new ArrayList<>(1);
            updateListener = JX.nopConsumer();
        }
    }

    private static final long serialVersionUID = -405251476526674038L;

    @Override
    protected void init() {
        super.init();
        // Row height is the font height plus 8 pixels, so a 16-pixel font gives 24-pixel rows.
        final int gap = 8;
        setRowHeight(getFontMetrics(getFont()).getHeight() + gap);
        setPreferredScrollableViewportSize(getPreferredSize());
        setFillsViewportHeight(true);
    }

    public static JScrollPane of(final TargetModel model) {
        final BusFlowTargetTable table = setup(BusFlowTargetTable::new, model);
        final JScrollPane scrollPane = new JScrollPane(table);
        // The viewport is 430 pixels wide and 15 rows high; with 24-pixel rows that is 360 pixels.
        scrollPane.setPreferredSize(new Dimension(430, table.getRowHeight() * 15));
        return scrollPane;
    }

    private BusFlowTargetTable(final TargetModel model) {
        super(model);
        // Connects the model's validity to this table, so each updateState call refreshes the
        // table's validation state.
        model.setUpdateListener(this::updateValidationState);
    }
}

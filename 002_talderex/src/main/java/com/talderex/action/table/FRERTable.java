/*
 * Shows one row for each port entry of an FRERContext. The device, port and role-flag columns are
 * read-only, and two columns are editable: the entry's algorithm and its history length. Each Row
 * reads and writes straight through to its FRERContext.PortEntry, so edits made in the table
 * change the context's entries. The model rebuilds its rows from a context when setContext is
 * called, and the table sets the two editable columns to their exact header widths.
 */
package com.talderex.action.table;

import com.talderex.action.context.FRERContext;
import com.talderex.base.RS;
import com.talderex.model.attribute.Algorithm;
import com.talderex.model.attribute.Name;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.table.CI;
import com.talderex.ui.table.TCE;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;

import java.awt.Dimension;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.Nullable;

public final class FRERTable extends TCNTable {
    private static final long serialVersionUID = -4823589051585755406L;

    /**
     * to() returns the ordinal, so this order must match the order of the add calls in Columns.
     */
    private enum Index implements CI {
        DEVICE,
        PORT,
        INPUT,
        OUTPUT,
        GENERATE,
        RECOVERY_CONTINUE,
        RECOVERY_TERMINATE,
        ALGORITHM,
        HISTORYLENGTH;

        @Override
        public int to() {
            return ordinal();
        }
    }

    public static final class Row extends TCNRow {
        private final FRERContext.PortEntry entry;

        private boolean canEditAlgorithm() {
            return isRecovery();
        }

        /**
         * Editable only when the entry has an algorithm and that algorithm is a vector algorithm;
         * with no algorithm the result is false.
         */
        private boolean canEditHistoryLength() {
            return entry.algorithm().map(Algorithm::isVector).orElse(false);
        }

        /**
         * Null when the entry has no algorithm.
         */
        private @Nullable String algorithm() {
            return entry.algorithm().map(algorithm -> algorithm.type().value()).orElse(null);
        }

        private Name device() {
            return entry.deviceName();
        }

        /**
         * Null when there is no algorithm, or when the algorithm has no history length.
         */
        private @Nullable Integer historyLength() {
            return entry.algorithm().flatMap(Algorithm::historyLength).orElse(null);
        }

        private boolean isGenerate() {
            return entry.isGenerate();
        }

        private boolean isInput() {
            return entry.isInput();
        }

        private boolean isOutput() {
            return entry.isOutput();
        }

        private boolean isRecovery() {
            return entry.isRecovery();
        }

        private boolean isRecoveryContinue() {
            return entry.isRecoveryContinue();
        }

        private boolean isRecoveryTerminate() {
            return entry.isRecoveryTerminate();
        }

        private Name port() {
            return entry.portName();
        }

        /**
         * Keeps a value that lies inside Algorithm.HISTORY_LENGTH_DOMAIN and replaces any other
         * value with the domain's default.
         */
        private static int normalizeHistoryLength(final int value) {
            if (Algorithm.HISTORY_LENGTH_DOMAIN.isValid(value)) {
                return value;
            }
            return Algorithm.HISTORY_LENGTH_DOMAIN.defaultValue().intValue();
        }

        private static Stream<Row> toRows(final FRERContext context) {
            return context.entries().stream().map(Row::new);
        }

        private void setAlgorithm(final String value) {
            // Replaces the entry's algorithm with the one that matches the chosen combo box label.
            entry.setAlgorithm(Algorithm.ofLabel(value));
        }

        /**
         * Stores a vector algorithm with the normalized length, replacing whatever algorithm the
         * entry had before.
         */
        private void setHistoryLength(final Integer value) {
            entry.setAlgorithm(Algorithm.ofVector(normalizeHistoryLength(value)));
        }

        public Row(final FRERContext.PortEntry entry) {
            this.entry = entry;
        }
    }

    private static final class Columns extends TCNColumns<Row> {
        private static final RS ALGORITHM_TOOLTIP = RS.of("table.frer.column.algorithm.tooltip");
        private static final RS HISTORYLENGTH_TOOLTIP = RS.of("table.frer.column.history_length.tooltip");
        /**
         * One combo box editor built from the default Algorithm.Type, shared by every table made
         * from this class.
         */
        private static final TableCellEditor TCE_ALGORITHM = TCE.createComboBox(TCNComboBox.create(Algorithm.Type.DEFAULT));

        private Columns() {
            add(Name.class, RS.of("table.frer.column.device.label"), Row::device);
            add(Name.class, RS.of("table.frer.column.port.label"), Row::port);
            // The flag columns get only a getter, with no setter and no edit check.
            addCheckbox(RS.of("table.frer.column.input.label"), Row::isInput);
            addCheckbox(RS.of("table.frer.column.output.label"), Row::isOutput);
            addCheckbox(RS.of("table.frer.column.generate.label"), Row::isGenerate);
            addCheckbox(RS.of("table.frer.column.continue.label"), Row::isRecoveryContinue);
            addCheckbox(RS.of("table.frer.column.terminate.label"), Row::isRecoveryTerminate);
            // Editable only for recovery ports; the chosen label is passed to Row.setAlgorithm.
            add(String.class, RS.of("table.frer.column.algorithm.label"), Row::algorithm, t(Row::setAlgorithm), Row::canEditAlgorithm).tce(TCE_ALGORITHM).tooltip(ALGORITHM_TOOLTIP);
            add(Integer.class, RS.of("table.frer.column.history_length.label"), Row::historyLength, t(Row::setHistoryLength), Row::canEditHistoryLength).center().tooltip(HISTORYLENGTH_TOOLTIP);
            // Passes the five flag columns together as one header group.
            addMaxHeaderGroup(Set.of(Index.INPUT, Index.OUTPUT, Index.GENERATE, Index.RECOVERY_CONTINUE, Index.RECOVERY_TERMINATE));
        }
    }

    /**
     * A {@link TCNTableModel} to be used in an {@link FRERTable}.
     */
    public static final class FRERTableModel extends TCNTableModel<Row> {
        private static final long serialVersionUID = 3277606942798965655L;

        private FRERTableModel(final List<Row> rows) {
            super(rows, new Columns());
        }

        /**
         * Replaces all rows with new ones built from the context's entries, in entry order.
         */
        void setContext(final FRERContext context) {
            setRows(Row.toRows(context));
        }
    }

    private final FRERTableModel model;

    private FRERTable(final FRERTableModel model) {
        super(model);
        this.model = model;
    }

    /**
     * Creates a new {@link FRERTable}.
     */
    public static FRERTable of(final FRERContext context) {
        // Builds the initial rows here; the setup helper passes them to the FRERTableModel
        // constructor.
        return TCNTable.setup(FRERTable::new, FRERTableModel::new, Row.toRows(context).toList());
    }

    /**
     * Wraps {@code this} in a {@link JScrollPane}.
     *
     * @return a new {@link JScrollPane} that wraps {@code this}.
     */
    public JScrollPane createScrollPane() {
        final var result = new JScrollPane(this);
        // The width is 430 and the height fits 15 rows at the current row height.
        result.setPreferredSize(new Dimension(430, getRowHeight() * 15));
        return result;
    }

    @Override
    protected void init() {
        super.init();
        // The two editable columns get exact widths that match their headers.
        configureExactHeaderWidth(Index.ALGORITHM);
        configureExactHeaderWidth(Index.HISTORYLENGTH);
        setPreferredScrollableViewportSize(getPreferredSize());
        setFillsViewportHeight(true);
    }

    public void setContext(FRERContext context) {
        model.setContext(context);
    }
}

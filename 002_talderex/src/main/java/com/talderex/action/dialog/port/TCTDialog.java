/*
 * Lets the user edit a port's TCT as a two-column table with one row per Ethernet priority, where
 * each value is picked from a combo box. The rows are read from the port data's TCT for its
 * current scheduling policy and queue count. Edits change only the rows until the dialog is
 * confirmed. On confirmation, the row values are turned back into a TCT with the same policy and
 * queue count and set on the data.
 */
package com.talderex.action.dialog.port;

import com.talderex.base.RS;
import com.talderex.model.attribute.EthernetPriority;
import com.talderex.model.attribute.port.QueueCount;
import com.talderex.model.attribute.port.TCT;
import com.talderex.model.data.port.TSNEthernetPortData;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.table.CI;
import com.talderex.ui.table.TCE;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;

/**
 * Dialog for editing TCT data on a port.
 * <p>
 *
 * See {@link TSNEthernetPortData#tct()}
 */
public final class TCTDialog extends TCNDialog {

    /**
     * Column positions: to() returns the ordinal, so LABEL is column 0 and VALUE is column 1,
     * matching the order in which Columns adds them.
     */
    private enum Index implements CI {
        LABEL, VALUE;

        @Override
        public int to() {
            return ordinal();
        }
    }

    private static final class Row extends TCNRow {
        /**
         * Fixed per row and shown as its enum name; only tct changes while editing.
         */
        private final EthernetPriority priority;
        private int                    tct;

        private String priority() {
            return priority.name();
        }

        private void setTCT(final int value) {
            tct = value;
        }

        /**
         * The editor's combo box runs from 0 to one below the queue count, so a queue count whose
         * value is 8 gives bounds 0 and 7.
         */
        private static TableCellEditor tctTCE(final QueueCount qc) {
            return TCE.createComboBox(TCNComboBox.createCenter(0, qc.value() - 1));
        }

        /**
         * The value list is indexed by priority ordinal, and the assert checks that it holds
         * exactly one value per priority. Rows are built in enum order, so row i carries the value
         * for the priority with ordinal i.
         */
        private static List<Row> toRows(final TSNEthernetPortData data) {
            final List<Integer> tctValues = data.tct().values(data.schedulingPolicy(), data.queueCount());
            final int count = EthernetPriority.values().length;
            assert count == tctValues.size();
            final List<Row> rows = new ArrayList<>(count);
            for (final EthernetPriority priority : EthernetPriority.values()) {
                rows.add(new Row(priority, tctValues.get(priority.ordinal())));
            }
            return rows;
        }

        public Row(final EthernetPriority priority, final int tct) {
            this.priority = priority;
            this.tct      = tct;
        }

        public final int tct() { return tct; }
    }

    private static final class Columns extends TCNColumns<Row> {
        private Columns(final QueueCount qc) {
            add(String.class, Row::priority).center();
            // The value column is headed by the queue count's name and reads and writes the row's
            // tct through the combo box editor.
            addInteger(qc.name()).getter(Row::tct).setter(t(Row::setTCT)).tce(Row.tctTCE(qc)).center();
        }
    }

    private static final class TCTModel extends TCNTableModel<Row> {

        private static final long serialVersionUID = 5582322249425540220L;

        private final TSNEthernetPortData data;

        private TCTModel(final TSNEthernetPortData data) {
            super(Row.toRows(data), new Columns(data.queueCount()));
            this.data = data;
        }

        /**
         * Only the per-priority values come from the table; the scheduling policy and queue count
         * are taken unchanged from the port data.
         */
        private TCT toTCT() {
            return TCT.of(data.schedulingPolicy(), data.queueCount(), mapRows(Row::tct));
        }

        // getters

        public final TSNEthernetPortData data() { return data; }
    }

    private static final class TCTTable extends TCNTable {

        private static final long serialVersionUID = 7258042678628407152L;

        private final TCTModel model;

        private TCTTable(final TCTModel model) {
            super(model);
            this.model = model;
        }

        private TCT toTCT() {
            return model.toTCT();
        }

        @Override
        protected void init() {
            super.init();
            // Narrow label column for the priority name and a wider value column.
            getColumnModel().getColumn(Index.LABEL.to()).setPreferredWidth(70);
            getColumnModel().getColumn(Index.VALUE.to()).setPreferredWidth(130);
        }

        // getters

        public final TCTModel model() { return model; }
    }

    private static final long serialVersionUID = 1265713074171859831L;

    /**
     * The port data is updated only when display returns true; otherwise the edited rows are
     * dropped and the data keeps its old TCT.
     */
    public static void edit(final Component relativeTo, final TSNEthernetPortData data) {
        final TCTDialog dialog = setup(TCTDialog::new, TCNTable.setup(TCTTable::new, TCTModel::new, data));
        if (dialog.display(relativeTo)) {
            data.set(dialog.table.toTCT());
        }
    }

    @Override
    protected void init() {
        super.init();
        // The title is formatted with the port number of the data being edited.
        mainPanel().add(table.createScrollPane(QueueCount.values().length), BorderLayout.CENTER);
        setTitle(RS.of("dialog.tct.title", table.model().data().portNumber()));
    }

    @Override
    protected void populate() {}

    private TCTDialog(final TCTTable table) { this.table = table; }

    private final TCTTable table;
}

/*
 * Lets the user edit a BandwidthFraction as a two-column table with one row per class and its
 * fraction value. The fractions are copied into Row objects when the model is built, edited in
 * place through the table, and read back in row order into a new BandwidthFraction only when the
 * dialog is confirmed. Each row's value editor is created when editing starts, and its range keeps
 * the fractions of all rows together within 100.
 */
package com.talderex.action.dialog.port;

import com.talderex.base.RS;
import com.talderex.model.attribute.port.BandwidthFraction;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.table.TCE;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.Serial;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;

public final class BFDialog extends TCNDialog {

    @Serial
    private static final long serialVersionUID = 7178931375563010960L;

    private final BFTable table;

    /**
     * onDone receives a new BandwidthFraction built from the current rows only if display returns
     * true; otherwise it is never called.
     */
    public static void edit(Component parentComponent, BandwidthFraction bf, Consumer<? super BandwidthFraction> onDone) {
        var dialog = setup(BFDialog::new, TCNTable.setup(BFTable::new, BFModel::new, bf));
        if (dialog.display(parentComponent)) {
            onDone.accept(dialog.table.model().toBF());
        }
    }

    @Override
    protected void init() {
        super.init();
        mainPanel().add(new JScrollPane(table), BorderLayout.CENTER);
        this.setTitle(RS.of("dialog.bf.title"));
    }

    /**
     * The table is filled from the BandwidthFraction when the model is constructed, so nothing is
     * left to load here.
     */
    @Override
    protected void populate() {
        // Nothing to do here
    }

    private BFDialog(BFTable table) {
        this.table = table;
    }

    private static final class Row extends TCNRow {

        private final BFModel model;

        private final String bfClass;

        private int fraction;

        private void setFraction(int value) {
            fraction = value;
        }

        /**
         * The i-th fraction is paired with the i-th entry of BandwidthFraction.CLASSES, so CLASSES
         * needs at least as many entries as there are fractions.
         */
        private static List<Row> toRows(BFModel model, BandwidthFraction bf) {
            var fractions = bf.fractions();
            var count = fractions.size();
            var rows = new ArrayList<Row>(count);
            for (int i = 0; i < count; i++) {
                rows.add(new Row(model, BandwidthFraction.CLASSES.get(i), fractions.get(i)));
            }
            return rows;
        }

        /**
         * The upper bound is whatever is left of 100 after summing every row, plus this row's own
         * value. With fractions 30, 50 and 10, the row holding 50 gets 100 - 90 + 50 = 60, and
         * choosing 60 brings the total to exactly 100.
         */
        private TableCellEditor valueTCE() {
            return TCE.createComboBox(TCNComboBox.create(0,
                    (100 - model.streamRows().map(Row::fraction).reduce(0, Integer::sum)) + fraction));
        }

        private Row(BFModel model, String bfClass, int bfValue) {
            this.model = model;
            this.bfClass = bfClass;
            this.fraction = bfValue;
        }

        public final String bfClass() {
            return bfClass;
        }

        public final int fraction() {
            return fraction;
        }
    }

    private static final class Columns extends TCNColumns<Row> {

        private Columns() {
            add(String.class, RS.of("table.bf.column.class.label"), Row::bfClass).center();
            // Only the value column gets a setter, and its editor is built per row by valueTCE.
            add(Integer.class, RS.of("table.bf.column.value.label"), Row::fraction, t(Row::setFraction)).tce(Row::valueTCE).center();
        }
    }

    private static final class BFModel extends TCNTableModel<Row> {

        @Serial
        private static final long serialVersionUID = -3075439553097384866L;

        private BFModel(BandwidthFraction bf) {
            super(new Columns());
            // Rows get this model so that valueTCE can sum the fractions of every row.
            setRows(Row.toRows(this, bf));
        }

        private BandwidthFraction toBF() {
            // Fractions are read in row order, which is the CLASSES order used by toRows.
            return BandwidthFraction.of(mapRows(Row::fraction));
        }
    }

    private static final class BFTable extends TCNTable {

        @Serial
        private static final long serialVersionUID = -1138727973069720870L;

        private final BFModel model;

        private BFTable(BFModel model) {
            super(model);
            this.model = model;
        }

        @Override
        protected void init() {
            super.init();
            // Sizes the viewport to the table's full preferred size so the scroll pane opens just
            // large enough for all rows.
            setPreferredScrollableViewportSize(getPreferredSize());
        }

        public final BFModel model() {
            return model;
        }
    }
}

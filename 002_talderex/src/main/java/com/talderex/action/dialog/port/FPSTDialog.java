/*
 * Edits an FPST as a table with one row per EthernetPriority and a boolean status column. Rows are
 * built from the FPST values indexed by priority ordinal, toggled through the table, and turned
 * back into "E" or "P" strings in the same order when the dialog is confirmed. The status column
 * both displays and edits its value as a label produced by FPST::toLabel.
 */
package com.talderex.action.dialog.port;

import com.talderex.base.RS;
import com.talderex.model.attribute.EthernetPriority;
import com.talderex.model.attribute.port.FPST;
import com.talderex.model.attribute.port.QueueCount;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.table.TCE;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;
import com.talderex.ui.table.TCR;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.Serial;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public final class FPSTDialog extends TCNDialog {

    @Serial
    private static final long serialVersionUID = -1602911081997611258L;

    private final FPSTTable table;

    /**
     * onDone runs only when display returns true, and receives an FPST rebuilt from the current
     * rows.
     */
    public static void edit(Component parentComponent, FPST fpst, Consumer<? super FPST> onDone) {
        var dialog = setup(FPSTDialog::new, TCNTable.setup(FPSTTable::new, FPSTModel::new, fpst));
        if (dialog.display(parentComponent)) {
            onDone.accept(dialog.table.model().toFPST());
        }
    }

    @Override
    protected void init() {
        super.init();
        mainPanel().add(table.createScrollPane(QueueCount.values().length), BorderLayout.CENTER);
        this.setTitle(RS.of("dialog.fpst.title"));
    }

    /**
     * Rows are loaded from the FPST when the model is constructed, so nothing is left to populate.
     */
    @Override
    protected void populate() {
        //Nothing to do here.
    }

    private FPSTDialog(FPSTTable table) {
        this.table = table;
    }

    private static final class Row extends TCNRow{

        private final EthernetPriority priority;

        private boolean status;

        private String priority() {
            return priority.name();
        }

        private void setStatus(boolean value) {
            status = value;
        }

        /**
         * A set status becomes "E" and a cleared one "P"; FPST.of receives one such string per
         * row.
         */
        private String toFPST() {
            return status ? "E" : "P";
        }

        /**
         * Builds one row per EthernetPriority using the value at that priority's ordinal, so
         * values must hold an entry for every ordinal.
         */
        private static List<Row> toRows(FPST fpst) {
            var values = fpst.values();
            var rows = new ArrayList<Row>(values.size());
            for (var priority : EthernetPriority.values()) {
                rows.add(new Row(priority, values.get(priority.ordinal())));
            }
            return rows;
        }

        public Row(EthernetPriority priority, boolean status) {
            this.priority = priority;
            this.status = status;
        }

        public final boolean status() {
            return status;
        }
    }

    private static final class Columns extends TCNColumns<Row> {

        /**
         * Shared by all Columns instances; editor and renderer both show the boolean through
         * FPST::toLabel, so a cell being edited looks like a rendered one.
         */
        private static final TableCellEditor TCE_STATUS = TCE.createLabel(FPST::toLabel);

        private static final TableCellRenderer TCR_STATUS = TCR.createLabel(FPST::toLabel);

        private Columns() {
            add(String.class, RS.of("table.fpst.column.priority.label"),
                    Row::priority).center();
            addBoolean(RS.of("table.fpst.column.status.label"))
                    .getter(Row::status)
                    .setter(t(Row::setStatus))
                    .tcr(TCR_STATUS).tce(TCE_STATUS);
        }
    }

    private static final class FPSTModel extends TCNTableModel<Row> {

        @Serial
        private static final long serialVersionUID = 7781780572884746022L;

        private FPSTModel(FPST fpst) {
            // Rows need no back reference to the model, so they can be built before the model
            // exists.
            super(Row.toRows(fpst), new Columns());
        }

        private FPST toFPST() {
            // Row order follows EthernetPriority ordinals, so the strings reach FPST.of in the
            // order they were read.
            return FPST.of(mapRows(Row::toFPST));
        }
    }

    private static final class FPSTTable extends TCNTable {

        @Serial
        private static final long serialVersionUID = -2342723722018733766L;

        private final FPSTModel model;

        private FPSTTable(FPSTModel model) {
            super(model);
            this.model = model;
        }

        public final FPSTModel model() {
            return model;
        }
    }
}

/*
 * Shows gPTP data as a flat list that reads like a tree. Each device gets a row with only its
 * name, followed by one row for each of its ports with the port name and state. The rows are built
 * once from GPTPData when the model is created, and no column is given a setter.
 */
package com.talderex.action.table;

import com.talderex.base.RS;
import com.talderex.model.attribute.GPTPState;
import com.talderex.model.attribute.Name;
import com.talderex.model.data.GPTPData;
import com.talderex.ui.table.CI;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A table to show gPTP devices and ports.
 */
public final class GPTPTable extends TCNTable {
    private static final long serialVersionUID = -1564208177325925066L;

    /**
     * The ordinals are the column positions, so this order must match the add calls in Columns.
     */
    private enum Index implements CI {
        DEVICE,
        PORT,
        STATE;

        @Override
        public int to() {
            return ordinal();
        }
    }

    private static final class Row extends TCNRow {
        /**
         * Null on port rows; port and state are null on device rows.
         */
        private final @Nullable Name device;
        private final @Nullable Name port;
        private final @Nullable GPTPState state;

        /**
         * Devices are sorted, and so are each device's ports. For example, device D with ports p1
         * and p2 yields (D, null, null), (null, p1, state of p1) and (null, p2, state of p2). A
         * device with no ports yields only its own row. The value 100 is only the list's initial
         * capacity.
         */
        private static List<Row> toRows(final GPTPData data) {
            final List<Row> result = new ArrayList<>(100);
            for (var deviceEntry : data.devices().stream().sorted().toList()) {
                result.add(new Row(deviceEntry.name(), null, null));
                for (var portEntry : deviceEntry.portEntries().stream().sorted().toList()) {
                    result.add(new Row(null, portEntry.port().name(), portEntry.state()));
                }
            }
            return result;
        }

        /**
         * @return the device.
         */
        public final @Nullable Name device() {
            return device;
        }

        /**
         * @return the port.
         */
        public final @Nullable Name port() {
            return port;
        }

        /**
         * @return the state.
         */
        public final @Nullable GPTPState state() {
            return state;
        }

        public Row(final @Nullable Name device, final @Nullable Name port, final @Nullable GPTPState state) {
            this.device = device;
            this.port = port;
            this.state = state;
        }
    }

    private static final class Columns extends TCNColumns<Row> {
        private Columns() {
            add(Name.class, RS.of("table.gptp.column.device.label"), Row::device);
            add(Name.class, RS.of("table.gptp.column.port.label"), Row::port);
            add(GPTPState.class, RS.of("table.gptp.column.state.label"), Row::state).tooltip(RS.of("table.gptp.column.state.tooltip"));
        }
    }

    private static final class GPTPModel extends TCNTableModel<Row> {
        private static final long serialVersionUID = -7039741733075637461L;

        private GPTPModel(final GPTPData data) {
            super(Row.toRows(data), new Columns());
        }
    }

    private GPTPTable(final GPTPModel model) {
        super(model);
    }

    @Override
    protected void init() {
        super.init();
        // Only the state column gets an exact width, of 60; the viewport then takes the table's
        // preferred size.
        configureExactWidth(Index.STATE, 60);
        setPreferredScrollableViewportSize(getPreferredSize());
        setFillsViewportHeight(true);
    }

    /**
     * Creates a new {@link GPTPTable}.
     *
     * @param data the data to show in this table.
     * @return a new {@link GPTPTable}.
     */
    public static GPTPTable of(final GPTPData data) {
        return TCNTable.setup(GPTPTable::new, GPTPModel::new, data);
    }
}

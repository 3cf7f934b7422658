/*
 * Edits a host's Ethernet ports in a table built on TSNEthernetPortTable. PortColumns supplies the
 * shared port columns, and HostIndexes tells the base class where each of them sits in this table;
 * MTU is the only column specific to hosts. Each Row wraps a HostEthernetPortContext and reads and
 * writes its HostEthernetPortData. populate copies that data into a HostData, and the watchdog
 * dialog edits the same data object.
 */
package com.talderex.action.table;

import com.talderex.action.context.HostEthernetPortContext;
import com.talderex.action.dialog.WatchdogDialog;
import com.talderex.base.RS;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.port.MTU;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.component.HostData;
import com.talderex.model.data.port.HostEthernetPortData;
import com.talderex.ui.field.TCNIntegerField;
import com.talderex.ui.table.CI;
import com.talderex.ui.table.TCNTable;

import java.util.Collection;

import javax.swing.table.TableCellEditor;

/**
 * A table to show host ethernet ports.
 */
public final class HostEthernetPortTable extends TSNEthernetPortTable {
    private static final long serialVersionUID = -4554814213870216222L;

    /**
     * The ordinals are the column positions, so this order must match the add calls in Columns;
     * HostIndexes passes these constants to the base class.
     */
    private enum Index implements CI {
        PORTNUMBER,
        MTU,
        SPEED,
        SCHEDULING_POLICY,
        FP_ACTIVE,
        FPST,
        QC,
        SR_CLASS_COUNT,
        MAC_ADDRESS,
        BF,
        TCT,
        GCL,
        WATCHDOG;

        @Override
        public int to() {
            return ordinal();
        }
    }

    /**
     * Maps each shared column role of the base table to this table's Index constant; any new
     * column needs an Index constant in the matching position.
     */
    private static final class HostIndexes implements TSNEthernetPortTable.Indexes {
        @Override
        public Index bf() {
            return Index.BF;
        }

        @Override
        public Index fpActive() {
            return Index.FP_ACTIVE;
        }

        @Override
        public Index fpst() {
            return Index.FPST;
        }

        @Override
        public Index gcl() {
            return Index.GCL;
        }

        @Override
        public Index macAddress() {
            return Index.MAC_ADDRESS;
        }

        @Override
        public Index qc() {
            return Index.QC;
        }

        @Override
        public Index portNumber() {
            return Index.PORTNUMBER;
        }

        @Override
        public Index schedulingPolicy() {
            return Index.SCHEDULING_POLICY;
        }

        @Override
        public Index speed() {
            return Index.SPEED;
        }

        @Override
        public Index srClassCount() {
            return Index.SR_CLASS_COUNT;
        }

        @Override
        public Index tct() {
            return Index.TCT;
        }

        @Override
        public Index watchdog() {
            return Index.WATCHDOG;
        }

        public static HostIndexes of() {
            return new HostIndexes();
        }
    }

    private static final class Row extends TSNEthernetPortTable.PortRow {
        private final HostPortsModel model;
        private final HostEthernetPortContext context;

        @Override
        protected HostEthernetPortData data() {
            return context.data();
        }

        private int mtu() {
            return data().mtu().value();
        }

        /**
         * Values outside MTU.DOMAIN are refused with false and leave the data unchanged; valid
         * values are wrapped with MTU.of and stored.
         */
        private boolean setMTU(final int value) {
            if (MTU.DOMAIN.isValid(value)) {
                data().set(MTU.of(value));
                return true;
            }
            return false;
        }

        private Row(final HostPortsModel model, final HostEthernetPortContext context) {
            this.model = model;
            this.context = context;
        }

        @Override
        public final HostPortsModel model() {
            return model;
        }

        @Override
        public final HostEthernetPortContext context() {
            return context;
        }
    }

    private static final class Columns extends TSNEthernetPortTable.PortColumns<Row> {
        /**
         * Integer editor limited to MTU.DOMAIN.
         */
        private static final TableCellEditor TCE_MTU = TCNIntegerField.createCellEditor(MTU.DOMAIN, true);

        private Columns() {
            // The add order sets the column positions and must follow Index: port number, MTU,
            // speed, scheduling policy and so on, through to watchdog.
            addPortNumber();
            add(Integer.class, RS.of("table.hostport.column.mtu.label"), Row::mtu, Row::setMTU).tce(TCE_MTU).tooltip(RS.of("table.hostport.column.mtu.tooltip"));
            addSpeed();
            addSchedulingPolicy();
            addIsFPActive();
            addFPST();
            addQC();
            addSRClassCount();
            addMACAddress();
            addBF();
            addTCT();
            addGCL();
            addWatchdog();
        }
    }

    /**
     * A model of ports.
     */
    private static final class HostPortsModel extends TSNEthernetPortTable.PortsModel<Row> {
        private static final long serialVersionUID = 4313755056746703403L;

        private HostPortsModel(final Collection<HostEthernetPortContext> ports) {
            // The MAC address domain is derived from the initial port list before the rows are
            // set.
            super(HostIndexes.of(), new Columns(), TSNEthernetPortTable.createMACAddressDomain(ports));
            setRows(ports, this::createRow);
        }

        @Override
        protected Row createRow(final MACAddress.Generator unicastGenerator, final PortNumber portNumber) {
            return createRow(HostEthernetPortContext.of(unicastGenerator, portNumber));
        }

        private Row createRow(final HostEthernetPortContext context) {
            return new Row(this, context);
        }
    }

    private final HostPortsModel model;

    private HostEthernetPortTable(final HostPortsModel model) {
        super(model);
        this.model = model;
    }

    @Override
    HostPortsModel getPortsModel() {
        return model;
    }

    /**
     * Adds ports from this table to the given {@link HostData} object.
     *
     * @param result the {@link HostData} object to add to.
     */
    public void populate(final HostData result) {
        // Adds each row's port data to result, in row order.
        model.mapRows(Row::data).forEach(result::add);
    }

    /**
     * Creates a new {@link HostEthernetPortTable}.
     */
    public static HostEthernetPortTable of(final Collection<HostEthernetPortContext> ports) {
        return TCNTable.setup(HostEthernetPortTable::new, HostPortsModel::new, ports);
    }

    @Override
    protected void onShowWatchdogDialog(final int rowIndex) {
        // Edits the data of the given row; the changes are applied with updateData only when
        // display returns true.
        final var dialog = WatchdogDialog.of(model.row(rowIndex).data());
        if (dialog.display(this)) {
            dialog.updateData();
        }
    }
}

/*
 * Provides the shared base for editable port tables built on the TCN table classes. PortRow reads
 * and writes one port's data, PortColumns binds column headers to those row accessors, and
 * PortsModel holds the rows together with a MAC address domain that records which addresses are
 * taken. The table installs combo-box editors, builds row-dependent editors on demand, opens
 * dialogs from button columns and sets column widths, all from init. An edit to one setting on a
 * row cascades into its dependent settings (queue count, SR class count, bandwidth fraction, FP
 * flag, gate control list). Changing the port count cancels any open edit before rows are added or
 * removed.
 */
package com.talderex.action.table;

import com.talderex.action.context.TSNEthernetPortContext;
import com.talderex.action.dialog.port.BFDialog;
import com.talderex.action.dialog.port.FPSTDialog;
import com.talderex.action.dialog.port.GCLCDialog;
import com.talderex.action.dialog.port.TCTDialog;
import com.talderex.base.RS;
import com.talderex.common.JX;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.port.BandwidthFraction;
import com.talderex.model.attribute.port.EthernetSpeed;
import com.talderex.model.attribute.port.FPST;
import com.talderex.model.attribute.port.IsFPActive;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.attribute.port.QueueCount;
import com.talderex.model.attribute.port.SRClassCount;
import com.talderex.model.attribute.port.SchedulingPolicy;
import com.talderex.model.attribute.port.TCT;
import com.talderex.model.data.port.EthernetPortData;
import com.talderex.model.data.port.TSNEthernetPortData;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.field.TCNMACAddressField;
import com.talderex.ui.table.CI;
import com.talderex.ui.table.TCE;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;

import java.awt.Component;
import java.util.Collection;
import java.util.function.BiConsumer;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jetbrains.annotations.MustBeInvokedByOverriders;
import org.jetbrains.annotations.Nullable;

abstract class TSNEthernetPortTable extends TCNTable {
    private static final long serialVersionUID = -5387392105167199548L;

    /**
     * Column positions that subclasses supply; the table uses them to attach editors, listeners
     * and widths, and setColumnHeadersMinWidth treats portNumber through watchdog as one
     * contiguous range.
     */
    protected interface Indexes {
        CI bf();
        CI fpActive();
        CI fpst();
        CI gcl();
        CI macAddress();
        CI qc();
        CI portNumber();
        CI schedulingPolicy();
        CI speed();
        CI srClassCount();
        CI tct();
        CI watchdog();
    }

    /**
     * Adapter over one port's context and data: the getters feed cell values and enablement, and
     * the setters apply an edit plus every dependent update it requires.
     */
    protected abstract static class PortRow
            extends TCNRow {
        protected abstract TSNEthernetPortContext context();
        protected abstract TSNEthernetPortData data();
        protected abstract PortsModel<?> model();

        protected final boolean isConnected() {
            return context().isConnected();
        }
        /**
         * The FP checkbox is locked under TAS because setSchedulingPolicy forces the flag to false
         * there.
         */
        protected final boolean canEditFPActive() {
            return !this.data().schedulingPolicy().isTAS();
        }
        protected final boolean canEditSRClassCount() {
            return !this.data().schedulingPolicy().isSPS();
        }

        /**
         * These three answer whether the matching edit button is enabled, and they mirror the
         * guards in the onShow dialog handlers of the table.
         */
        protected final boolean bf() {
            return !this.data().schedulingPolicy().isSPS();
        }
        protected final boolean fpst() {
            return this.data().isFPActive().isTrue();
        }
        protected final boolean gcl() {
            return this.data().schedulingPolicy().isTAS();
        }
        protected final boolean isFPActive() {
            return this.data().isFPActive().isTrue();
        }
        /**
         * An address with no value shows as an empty cell.
         */
        protected final String macAddress() {
            return this.data().macAddress().value().orElse("");
        }
        protected final PortNumber portNumber() {
            return this.data().portNumber();
        }
        protected final Integer qc() {
            return this.data().queueCount().value();
        }
        protected final String schedulingPolicy() {
            return this.data().schedulingPolicy().label();
        }
        protected final String speed() {
            return this.data().speed().label();
        }
        /**
         * Null when the row has no SR class count, which leaves the cell blank.
         */
        @Nullable protected final Integer srClassCount() {
            return this.data().srClassCount().map(SRClassCount::value).orElse(null);
        }

        protected final void setFPActive(boolean b) {
            this.data().set(IsFPActive.of(b));
        }
        /**
         * Returns silently on text the domain rejects, on an unchanged address, or on one the
         * domain's test refuses; otherwise the listener is told, the domain swaps used and free,
         * and only then is the data updated.
         */
        protected final void setMACAddress(String s) {
            MACAddress.Domain domain = this.model().macAddressDomain();

            if (!domain.isValid(s)) {
                return;
            }

            TSNEthernetPortData data = this.data();
            MACAddress newMACAddress = MACAddress.of(s);
            if (data.macAddress().equals(newMACAddress) || !domain.test(newMACAddress)) {
                return;
            }

            // The listener is called before data.set, so the row still holds the old address at
            // that point.
            this.model().onMacAddressChanged(data.macAddress(), newMACAddress);
            domain.setUsed(newMACAddress);
            domain.setFree(data.macAddress());
            data.set(newMACAddress);
        }
        /**
         * Returns false when nothing changed so overriders can skip their own work. The new count
         * is stored first because the gate control list trim and the SR class default both read
         * data.queueCount(), and bandwidth fraction is computed from the SR class count just set;
         * TCT is reset to null.
         */
        @MustBeInvokedByOverriders protected boolean setQC(int i) {
            TSNEthernetPortData data = this.data();
            QueueCount newQueueCount = QueueCount.of(i);
            if (data.queueCount() == newQueueCount) {
                return false;
            }

            data.set(newQueueCount);
            data.gclc().trim(data.queueCount());
            data.set(SRClassCount.ofDefault(data.schedulingPolicy(), data.queueCount()).orElse(null));
            data.set(BandwidthFraction.of(data.schedulingPolicy(), data.srClassCount().orElse(null)));
            data.set(TCT.ofNull());
            return true;
        }
        /**
         * Returns false when unchanged. The policy itself is stored last, so wasTAS and
         * data.schedulingPolicy() still describe the old policy while the dependent values are
         * rebuilt; that is also why newSchedulingPolicy is passed explicitly to the SR class and
         * bandwidth calculations.
         */
        @MustBeInvokedByOverriders protected boolean setSchedulingPolicy(String s) {
            TSNEthernetPortData data = this.data();
            SchedulingPolicy newSchedulingPolicy = SchedulingPolicy.ofLabel(s);
            if (data.schedulingPolicy() == newSchedulingPolicy) {
                return false;
            }

            boolean wasTAS = data.schedulingPolicy().isTAS();

            if (newSchedulingPolicy.isTAS() || wasTAS) {
                // FPST is cleared on entering or leaving TAS, but kept when moving between two
                // other policies.
                data.set(FPST.ofNull());
            }

            // Raises the queue count to the new policy's minimum only when needed: a count of 2
            // with a minimum of 4 becomes 4, while a count of 6 stays 6.
            data.set(QueueCount.of(Math.max(data.queueCount().value(), newSchedulingPolicy.minQueueCount().value())));
            data.set(SRClassCount.ofDefault(newSchedulingPolicy, data.queueCount()).orElse(null));
            data.set(BandwidthFraction.of(newSchedulingPolicy, data.srClassCount().orElse(null)));
            if (newSchedulingPolicy.isTAS()) {
                data.set(IsFPActive.of(false));
                // Entering TAS seeds the gate control list with one entry sized to the queue
                // count, unless it already has entries.
                if (data.gclc().isEmpty()) {
                    data.gclc().add(data.queueCount());
                }
            }
            else {
                // The FP flag survives only a switch between non-TAS policies; coming from TAS it
                // ends false.
                data.set(IsFPActive.of(!wasTAS && data.isFPActive().isTrue()));
                data.gclc().clear();
            }

            data.set(newSchedulingPolicy);
            return true;
        }
        /**
         * Only stores the speed; the boolean tells overriders whether it actually changed.
         */
        @MustBeInvokedByOverriders protected boolean setSpeed(String s) {
            TSNEthernetPortData data = this.data();

            EthernetSpeed newSpeed = EthernetSpeed.ofLabel(s);
            if (data.speed() == newSpeed) {
                return false;
            }

            data.set(newSpeed);
            return true;
        }
        /**
         * Does no equality check, so the bandwidth fraction is recomputed from the new count on
         * every call.
         */
        protected final void setSRClassCount(int i) {
            TSNEthernetPortData data = this.data();
            SRClassCount newSRClassCount = SRClassCount.of(i);
            data.set(newSRClassCount);
            data.set(BandwidthFraction.of(data.schedulingPolicy(), newSRClassCount));
        }
    }

    /**
     * Column builders that subclasses call in the order they want; each binds a resource-key
     * header to PortRow accessors, and the edit-button columns take a predicate deciding whether
     * the button is active.
     */
    protected abstract static class PortColumns<R extends PortRow>
            extends TCNColumns<R> {
        protected final void addBF() {
            this.addEditButton(RS.of("table.port.column.bandwidth_fraction.label"), PortRow::bf)
                    .tooltip(RS.of("table.port.column.bandwidth_fraction.tooltip"));
        }
        protected final void addFPST() {
            this.addEditButton(RS.of("table.port.column.fpst.label"), PortRow::fpst)
                    .tooltip(RS.of("table.port.column.fpst.tooltip"));
        }
        protected final void addGCL() {
            this.addEditButton(RS.of("table.port.column.gcl.label"), PortRow::gcl)
                    .tooltip(RS.of("table.port.column.gcl.tooltip"));
        }
        protected final void addIsFPActive() {
            this.addCheckbox(RS.of("table.port.column.fp.label"), PortRow::isFPActive, t(PortRow::setFPActive), PortRow::canEditFPActive)
                    .tooltip(RS.of("table.port.column.fp.tooltip"));
        }
        protected final void addMACAddress() {
            this.add(String.class, RS.of("table.port.column.mac_address.label"), PortRow::macAddress, t(PortRow::setMACAddress));
        }
        protected final void addPortNumber() {
            this.add(PortNumber.class, RS.of("table.port.column.port_number.label"), PortRow::portNumber)
                    .center();
        }
        protected final void addQC() {
            // Edits come from the per-row combo box that getCellEditor builds with the current
            // policy's range.
            this.add(Integer.class, RS.of("table.port.column.queue_count.label"), PortRow::qc, PortRow::setQC)
                    .center();
        }
        protected final void addSchedulingPolicy() {
            this.add(String.class, RS.of("table.port.column.scheduling_policy.label"), PortRow::schedulingPolicy, PortRow::setSchedulingPolicy);
        }
        protected final void addSpeed() {
            this.add(String.class, RS.of("table.port.column.speed.label"), PortRow::speed, PortRow::setSpeed);
        }
        protected final void addSRClassCount() {
            // Editable only when the policy is not SPS; rows without a count show null.
            this.add(Integer.class, RS.of("table.port.column.sr_class_count.label"), PortRow::srClassCount, t(PortRow::setSRClassCount), PortRow::canEditSRClassCount)
                    .center()
                    .tooltip(RS.of("table.port.column.sr_class_count.tooltip"));
        }
        protected final void addTCT() {
            this.addEditButton(RS.of("table.port.column.tct.label"), JX.isTrue())
                    .tooltip(RS.of("table.port.column.tct.tooltip"));
        }
        protected final void addWatchdog() {
            this.addEditButton(RS.of("table.port.column.watchdogs.label"), JX.isTrue())
                    .tooltip(RS.of("table.port.column.watchdogs.tooltip"));
        }
    }

    /**
     * Owns the column indexes and the MAC address domain; the table sets the single change
     * listener through addMACAddressChangeListener, and a later call replaces it.
     */
    protected abstract static class PortsModel<R extends PortRow>
            extends TCNTableModel<R> {
        private static final long serialVersionUID = 6551801853295124513L;
        private final Indexes indexes;
        private final MACAddress.Domain macAddressDomain;
        @Nullable BiConsumer<MACAddress, MACAddress> macAddressChangeListener;

        protected PortsModel(Indexes indexes, TCNColumns<R> columns, MACAddress.Domain macAddressDomain) {
            super(columns);
            this.indexes = indexes;
            this.macAddressDomain = macAddressDomain;
        }

        /**
         * Moves one row at a time so each removal passes through onRemoveRow and returns its
         * address to the domain.
         */
        final void changeRowCount(int newCount) {
            while (this.getRowCount() != newCount) {
                if (this.getRowCount() > newCount) {
                    this.onRemoveRow();
                }
                else {
                    this.onAddRow();
                }
            }
        }

        /**
         * The domain itself is handed over as the generator for the new row's address.
         */
        protected abstract R createRow(MACAddress.Generator generator, PortNumber portNumber);

        // Inserts a new row at the first gap in the port numbering.
        final void onAddRow() {
            // Assumes rows are sorted by port number from 1. With ports 1, 2, 4 the loop passes 1
            // and 2, stops at 4 since 4 > 3, and inserts port 3 at index 2; with 1, 2, 3 it
            // appends port 4.
            int i = 0;
            int portNo = 1;
            while (i < this.getRowCount() && this.row(i).data().portNumber().value() <= portNo) {
                i++;
                portNo++;
            }
            this.add(i, this.createRow(this.macAddressDomain, PortNumber.of(portNo)));
        }
        final void onMacAddressChanged(MACAddress oldAddress, MACAddress newAddress) {
            if (this.macAddressChangeListener != null) {
                this.macAddressChangeListener.accept(oldAddress, newAddress);
            }
        }
        // Removes the last row whose port is not connected.
        final void onRemoveRow() {
            // Walks back from the end past connected ports so they are kept.
            int i = this.getRowCount() - 1;
            while (i >= 0 && this.row(i).isConnected()) {
                i--;
            }
            // The address is freed while the row is still present to read it from.
            this.macAddressDomain.setFree(this.row(i).data().macAddress());
            this.removeRow(i);
        }

        public final Indexes indexes() {
            return this.indexes;
        }
        public final MACAddress.Domain macAddressDomain() {
            return this.macAddressDomain;
        }
    }

    /**
     * The range starts at the policy's minimum, matching what setSchedulingPolicy enforces, so the
     * editor never offers a smaller count.
     */
    private static TCNComboBox<Integer> createQueueCountComboBox(TSNEthernetPortData data) {
        return TCNComboBox.create(data.schedulingPolicy().minQueueCount().value(), QueueCount.MAX.value());
    }
    /**
     * Offers 1 up to the maximum for the current policy and queue count, with 0 as the upper bound
     * when no maximum exists.
     */
    private static TCNComboBox<Integer> createSRClassCountComboBox(TSNEthernetPortData data) {
        return TCNComboBox.create(1, SRClassCount.ofMax(data.schedulingPolicy(), data.queueCount())
                .map(SRClassCount::value)
                .orElse(0));
    }

    /**
     * These two editors are built once because their choices do not depend on the row; queue count
     * and SR class count editors are built per edit instead.
     */
    private final TCNComboBox<String> schedulingPolicyComboBox = TCNComboBox.create(SchedulingPolicy.of());
    private final TCNComboBox<String> speedComboBox = TCNComboBox.create(EthernetSpeed.DEFAULT);
    private final Indexes indexes;

    protected TSNEthernetPortTable(PortsModel<?> model) {
        super(model);
        this.indexes = model.indexes();
    }

    abstract PortsModel<? extends PortRow> getPortsModel();

    public final void addMACAddressChangeListener(BiConsumer<MACAddress, MACAddress> l) {
        this.getPortsModel().macAddressChangeListener = l;
    }
    /**
     * Cancels an open editor first so it cannot commit into a row that is about to be removed or
     * shifted.
     */
    public final void changePortCount(int newCount) {
        assert newCount >= 0;
        if (this.cellEditor != null) {
            this.cellEditor.cancelCellEditing();
        }
        this.getPortsModel().changeRowCount(newCount);
    }

    /**
     * Header minimum widths are set before configureWidths, whose configureMinWidth reads the
     * preferred width; the viewport size is taken last so it reflects the final widths.
     */
    @Override
    @MustBeInvokedByOverriders
    protected void init() {
        super.init();
        this.setColumnHeadersMinWidth();
        this.configureEditors();
        this.configureMouseListeners();
        this.configureWidths();

        this.setPreferredScrollableViewportSize(this.getPreferredSize());
        this.setFillsViewportHeight(true);
    }
    private void configureEditors() {
        this.setCellEditor(this.indexes.schedulingPolicy(), TCE.createComboBox(this.schedulingPolicyComboBox));
        this.setCellEditor(this.indexes.speed(), TCE.createComboBox(this.speedComboBox));
    }
    /**
     * Uses the larger of the column's preferred width and the component's; a column preferring 80
     * with a 95-wide combo box gets a minimum of 95.
     */
    protected final void configureMinWidth(CI columnIndex, JComponent c) {
        TableColumn column = this.getColumnModel().getColumn(columnIndex.to());
        column.setMinWidth(Math.max(column.getPreferredWidth(), c.getPreferredSize().width));
    }
    private void configureMouseListeners() {
        this.addMouseListener(this.indexes.bf(), this::onShowBFDialog);
        this.addMouseListener(this.indexes.fpst(), this::onShowFPSTDialog);
        this.addMouseListener(this.indexes.tct(), this::onShowTCTDialog);
        this.addMouseListener(this.indexes.gcl(), this::onShowGCLDialog);
        this.addMouseListener(this.indexes.watchdog(), this::onShowWatchdogDialog);
    }
    @MustBeInvokedByOverriders protected void configureWidths() {
        this.configureExactHeaderWidth(this.indexes.bf());
        this.configureExactHeaderWidth(this.indexes.fpActive());
        this.configureExactHeaderWidth(this.indexes.fpst());
        this.configureExactHeaderWidth(this.indexes.gcl());
        this.configureExactHeaderWidth(this.indexes.portNumber());
        this.configureExactHeaderWidth(this.indexes.tct());
        this.configureExactHeaderWidth(this.indexes.watchdog());
        this.configureMinWidth(this.indexes.schedulingPolicy(), this.schedulingPolicyComboBox);
        this.configureMinWidth(this.indexes.speed(), this.speedComboBox);
        this.configureExactWidth(this.indexes.macAddress(), 120);
    }

    /**
     * Builds editors from the current row's data; the SR class count combo is used only when the
     * row has a count, otherwise that column falls through to the default editor.
     */
    @Override
    protected final TableCellEditor getCellEditor(int row, CI columnIndex) {
        TSNEthernetPortData data = this.getPortsModel().row(row).data();
        if (columnIndex.equals(this.indexes.qc())) {
            return TCE.createComboBox(createQueueCountComboBox(data));
        }
        else if (columnIndex.equals(this.indexes.srClassCount()) && data.srClassCount().isPresent()) {
            return TCE.createComboBox(createSRClassCountComboBox(data));
        }
        else if (columnIndex.equals(this.indexes.macAddress())) {
            // Works on a copy with this row's own address freed, so the field accepts the current
            // value while the shared domain stays unchanged until setMACAddress commits.
            MACAddress.Domain portMacAddressDomain = this.getPortsModel().macAddressDomain().copy();
            portMacAddressDomain.setFree(data.macAddress());
            return TCE.createField(TCNMACAddressField.create(portMacAddressDomain));
        }
        else {
            return super.getCellEditor(row, columnIndex);
        }
    }

    /**
     * Measures the header by rendering it with the default header renderer, passing row -1 for the
     * header row.
     */
    private int getColumnHeaderWidth(int columnIndex) {
        TableColumnModel columnModel = this.getColumnModel();
        TableColumn column = columnModel.getColumn(columnIndex);
        Object headerValue = column.getHeaderValue();
        TableCellRenderer renderer = this.getTableHeader().getDefaultRenderer();
        Component headerFrame = renderer.getTableCellRendererComponent(this, headerValue, false, false, -1, columnIndex);
        return headerFrame.getPreferredSize().width;
    }

    /**
     * Each handler rechecks the same condition as the matching PortRow predicate and writes
     * results back through data::set.
     */
    private void onShowBFDialog(int rowIndex) {
        TSNEthernetPortData data = this.getPortsModel().row(rowIndex).data();
        if (!data.schedulingPolicy().isSPS()) {
            BFDialog.edit(this, data.bandwidthFraction(), data::set);
        }
    }
    private void onShowFPSTDialog(int rowIndex) {
        TSNEthernetPortData data = this.getPortsModel().row(rowIndex).data();
        if (data.isFPActive().isTrue()) {
            FPSTDialog.edit(this, data.fpst(), data::set);
        }
    }
    private void onShowGCLDialog(int rowIndex) {
        TSNEthernetPortData data = this.getPortsModel().row(rowIndex).data();
        if (data.schedulingPolicy().isTAS()) {
            GCLCDialog.edit(this, data.queueCount(), data.gclc(), data::set);
        }
    }
    /**
     * Opens with no condition on the row's state, unlike the other handlers.
     */
    private void onShowTCTDialog(int rowIndex) {
        TSNEthernetPortData data = this.getPortsModel().row(rowIndex).data();
        TCTDialog.edit(this, data);
    }
    protected abstract void onShowWatchdogDialog(int rowIndex);

    private void setColumnHeadersMinWidth() {
        TableColumnModel columnModel = this.getColumnModel();
        // Covers every column from the portNumber index to the watchdog index inclusive.
        for (int columnIndex = this.indexes.portNumber().to(); columnIndex <= this.indexes.watchdog().to(); columnIndex++) {
            columnModel.getColumn(columnIndex).setMinWidth(this.getColumnHeaderWidth(columnIndex));
        }
    }

    /**
     * Starts from a fresh EthernetPort domain and marks each given port's current address as used.
     */
    protected static MACAddress.Domain createMACAddressDomain(Collection<? extends TSNEthernetPortContext> ports) {
        final var domain = EthernetPort.macAddressDomain();
        ports.stream()
                .map(TSNEthernetPortContext::data)
                .map(EthernetPortData::macAddress)
                .forEach(domain::setUsed);
        return domain;
    }
}

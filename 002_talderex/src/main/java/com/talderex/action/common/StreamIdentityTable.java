/*
 * Shows stream identity entries as an editable Swing table: each Row wraps one StreamIdentityData
 * and reads and writes it through column getters and setters, while the StreamIdentityDomain
 * supplies the choices for method, flow, MAC address, VLAN and ports. Columns builds the fixed
 * columns followed by one checkbox column per domain port, and Indexes records the matching column
 * positions. StreamIdentityTableModel turns data items into rows. Changing the method, flow, MAC
 * address or VLAN recomputes which ports the row may use and resets its in-ports to that set. The
 * outer class forwards populate, add, remove and MAC-change calls to the model, and init wires the
 * delete column, widths and method editor.
 */
package com.talderex.action.common;

import com.talderex.base.RS;
import com.talderex.common.JX;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.VID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.attribute.psfp.SIMethod;
import com.talderex.model.data.psfp.StreamIdentityData;
import com.talderex.model.data.psfp.StreamIdentityDomain;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.UIFactory.MatchType;
import com.talderex.ui.table.CI;
import com.talderex.ui.table.ColumnIndex;
import com.talderex.ui.table.TCE;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;

import java.io.Serial;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntConsumer;

import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * Built only through of, which derives columns, indexes and model from the domain and keeps the
 * delete callback for init.
 */
final class StreamIdentityTable extends TCNTable {

    @Serial
    private static final long serialVersionUID = 4501963976913423368L;
    private final StreamIdentityTableModel model;
    /**
     * Handed to configureDeleteColumn in init together with the delete column index.
     */
    private final IntConsumer onDeleteConsumer;

    /**
     * Column positions in the same order Columns adds its columns: position, method, flow, MAC
     * address, VLAN, one column per port, then delete.
     */
    private static final class Indexes {

        final ColumnIndex position;
        final ColumnIndex method;
        final ColumnIndex flow;
        final ColumnIndex macAddress;
        final ColumnIndex vlan;
        final ColumnIndex portStart;
        final List<ColumnIndex> ports;
        final ColumnIndex delete;

        /**
         * Port columns are consecutive after VLAN. With 3 ports they sit at offsets 0, 1 and 2
         * from portStart.to() and delete at offset 3. With 0 ports the list is empty and delete
         * takes offset 0 itself.
         */
        private Indexes(int portCount) {
            this.position = ColumnIndex.of();
            this.method = this.position.next();
            this.flow = this.method.next();
            this.macAddress = this.flow.next();
            this.vlan = this.macAddress.next();
            this.ports = new ArrayList<>(portCount);
            this.portStart = this.vlan.next();
            for (int i = 0; i < portCount; i++)
                this.ports.add(ColumnIndex.of(this.portStart.to() + i));
            this.delete = ColumnIndex.of(this.portStart.to() + portCount);
        }
    }

    private static final class Columns extends TCNColumns<Row> {

        /**
         * Header text for a port column, e.g. port value 5 gives "P5".
         */
        @NonNls
        private static final String PORT_NAME_FORMAT = "P%d";
        private final StreamIdentityDomain domain;
        private final Indexes indexes;

        private Columns(StreamIdentityDomain domain, Indexes indexes) {
            this.domain = domain;
            this.indexes = indexes;
            // The order of the add calls fixes the column order, which must match the positions
            // computed in Indexes.
            add(Position.class, RS.of("table.column.position.label"), Row::position)
                    .center();
            // Method combo box
            add(String.class, RS.of("stream_identity.method.text"), Row::method, Row::setMethod, Row::canEditMethod);
            // Flow combo box, editable for TCN methods only
            add(String.class, RS.of("stream_identity.flow.text"), Row::flow, Row::setFlow, Row::canEditFlow)
                    .tce(Row::flowTCE);
            // MAC address combo box
            add(String.class, RS.of("stream_identity.mac_address.text"), Row::macAddress, Row::setMACAddress, Row::canEditMACAddress)
                    .tce(Row::macAddressTCE);
            // VLAN combo box
            add(String.class, RS.of("stream_identity.vlan.text"), Row::vlan, Row::setVLAN, Row::canEditVLAN)
                    .tce(Row::vlanTCE);
            // Port checkboxes come right after VLAN, which is where Indexes expects them.
            addPorts();
            addDeleteButton(JX.isTrue());
        }

        /**
         * Ports are sorted the same way as each Row's ports list, so the column for index i and
         * Row's ports.get(i) name the same port. That index is bound into the getter, setter and
         * editable check. With no ports, neither columns nor a header group are added.
         */
        private void addPorts() {
            final var ports = domain.ports().stream().sorted(PortNumber::compareTo).toList();
            if (!ports.isEmpty()) {
                final var portCount = ports.size();
                final Set<CI> group = new HashSet<>(portCount);
                for (int i = 0; i < portCount; i++) {
                    final var portNumber = ports.get(i);
                    final var ci = addCheckbox(String.format(PORT_NAME_FORMAT, portNumber.value()))
                            .getter(Row::inPort, i)
                            .setter(Row::setInPort, i)
                            .editable(Row::canEditInPort, i)
                            .ci();
                    group.add(ci);
                }
                // All port columns are put into one header group.
                addMaxHeaderGroup(group);
            }
        }

        private static Columns of(StreamIdentityDomain domain) {
            // Indexes is sized from the domain's port count, the same count addPorts creates
            // columns for.
            return new Columns(domain, new Indexes(domain.ports().size()));
        }

        public final StreamIdentityDomain domain() {
            return domain;
        }

        public final Indexes indexes() {
            return indexes;
        }
    }

    private static final class StreamIdentityTableModel extends TCNTableModel<Row> {

        @Serial
        private static final long serialVersionUID = 1450178550949602259L;
        private final Indexes indexes;
        private final StreamIdentityDomain domain;

        /**
         * Takes indexes and domain from the columns so that init can reach them through the model.
         */
        StreamIdentityTableModel(Columns columns) {
            super(columns);
            this.indexes = columns.indexes();
            this.domain = columns.domain();
        }

        private Row createRow(StreamIdentityData data) {
            return new Row(domain, data);
        }

        private void populate(Collection<StreamIdentityData> value) {
            // Replaces the rows with one Row per data item, each bound to this model's domain.
            setRows(value, this::createRow);
        }

        void onMACAddressChange(MACAddress oldAddress, MACAddress newAddress) {
            // Only fires row updates; no row data changes here. A row with no MAC address maps to
            // false and is skipped.
            for (int rowIndex = 0, rowCount = getRowCount(); rowIndex < rowCount; rowIndex++) {
                final var siData = row(rowIndex).data();
                // Here we refresh all affected rows which are for a non-TCN method and whose MAC address equals the new one
                if (!siData.method().isTCN() && (boolean) siData.macAddress().map(newAddress::equals).orElse(false))
                    fireTableRowUpdated(rowIndex);
            }
        }

        void onRowAdded(StreamIdentityData data) {
            add(createRow(data));
        }

        void onRowRemoved(int rowIndex) {
            // The row is removed before the data-changed event, so listeners already see the
            // shorter list.
            removeRow(rowIndex);
            fireTableDataChanged();
        }

        public final Indexes indexes() {
            return indexes;
        }

        public final StreamIdentityDomain domain() {
            return domain;
        }
    }

    /**
     * Holds the domain, the edited data, the domain's ports sorted as the columns are, and the
     * subset of ports that the current method, flow, MAC address and VLAN allow.
     */
    private static final class Row extends TCNRow {

        private final StreamIdentityDomain domain;
        private final StreamIdentityData data;
        private final List<PortNumber> ports;
        private final Set<PortNumber> possiblePorts;

        private Row(StreamIdentityDomain domain, StreamIdentityData data) {
            this.domain = domain;
            this.data = data;
            this.ports = domain.ports().stream().sorted(PortNumber::compareTo).toList();
            // Copied into a HashSet so updatePorts can refill it in place.
            this.possiblePorts = new HashSet<>(domain.ports(data));
        }

        private boolean canEditFlow() {
            return data.method().isTCN();
        }

        /**
         * Only ports the current settings allow can be toggled.
         */
        private boolean canEditInPort(int index) {
            return isPossiblePort(index);
        }

        /**
         * An address can be chosen only for the two MAC/VLAN methods, and only when the domain has
         * more than one address of that kind; with exactly one, the value is fixed.
         */
        private boolean canEditMACAddress() {
            return switch (data.method()) {
                case DESTINATION_MAC_VLAN -> domain.destinationAddresses().size() > 1;
                case SOURCE_MAC_VLAN -> domain.sourceAddresses().size() > 1;
                default -> false;
            };
        }

        private boolean canEditMethod() {
            // Same condition under which init installs the method combo box.
            return domain.methods().size() > 1;
        }

        /**
         * For the two MAC methods the row must hold a MAC address, which setMethod assigns when
         * switching to them; otherwise orElseThrow throws.
         */
        private boolean canEditVLAN() {
            return switch (data.method()) {
                case DESTINATION_MAC_VLAN -> !domain.destinationVLANs(data.macAddress().orElseThrow()).isEmpty();
                case SOURCE_MAC_VLAN -> !domain.sourceVLANs(data.macAddress().orElseThrow()).isEmpty();
                default -> false;
            };
        }

        /**
         * TCN methods show the flow name, or the match-all text when no flow is set; other methods
         * show the none text.
         */
        private String flow() {
            return data.method().isTCN()
                    ? data.flow().map(Name::toString).orElse(MatchType.ALL.value())
                    : MatchType.NONE.value();
        }

        /**
         * The combo values are the domain's flows sorted as strings, with the current flow() text
         * preselected.
         */
        private TableCellEditor flowTCE() {
            final var selected = flow();
            final Collection<String> values = JX.mapSort(domain.flows(), Name::toString);
            final var comboBox = TCNComboBox.createWithMatchTypeAll(values, selected);
            return TCE.createComboBox(comboBox);
        }

        /**
         * Null for ports outside possiblePorts; otherwise whether the data has the port as an
         * in-port.
         */
        @Nullable
        private Boolean inPort(int index) {
            return isPossiblePort(index) ? isInPort(index) : null;
        }

        private boolean isInPort(int index) {
            return data.isInPort(ports.get(index));
        }

        private boolean isPossiblePort(int index) {
            return possiblePorts.contains(ports.get(index));
        }

        /**
         * Non-TCN rows must hold a MAC address, or orElseThrow throws.
         */
        private String macAddress() {
            return data.method().isTCN()
                    ? MatchType.NONE.value()
                    : data.macAddress().map(MACAddress::toString).orElseThrow();
        }

        /**
         * Only the two MAC methods get address choices; any other method gets an empty list, and
         * canEditMACAddress already refuses editing for those.
         */
        private TableCellEditor macAddressTCE() {
            final Collection<MACAddress> addresses = switch (data.method()) {
                case DESTINATION_MAC_VLAN -> domain.destinationAddresses();
                case SOURCE_MAC_VLAN -> domain.sourceAddresses();
                default -> List.of();
            };
            return TCE.createComboBox(TCNComboBox.of(JX.mapSort(addresses, MACAddress::toString)));

        }

        private String method() {
            return data.method().label();
        }

        private Position position() {
            return data.position();
        }

        /**
         * Compares the Optionals, so choosing the same flow again returns false and leaves the
         * ports untouched. A new flow is stored, with an empty value stored as null, and the
         * possible ports are recomputed.
         */
        private boolean setFlow(String value) {
            final var newFlow = TCNComboBox.getMatchTypeAllValue(value, Name::of);
            if (!data.flow().equals(newFlow)) {
                data.setFlow(newFlow.orElse(null));
                updatePorts();
                return true;
            } else
                return false;
        }

        /**
         * The index is the port's position in the sorted ports list, the same index its column was
         * built with.
         */
        private boolean setInPort(int index, boolean value) {
            final var portNumber = ports.get(index);
            // At least one in-port always stays selected
            if (value)
                data.addInPort(portNumber);
            else if (data.inPorts().size() > 1)
                data.removeInPort(portNumber);
            return true;
        }

        /**
         * Picking the address already held returns false and skips the port refresh.
         */
        private boolean setMACAddress(String value) {
            final var newMACAddress = MACAddress.of(value);
            if (!data.macAddress().equals(Optional.of(newMACAddress))) {
                data.setMACAddress(newMACAddress);
                updatePorts();
                return true;
            } else
                return false;
        }

        /**
         * Switching to a MAC method assigns the domain's first address of that kind, which
         * canEditVLAN, macAddress and vlanTCE then rely on; orElseThrow fails if the domain has
         * none. For any other method the previous MAC address and VLAN stay in the data.
         */
        private boolean setMethod(String value) {
            final var newMethod = SIMethod.ofLabel(value);
            if (data.method() != newMethod) {
                data.setMethod(newMethod);
                switch (newMethod) {
                    case DESTINATION_MAC_VLAN -> data.setMACAddress(domain.destinationAddresses().stream().findFirst().orElseThrow());
                    case SOURCE_MAC_VLAN -> data.setMACAddress(domain.sourceAddresses().stream().findFirst().orElseThrow());
                }
                updatePorts();
                return true;
            } else
                return false;
        }

        private boolean setVLAN(String value) {
            // The combo text is parsed as an int and wrapped as a VID, e.g. "12" becomes
            // VID.of(12); the match-all choice is handled by getMatchTypeAllValue.
            final var newVID = TCNComboBox.getMatchTypeAllValue(value, JX.chain(Integer::parseInt, VID::of));
            if (!data.vlan().equals(newVID)) {
                data.setVLAN(newVID.orElse(null));
                updatePorts();
                return true;
            } else
                return false;
        }

        /**
         * When the allowed ports change, possiblePorts is refilled and the in-ports are reset to
         * exactly that set, so earlier checkbox choices are dropped. When the set is unchanged,
         * the in-ports stay as the user left them.
         */
        private void updatePorts() {
            final var newValue = domain.ports(data);
            if (!possiblePorts.equals(newValue)) {
                possiblePorts.clear();
                possiblePorts.addAll(newValue);
                data.setInPorts(possiblePorts);
            }
        }

        /**
         * Non-TCN rows show the VID, or the match-all text when no VLAN is set; TCN rows show the
         * none text.
         */
        private String vlan() {
            return data.method().isTCN()
                    ? MatchType.NONE.value()
                    : data.vlan().map(VID::toString).orElse(MatchType.ALL.value());
        }

        /**
         * The VLAN choices depend on the row's MAC address, and the current vlan() text is
         * preselected.
         */
        private TableCellEditor vlanTCE() {
            final var address = data.macAddress().orElseThrow();
            final Collection<VID> vids = switch (data.method()) {
                case DESTINATION_MAC_VLAN -> domain.destinationVLANs(address);
                case SOURCE_MAC_VLAN -> domain.sourceVLANs(address);
                default -> List.of();
            };
            return TCE.createComboBox(TCNComboBox.createWithMatchTypeAll(JX.sortMap(vids, VID::toString), vlan()));
        }

        public final StreamIdentityData data() {
            return data;
        }
    }

    private StreamIdentityTable(StreamIdentityTableModel model, IntConsumer onDeleteConsumer) {
        super(model);
        this.model = model;
        this.onDeleteConsumer = onDeleteConsumer;
    }

    /**
     * super.init runs first. The delete column then gets the callback, position gets a fixed width
     * of 30, and VLAN is sized to its header. A method combo box is installed only when the domain
     * offers more than one method, matching canEditMethod.
     */
    @Override
    public void init() {
        super.init();
        configureDeleteColumn(model.indexes().delete, this.onDeleteConsumer);
        configureExactWidth(this.model.indexes().position, 30);
        configureExactHeaderWidth(this.model.indexes().vlan);
        final var methods = this.model.domain().methods();
        if (methods.size() > 1)
            setCellEditor(this.model.indexes().method,
                    TCE.createComboBox(TCNComboBox.of(JX.mapSort(methods, SIMethod::label))));
    }

    static StreamIdentityTable of(StreamIdentityDomain domain, IntConsumer onDelete) {
        // Columns.of sizes Indexes from the domain before the model takes both.
        return new StreamIdentityTable(new StreamIdentityTableModel(Columns.of(domain)), onDelete);
    }

    void onMACAddressChange(MACAddress oldAddress, MACAddress newAddress) {
        this.model.onMACAddressChange(oldAddress, newAddress);
    }

    void onRowAdded(StreamIdentityData data) {
        this.model.onRowAdded(data);
    }

    void onRowRemoved(int rowIndex) {
        this.model.onRowRemoved(rowIndex);
    }

    void populate(List<StreamIdentityData> newRows) {
        // Each data item becomes a new Row; existing rows are replaced.
        this.model.populate(newRows);
    }
}

/*
 * Shows a VLAN's port membership as a table with untagged and tagged checkboxes plus port and
 * link-partner columns. Each row wraps one VLANContext entry and edits its flags in place, never
 * leaving both tagged and untagged set. toData collects each entry's optional VLANPortData,
 * dropping empty results.
 */
package com.talderex.action.table;

import com.talderex.action.context.VLANContext;
import com.talderex.base.RS;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.data.VLANPortData;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public final class VLANPortTable
        extends TCNTable {
    private static final long serialVersionUID = 5029031588121228615L;

    private final static class PortModel
            extends TCNTableModel<Row> {
        private static final long serialVersionUID = 3218741182088453067L;

        /**
         * Rows follow the order of the context's entries.
         */
        private PortModel(VLANContext context) {
            super(Row.toRows(context), new Columns());
        }

        /**
         * flatMap over Optional drops rows whose entry produces no data.
         */
        private List<VLANPortData> toData() {
            return this.streamRows()
                    .map(Row::toData)
                    .flatMap(Optional::stream)
                    .collect(Collectors.toList());
        }
    }

    private final static class Columns
            extends TCNColumns<Row> {
        private Columns() {
            this.addCheckbox(RS.of("table.vlan_port.column.untagged.label"), Row::isUntagged, Row::setUntagged, Row::canUntag);
            this.addCheckbox(RS.of("table.vlan_port.column.tagged.label"), Row::isTagged, Row::setTagged, Row::canTag);
            this.add(PortID.class, RS.of("table.vlan_port.column.port.label"), Row::port);
            this.add(PortID.class, RS.of("table.vlan_port.column.link_partner.label"), Row::oppositePort);
        }
    }

    private final static class Row
            extends TCNRow {
        private final VLANContext.Entry entry;

        private boolean canRemove() {
            return this.entry.canRemove;
        }
        private boolean canTag() {
            return this.entry.canTag;
        }
        /**
         * The untagged box is enabled when the entry can be either removed or tagged.
         */
        private boolean canUntag() {
            return this.canRemove() || this.canTag();
        }

        private boolean isTagged() {
            return this.entry.tagged;
        }
        private boolean isUntagged() {
            return this.entry.untagged;
        }
        @Nullable private PortID oppositePort() {
            return this.entry.oppositePortID().orElse(null);
        }
        private PortID port() {
            return this.entry.switchPort.portID();
        }

        /**
         * Checking is always accepted; unchecking is refused with false and no change unless the
         * entry can be removed. Checking tagged clears untagged, so an untagged port toggled to
         * tagged ends tagged only.
         */
        private boolean setTagged(boolean b) {
            if (b || this.canRemove()) {
                this.entry.tagged = b;
            }
            else {
                return false;
            }

            if (this.isUntagged() && this.isTagged()) {
                this.entry.untagged = false;
            }

            return true;
        }
        /**
         * Mirror of setTagged: checking untagged clears tagged, and unchecking needs canRemove.
         */
        private boolean setUntagged(boolean b) {
            if (b || this.canRemove()) {
                this.entry.untagged = b;
            }
            else {
                return false;
            }

            if (this.isUntagged() && this.isTagged()) {
                this.entry.tagged = false;
            }

            return true;
        }

        private Optional<VLANPortData> toData() {
            return this.entry.toData();
        }

        private static List<Row> toRows(VLANContext context) {
            return context.entries().stream()
                    .map(Row::new)
                    .toList();
        }

        public Row(VLANContext.Entry entry) {
            this.entry = entry;
        }
    }

    private final PortModel model;

    private VLANPortTable(PortModel model) {
        super(model);
        this.model = model;
    }

    public static VLANPortTable of(VLANContext context) {
        return setup(VLANPortTable::new, PortModel::new, context);
    }

    /**
     * Reflects the rows' current entry flags at the time of the call.
     */
    public List<VLANPortData> toData() {
        return this.model.toData();
    }
}

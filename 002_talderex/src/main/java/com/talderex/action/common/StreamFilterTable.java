/*
 * Shows the stream filters as an editable table in which each row wraps one StreamFilterData and
 * edits it in place through the column getters and setters. The model keeps sorted lists of the
 * available identities and meters, which the owner sets and from which each row builds its combo
 * box editors. Move and delete buttons call back to the owner with the row index, and move actions
 * also swap the rows in the model, so owner and table stay in the same order.
 */
package com.talderex.action.common;

import com.talderex.base.RS;
import com.talderex.common.JX;
import com.talderex.model.attribute.EthernetPriority;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.psfp.IsBlocked;
import com.talderex.model.attribute.psfp.IsBlockedEnable;
import com.talderex.model.attribute.psfp.SDUSize;
import com.talderex.model.attribute.psfp.SFPriority;
import com.talderex.model.data.psfp.FlowMeterData;
import com.talderex.model.data.psfp.StreamFilterData;
import com.talderex.model.data.psfp.StreamIdentityData;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNIntegerField;
import com.talderex.ui.table.CI;
import com.talderex.ui.table.TCE;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;

import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntConsumer;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.Nullable;

final class StreamFilterTable extends TCNTable {

    private static final long serialVersionUID = -7074093251056674117L;

    /**
     * The ordinal is used as the column index, so the constants must keep the same order as the
     * columns added in Columns.
     */
    private enum Index implements CI {
        POSITION,
        STREAM_IDENTITY,
        PRIORITY,
        FLOWMETER,
        SDU,
        BLOCKED,
        BLOCKED_ENABLE,
        MOVE_DOWN,
        MOVE_UP,
        DELETE;

        @Override
        public int to() {
            return ordinal();
        }
    }

    private static final class Row extends TCNRow {

        /**
         * A single editor is shared by every row and bounded by the SDU size domain.
         */
        private static final TableCellEditor SDU_SIZE_TCE = TCNIntegerField.createCellEditor(SDUSize.DOMAIN, true);

        private final StreamFilterTableModel model;

        private final StreamFilterData data;

        /**
         * The SDU cell can be edited only when the filter already has a size.
         */
        private boolean canEditSDUSize() {
            return data.sduSize().isPresent();
        }

        /**
         * A move is allowed only when the target index stays within 0 to rowCount - 1; with 3
         * rows, row 2 cannot move down (3 is not below 3) and row 0 cannot move up (-1).
         */
        private boolean canMove(int step) {
            int newRowIndex = rowIndex() + step;
            return newRowIndex >= 0 && newRowIndex < model.getRowCount();
        }

        private boolean canMoveDown() {
            return canMove(1);
        }

        private boolean canMoveUp() {
            return canMove(-1);
        }

        /**
         * Items come from the model's identity list, which is sorted by position, and the current
         * identity is selected after the items are added.
         */
        private TCNComboBox<Position> createIdentityComboBox(Position identity) {
            final TCNComboBox<Position> result = TCNComboBox.create();
            model.identities().stream().map(StreamIdentityData::position).forEach(result::addItem);
            result.setSelectedItem(identity);
            return result;
        }

        private TCNComboBox<String> createMeterComboBox(@Nullable Position meter) {
            return TCNComboBox.createWithMatchTypeNone(model.meters().stream().map(FlowMeterData::position).toList(), meter);
        }

        /**
         * The choices are the values of every EthernetPriority constant; when the filter has no
         * priority, null is passed as the selected value.
         */
        private static TCNComboBox<String> createPriorityComboBox(SFPriority priority) {
            Collection<Integer> domain =
                    EnumSet.allOf(EthernetPriority.class).stream().map(EthernetPriority::value).toList();
            return TCNComboBox.createWithMatchTypeAll(domain, priority.value().map(EthernetPriority::value).orElse(null));
        }

        /**
         * With no meter, the cell shows the "none" match-type text.
         */
        private String flowMeter() {
            return data.flowMeter().map(Position::toString).orElse(UIFactory.MatchType.NONE.value());
        }

        private TableCellEditor flowMeterTCE() {
            return TCE.createComboBox(createMeterComboBox(data.flowMeter().orElse(null)));
        }

        private boolean isBlocked() {
            return data.isBlocked().isTrue();
        }

        private boolean isBlockedEnable() {
            return data.isBlockedEnable().isTrue();
        }

        private Position position() {
            return data.position();
        }

        /**
         * Returns null when the priority holds no value, so the cell shows the match-all entry.
         */
        private @Nullable String priority() {
            return data.priority().value().map(EthernetPriority::value).map(Object::toString).orElse(null);
        }

        private TableCellEditor priorityTCE() {
            return TCE.createComboBox(createPriorityComboBox(data.priority()));
        }

        private @Nullable Integer sduSize() {
            return data.sduSize().map(SDUSize::value).orElse(null);
        }

        /**
         * The text is parsed to an integer and then to a Position; the data changes, and true is
         * returned, only when the result differs from the current meter.
         */
        private boolean setFlowMeter(String value) {
            final Optional<Position> meterPosition = TCNComboBox.getMatchTypeNoneValue(value,
                    JX.chain(Integer::parseInt, Position::of));
            if (!data.flowMeter().equals(meterPosition)) {
                meterPosition.ifPresentOrElse(data::setFlowMeter, data::setSDUSize);
                return true;
            }
            return false;
        }

        private void setIsBlocked(boolean value) {
            data.set(IsBlocked.of(value));
        }

        private void setIsBlockedEnable(boolean value) {
            data.set(IsBlockedEnable.of(value));
        }

        /**
         * When no priority can be read from the text, SFPriority.ofNull is stored, and priority()
         * later reads that back as null.
         */
        private void setPriority(String value) {
            Optional<EthernetPriority> priority = TCNComboBox.getMatchTypeAllValue(value,
                    JX.chain(Integer::parseInt, EthernetPriority::of));
            data.setPriority(priority.map(SFPriority::of).orElseGet(SFPriority::ofNull));
        }

        /**
         * Values outside the domain are rejected with false and the data is left as it was.
         */
        private boolean setSDUSize(int value) {
            if (SDUSize.DOMAIN.isValid(value)) {
                data.setSDUSize(SDUSize.of(value));
                return true;
            }
            return false;
        }

        private void setStreamIdentity(Position value) {
            data.setStreamIdentity(value);
        }

        private Position streamIdentity() {
            return data.streamIdentity();
        }

        private TableCellEditor streamIdentityTCE() {
            return new DefaultCellEditor(createIdentityComboBox(data.streamIdentity()));
        }

        public Row(StreamFilterTableModel model, StreamFilterData data) {
            this.model = model;
            this.data = data;
        }
    }

    /**
     * Columns are added in the same order as the Index constants.
     */
    private static final class Columns extends TCNColumns<Row> {

        private Columns() {
            add(Position.class, RS.of("table.column.position.label"), Row::position).center();
            add(Position.class, RS.of("stream_filter.stream_identity.text"), Row::streamIdentity, t(Row::setStreamIdentity))
                    .tce(Row::streamIdentityTCE);
            add(String.class, RS.of("stream_filter.priority.text"), Row::priority, t(Row::setPriority))
                    .tce(Row::priorityTCE).matchTypeAll();
            add(String.class, RS.of("stream_filter.flow_meter.text"), Row::flowMeter, Row::setFlowMeter)
                    .tce(Row::flowMeterTCE);
            // The SDU column can be edited only when canEditSDUSize allows it.
            add(Integer.class, RS.of("stream_filter.sdu_size.text"), Row::sduSize, Row::setSDUSize, Row::canEditSDUSize)
                    .tce(Row.SDU_SIZE_TCE).matchTypeNone();
            addCheckbox(RS.of("stream_filter.blocked.text"), Row::isBlocked, t(Row::setIsBlocked));
            addCheckbox(RS.of("stream_filter.blocked_enable.text"), Row::isBlockedEnable, t(Row::setIsBlockedEnable));
            addMoveDownButton(Row::canMoveDown);
            addMoveUpButton(Row::canMoveUp);
            addDeleteButton(JX.isTrue());
            addMaxHeaderGroup(Set.of(Index.BLOCKED, Index.BLOCKED_ENABLE));
        }
    }

    private static final class StreamFilterTableModel extends TCNTableModel<Row> {

        private static final long serialVersionUID = 3635657804982857099L;

        /**
         * Both choice lists start empty, so the combo boxes offer nothing until the owner sets the
         * available objects.
         */
        private Collection<StreamIdentityData> identities = List.of();

        private Collection<FlowMeterData> meters = List.of();

        StreamFilterTableModel() {
            super(new Columns());
        }

        private Row createRow(StreamFilterData data) {
            return new Row(this, data);
        }

        /**
         * Makes every row re-read its cells, such as the flow meter column after a meter is
         * removed.
         */
        void onFlowMeterRemoved() {
            fireTableDataChanged();
        }

        /**
         * Moving row r down swaps r and r + 1.
         */
        void onMoveDown(int rowIndex) {
            onSwap(rowIndex, rowIndex + 1);
        }

        /**
         * Moving row r up swaps r - 1 and r; for r = 2 that swaps rows 1 and 2.
         */
        void onMoveUp(int rowIndex) {
            onSwap(rowIndex - 1, rowIndex);
        }

        void onRowAdded(StreamFilterData data) {
            add(createRow(data));
            fireTableDataChanged();
        }

        void onRowRemoved(int rowIndex) {
            removeRow(rowIndex);
            fireTableDataChanged();
        }

        private void onSwap(int rowIndex1, int rowIndex2) {
            swapRows(rowIndex1, rowIndex2);
        }

        private void populate(Collection<StreamFilterData> filters) {
            setRows(filters, this::createRow);
        }

        void setAvailableIdentities(Collection<StreamIdentityData> value) {
            // Stores a sorted copy so the identity combo boxes list positions in ascending order.
            this.identities = value.stream().sorted(Comparator.comparing(StreamIdentityData::position)).toList();
        }

        void setAvailableMeters(Collection<FlowMeterData> value) {
            // Sorted by position for the same reason as the identity list.
            this.meters = value.stream().sorted(Comparator.comparing(FlowMeterData::position)).toList();
        }

        public final Collection<StreamIdentityData> identities() {
            return identities;
        }

        public final Collection<FlowMeterData> meters() {
            return meters;
        }
    }

    private final StreamFilterTableModel model;

    private final IntConsumer onDeleteConsumer;

    private final IntConsumer onMoveFilterDownConsumer;

    private final IntConsumer onMoveFilterUpConsumer;

    private StreamFilterTable(StreamFilterTableModel model, IntConsumer onDeleteConsumer,
            IntConsumer onMoveFilterDownConsumer, IntConsumer onMoveFilterUpConsumer) {
        super(model);
        this.model = model;
        this.onDeleteConsumer = onDeleteConsumer;
        this.onMoveFilterDownConsumer = onMoveFilterDownConsumer;
        this.onMoveFilterUpConsumer = onMoveFilterUpConsumer;
    }

    /**
     * The delete, move and width settings run after super.init; the priority column is fixed at 50
     * and the position column at 30.
     */
    @Override
    public void init() {
        super.init();
        configureDeleteColumn(Index.DELETE, onDeleteConsumer);
        configureMoveDownColumn(Index.MOVE_DOWN, this::onMoveDownAction);
        configureMoveUpColumn(Index.MOVE_UP, this::onMoveUpAction);
        configureExactWidth(Index.PRIORITY, 50);
        configureExactWidth(Index.POSITION, 30);
        configureExactHeaderWidth(Index.STREAM_IDENTITY);
        configureExactHeaderWidth(Index.FLOWMETER);
    }

    static StreamFilterTable of(IntConsumer onDelete, IntConsumer onMoveFilterDownConsumer,
            IntConsumer onMoveFilterUpConsumer) {
        return new StreamFilterTable(new StreamFilterTableModel(), onDelete, onMoveFilterDownConsumer,
                onMoveFilterUpConsumer);
    }

    void onFlowMeterRemoved() {
        model.onFlowMeterRemoved();
    }

    /**
     * The owner is told with the index from before the swap, so the context and the table move the
     * same filter.
     */
    private void onMoveDownAction(int row) {
        onMoveFilterDownConsumer.accept(row);
        model.onMoveDown(row);
    }

    /**
     * As with moving down, the owner gets the index from before the swap.
     */
    private void onMoveUpAction(int row) {
        onMoveFilterUpConsumer.accept(row);
        model.onMoveUp(row);
    }

    void onRowAdded(StreamFilterData data) {
        model.onRowAdded(data);
    }

    void onRowRemoved(int rowIndex) {
        model.onRowRemoved(rowIndex);
    }

    /**
     * Replaces every row with new rows built from the given filters.
     */
    void populate(Collection<StreamFilterData> newRows) {
        model.populate(newRows);
    }

    void setAvailableIdentities(Collection<StreamIdentityData> value) {
        model.setAvailableIdentities(value);
    }

    void setAvailableMeters(Collection<FlowMeterData> value) {
        model.setAvailableMeters(value);
    }
}

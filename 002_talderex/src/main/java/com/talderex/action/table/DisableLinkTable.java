/*
 * Configures link-disable actions as a table with one row per Ethernet link, sorted by link
 * number. A check box enables a link. An enabled link gets either a fixed time, edited in the time
 * column, or a random flag set by the last check box. populate first disables every row and then
 * enables and fills the rows for the given DisableLink actions. toData turns each enabled row into
 * DisableLinkData.
 */
package com.talderex.action.table;

import com.talderex.base.RS;
import com.talderex.common.Time;
import com.talderex.model.attribute.ActionTime;
import com.talderex.model.attribute.Name;
import com.talderex.model.data.DisableLinkData;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.action.DisableLink;
import com.talderex.ui.table.TCE;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;
import com.talderex.ui.table.TCR;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.UnmodifiableView;

/**
 * Table to configure disabling links.
 * <p>
 *
 * Each enabled link has a time or a random flag.
 * <p>
 *
 * See {@link DisableLinkData} and {@link DisableLink}
 */
public final class DisableLinkTable extends TCNTable {

    private static final class Row extends TCNRow {
        private boolean  isEnabled;
        private final EthernetLink link;
        private ActionTime   time;

        /**
         * A new row starts disabled with the default ActionTime.of().
         */
        private static Row of(EthernetLink link) { return new Row(false, link, ActionTime.of()); }

        private void disable() { isEnabled = false; }

        private Name device1Name() { return link.sourcePort().owner().name(); }
        private Name device2Name() { return link.targetPort().owner().name(); }
        private Name linkName()    { return link.name(); }
        private boolean   isRandom()    { return time.isRandom(); }

        /**
         * Returns null while the time cannot be edited, that is when the row is disabled or
         * random. Otherwise it returns the stored time, or ActionTime.TIME when none is set.
         */
        @Nullable
        private Time time() {
            if (!canEditTime()) return null;
            return time.value().orElse(ActionTime.TIME);
        }

        private boolean canEditRandom() { return isEnabled; }
        private boolean canEditTime()   { return isEnabled && !time.isRandom(); }

        /**
         * Changing the enabled state in either direction resets the time to ActionTime.of(), which
         * drops any fixed time or random flag.
         */
        private boolean setEnabled(final boolean value) {
            if (isEnabled != value) {
                isEnabled = value;
                time      = ActionTime.of();
                return true;
            } else {
                return false;
            }
        }

        /**
         * Switching random on gives a random time only for an enabled row. Switching it off, or
         * switching it on for a disabled row, gives ActionTime.of().
         */
        private boolean setRandomTime(final boolean value) {
            if (time.isRandom() != value) {
                time = value && isEnabled ? ActionTime.ofRandom() : ActionTime.of();
                return true;
            } else {
                return false;
            }
        }

        /**
         * A null value maps to ActionTime.of(); the new time is stored and true returned only when
         * it differs from the current one.
         */
        private boolean setTime(final @Nullable Time value) {
            final ActionTime newTime = Optional
                .ofNullable(value)
                .map(Time::to)
                .map(ActionTime::of)
                .orElseGet(ActionTime::of);
            if (!time.equals(newTime)) {
                time = newTime;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Enables the row and copies the time of the existing action.
         */
        private void populate(final DisableLink dl) {
            isEnabled = true;
            time      = dl.data().time();
        }

        /**
         * The editor starts at the row's current time, or at ActionTime.TIME when none is set.
         */
        TableCellEditor timeTCE() { return TCE.createTime(time.value().orElse(ActionTime.TIME)); }

        private DisableLinkData toData() {
            return DisableLinkData.of(link, time);
        }

        // static

        private static List<Row> toRows() {
            return EthernetLink.TI.findAll().sorted(EthernetLink.SORT_LINK_NUMBER).map(Row::of).toList();
        }

        private Row(final boolean isEnabled, final EthernetLink link, final ActionTime time) {
            this.isEnabled = isEnabled;
            this.link      = link;
            this.time      = time;
        }

        // getters

        public final boolean  isEnabled() { return isEnabled; }

        public final EthernetLink link() { return link; }
    }

    private static final class Columns extends TCNColumns<Row> {

        /**
         * One renderer is shared by all rows and built from the fraction of ActionTime.TIME.
         */
        private static final TableCellRenderer TIME_TCR  = TCR.createTime(ActionTime.TIME.fraction());

        private Columns() {
            addCheckbox(Row::isEnabled, Row::setEnabled);
            add(Name.class, RS.of("table.disable_link.column.link.label"), Row::linkName);
            // The two device columns share one label and show the owners of the link's source and
            // target ports.
            add(Name.class, RS.of("table.disable_link.column.device.label"), Row::device1Name);
            add(Name.class, RS.of("table.disable_link.column.device.label"), Row::device2Name);
            add(Time.class, RS.of("table.disable_link.column.time.label"), Row::time, Row::setTime, Row::canEditTime).tcr(TIME_TCR).tce(Row::timeTCE);
            addCheckbox(RS.of("table.disable_link.column.random.label"), Row::isRandom, Row::setRandomTime, Row::canEditRandom);
        }
    }

    private static final class DataModel extends TCNTableModel<Row> {

        private static final long serialVersionUID = 1974436334132100017L;

        private DataModel() {
            super(Row.toRows(), new Columns());
        }

        /**
         * Every row is disabled first, so links missing from selected end up disabled. The link of
         * each action must match a row, or orElseThrow throws NoSuchElementException. If two
         * actions share a link, the later one's time wins.
         */
        private void populate(final Iterable<DisableLink> selected) {
            forEachRow(Row::disable);
            for (final DisableLink dl : selected) {
                final EthernetLink dlLink = dl.data().link();
                final Row row = streamRows()
                    .filter(r -> dlLink.equals(r.link()))
                    .findFirst()
                    .orElseThrow();
                row.populate(dl);
            }
            fireTableDataChanged();
        }

        /**
         * Only enabled rows are returned, in table order.
         */
        private @UnmodifiableView Collection<DisableLinkData> toData() {
            return streamRows()
                .filter(Row::isEnabled)
                .map(Row::toData)
                .toList();
        }
    }

    private static final long serialVersionUID = -4569536827813804973L;

    public static DisableLinkTable of() {
        return setup(DisableLinkTable::new, new DataModel());
    }

    public void populate(final Iterable<DisableLink> selected) {
        model.populate(selected);
    }

    public @UnmodifiableView Collection<DisableLinkData> toData() {
        return model.toData();
    }

    private DisableLinkTable(final DataModel model) {
        super(model);
        this.model = model;
    }

    private final DataModel model;
}

/*
 * Edits a copy of a GCLCData made of several gate control lists, each shown in its own tab. Every
 * tab holds a GCLPanel with base time and time extension fields above a table of gate operations
 * whose columns are position, duration, one state checkbox per queue, and add and delete buttons.
 * Edits write straight into the panel's GCLData and call back updateState, which derives each
 * later list's minimum base time from the list before it, enforces it, and refreshes tab titles
 * and colours. updateState and onClose rely on tab i matching entry i of data.lists().
 */
package com.talderex.action.dialog.port;

import com.formdev.flatlaf.FlatClientProperties;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.common.Fraction;
import com.talderex.common.JX;
import com.talderex.common.Time;
import com.talderex.common.ValueDomain;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.port.BaseTime;
import com.talderex.model.attribute.port.GODuration;
import com.talderex.model.attribute.port.GOStates;
import com.talderex.model.attribute.port.QueueCount;
import com.talderex.model.attribute.port.TimeExtension;
import com.talderex.model.data.port.GCLCData;
import com.talderex.model.data.port.GCLData;
import com.talderex.model.data.port.GOData;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.TCNValidatable;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNTimeField;
import com.talderex.ui.table.ColumnIndex;
import com.talderex.ui.table.TCE;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;
import com.talderex.ui.table.TCR;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.Serial;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NonNls;

public final class GCLCDialog extends TCNDialog {

    private static final class GCLPanel extends JPanel implements TCNValidatable {

        /**
         * Column positions in the order Columns adds them: position, duration, one state column
         * per queue, then add and delete; any change to that order must be mirrored here.
         */
        private static final class Indexes {

            final ColumnIndex position = ColumnIndex.of();

            final ColumnIndex duration = position.next();

            final ColumnIndex stateStart;

            final List<ColumnIndex> states;

            final ColumnIndex add;

            final ColumnIndex delete;

            /**
             * With the first state column at index k and qc 8, the states take k to k + 7, add is
             * k + 8 and delete k + 9.
             */
            private Indexes(int qc) {
                states = new ArrayList<>(qc);
                stateStart = duration.next();
                for (int i = 0; i < qc; i++) {
                    states.add(ColumnIndex.of(stateStart.to() + i));
                }
                add = ColumnIndex.of(stateStart.to() + qc);
                delete = add.next();
            }
        }

        /**
         * Reads and writes go straight to the wrapped GOData, so table edits change the GCLData
         * being edited.
         */
        private static final class Row extends TCNRow {

            private final GOModel model;

            private final GOData data;

            private Row(GOModel model, GOData data) {
                this.model = model;
                this.data = data;
            }

            /**
             * Backs the delete button, so the last remaining operation cannot be deleted.
             */
            private boolean canDelete() {
                return model.getRowCount() > 1;
            }

            /**
             * Durations are shown in microseconds but stored in seconds; setDuration converts back
             * with toS.
             */
            private Time duration() {
                return data.duration().value().toUS();
            }

            private Position position() {
                // Positions are 1-based, so the first row shows 1.
                return Position.of(rowIndex() + 1);
            }

            private boolean state(int index) {
                return data.states().toList().get(index);
            }

            private void setDuration(Time value) {
                data.set(GODuration.of(value.toS()));
                model.onDurationChanged();
            }

            /**
             * Returns whether the stored states changed; setting the value already held leaves the
             * GOData untouched. Unlike setDuration, it does not run the change callback.
             */
            private boolean setState(int index, boolean value) {
                var states = data.states().toList();
                if (states.get(index) != value) {
                    states.set(index, value);
                    data.set(GOStates.of(states));
                    return true;
                }
                return false;
            }

            /**
             * Created per edit so the editor starts from this row's current duration.
             */
            private TableCellEditor durationTCE() {
                return TCE.createTime(duration());
            }
        }

        private static final class Columns extends TCNColumns<Row> {

            private static final TableCellEditor TCE_STATE = TCE.createLabel(GOStates::toStateString);

            private static final TableCellRenderer TCR_STATE = TCR.createLabel(GOStates::toStateString);

            private Columns(QueueCount qc) {
                add(Position.class, RS.of("table.go.column.position.label"), Row::position)
                        .center();
                add(Time.class, RS.of("table.go.column.duration.label"), Row::duration, t(Row::setDuration))
                        .tcr(TCR.createTime(Fraction.F6)).tce(Row::durationTCE);
                var count = qc.value();
                for (int i = 0; i < count; i++) {
                    // Headers count down while getter indexes count up: with qc 8 the first state
                    // column is labelled 7 but reads state index 0, and the last is labelled 0 and
                    // reads index 7.
                    addCheckbox(String.valueOf(count - i - 1))
                            .getter(Row::state, i)
                            .setter(Row::setState, i)
                            .tcr(TCR_STATE).tce(TCE_STATE);
                }
                addAddButton(JX.isTrue());
                // Delete is enabled per row through canDelete, which blocks it once one row is
                // left.
                addDeleteButton(Row::canDelete);
            }
        }

        private static final class GOModel extends TCNTableModel<Row> {

            @Serial
            private static final long serialVersionUID = 1745483469665608841L;

            /**
             * The dialog's updateState, run after rows are added or removed and after a duration
             * changes.
             */
            private final Runnable onChangeCallback;

            private final GCLData data;

            private final Indexes indexes;

            private final QueueCount qc;

            GOModel(Runnable onChangeCallback, QueueCount qc, GCLData data) {
                super(new Columns(qc));
                this.onChangeCallback = onChangeCallback;
                this.data = data;
                indexes = new Indexes(qc.value());
                this.qc = qc;
                // Each gate operation is wrapped in a Row in list order, so table row i matches
                // gate operation i.
                setRows(data.gateOperations(), this::createRow);
            }

            private Row createRow(GOData data) {
                return new Row(this, data);
            }

            /**
             * The clicked row is incremented first so the new operation lands directly below it,
             * e.g. clicking row 2 inserts at 3. It goes into the GCLData and the table at the same
             * index to keep both aligned.
             */
            void onAddRow(int row) {
                row++;
                var goData = GOData.of(qc);
                data.add(row, goData);
                add(row, createRow(goData));
                onChangeCallback.run();
            }

            private void onDurationChanged() {
                onChangeCallback.run();
            }

            /**
             * Repeats the single-row guard of canDelete and removes from the GCLData and the table
             * at the same index.
             */
            void onRemoveRow(int row) {
                if (getRowCount() > 1) {
                    data.remove(row);
                    removeRow(row);
                    onChangeCallback.run();
                }
            }

            public final Indexes indexes() {
                return indexes;
            }
        }

        private static final class GOTable extends TCNTable {

            @Serial
            private static final long serialVersionUID = -4482479608555645030L;

            private final GOModel model;

            private GOTable(GOModel model) {
                super(model);
                this.model = model;
            }

            @Override
            protected void init() {
                super.init();
                // Add and delete handlers are wired by column index, so these indexes must match
                // the columns Columns creates.
                configureExactWidth(model.indexes().position, 30);
                configureAddColumn(model.indexes().add, model::onAddRow);
                configureDeleteColumn(model.indexes().delete, model::onRemoveRow);
            }

            public final GOModel model() {
                return model;
            }
        }

        @Serial
        private static final long serialVersionUID = -7987542704760686524L;

        private final Runnable onChangeCallback;

        private final GCLData data;

        private final GOTable table;

        private final TCNTimeField baseTimeField = TCNTimeField.create(BaseTime.TIME.toUS(), true);

        private final TCNTimeField timeExtensionField = TCNTimeField.create(TimeExtension.TIME.toUS(), true);

        /**
         * Run by fireValidationEvent whenever either time field reports a validation change.
         */
        private final Collection<Runnable> validatorListeners = new ArrayList<>(1);

        private GCLPanel(Runnable onChangeCallback, QueueCount qc, GCLData data) {
            super(new BorderLayout());
            this.onChangeCallback = onChangeCallback;
            this.data = data;
            table = TCNTable.setup(GOTable::new, new GOModel(onChangeCallback, qc, data));
            add(createContentArea(), BorderLayout.PAGE_START);
            add(table.createScrollPane(10), BorderLayout.CENTER);
            // Values are shown in microseconds while GCLData stores seconds; listeners are
            // attached only after these initial values are set.
            baseTimeField.setValue(data.baseTime().value().toUS());
            timeExtensionField.setValue(data.timeExtension().value().toUS());
            baseTimeField.addValidatorListener(this::fireValidationEvent);
            timeExtensionField.addValidatorListener(this::fireValidationEvent);
            baseTimeField.addActionListener(this::onBaseTimeChanged);
            timeExtensionField.addActionListener(this::onTimeExtensionChanged);
        }

        @Override
        public void addValidatorListener(Runnable action) {
            validatorListeners.add(action);
        }

        private JPanel createContentArea() {
            var area = new JPanel(new MigLayout("wrap 2", "[][grow]"));
            area.add(UIFactory.createLabel(RS.of("label.gcl.base_time.text")));
            area.add(baseTimeField);
            area.add(UIFactory.createLabel(RS.of("label.gcl.time_extension.text")));
            area.add(timeExtensionField);
            return area;
        }

        /**
         * Notifies validator listeners first, then the dialog so updateState can recolour and
         * retitle the tabs.
         */
        private void fireValidationEvent() {
            validatorListeners.forEach(Runnable::run);
            onChangeCallback.run();
        }

        @Override
        public boolean isOK() {
            // Only the two time fields count; the gate operation table takes no part in validity.
            return baseTimeField.isOK() && timeExtensionField.isOK();
        }

        private void onBaseTimeChanged(ActionEvent e) {
            // An invalid entry is not written, so GCLData keeps its last valid base time. The
            // callback lets updateState retitle this tab and recompute the next tab's minimum.
            if (baseTimeField.isOK()) {
                data.set(BaseTime.of(baseTimeField.getValue().toS()));
                onChangeCallback.run();
            }
        }

        private void onTimeExtensionChanged(ActionEvent e) {
            // Stored only when valid; no callback runs, so titles and minimums are not recomputed
            // here.
            if (timeExtensionField.isOK()) {
                data.set(TimeExtension.of(timeExtensionField.getValue().toS()));
            }
        }

        private void setBaseTime(BaseTime value) {
            // Used by updateState to lift a base time that falls below the previous list's
            // minimum.
            baseTimeField.setValue(value.value().toS());
        }

        private void setBaseTimeDomain(ValueDomain<Double> value) {
            // Replaces the allowed range; updateState passes the default range for the first tab
            // and a range starting at the minimum for later ones.
            baseTimeField.setDomain(value);
        }
    }

    @Serial
    private static final long serialVersionUID = -492919446318096643L;

    /**
     * Tab title pattern: the base time in microseconds followed by the µs unit.
     */
    @NonNls
    private static final String TITLE_FORMAT = "%s (\u00b5s)";

    private final QueueCount qc;

    private final GCLCData data;

    private final JTabbedPane tabbedPane = new JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

    private final JButton addButton = UIFactory.createButton(RI.of("svg18.add"));

    /**
     * Re-entry guard for updateState, which can be reached again through panel callbacks while it
     * is adjusting base times.
     */
    private boolean isUpdating;

    private GCLCDialog(QueueCount qc, GCLCData gclc) {
        this.qc = qc;
        this.data = gclc;
        addButton.addActionListener(this::onAdd);
    }

    /**
     * Each new tab is appended and selected, which is why populate reselects the first tab after
     * loading.
     */
    private void add(GCLData gcl) {
        var panel = new GCLPanel(this::updateState, qc, gcl);
        register(panel);
        tabbedPane.add(title(gcl), panel);
        tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
    }

    public static void edit(Component parentComponent, QueueCount qc, GCLCData gclc, Consumer<? super GCLCData> onDone) {
        // The dialog edits gclc.copy() and hands that object to onDone only when display returns
        // true.
        var dialog = setup(GCLCDialog::new, qc, gclc.copy());
        if (dialog.display(parentComponent)) {
            onDone.accept(dialog.data);
        }
    }

    @Override
    protected void init() {
        super.init();
        initPane();
        mainPanel().add(tabbedPane, BorderLayout.CENTER);
        this.setTitle(RS.of("dialog.gclc.title"));
    }

    private void initPane() {
        var trailing = new JToolBar();
        trailing.setFloatable(false);
        trailing.setBorder(null);
        trailing.add(addButton);
        tabbedPane.putClientProperty(FlatClientProperties.TABBED_PANE_TRAILING_COMPONENT, trailing);
        tabbedPane.putClientProperty(FlatClientProperties.TABBED_PANE_TAB_CLOSABLE, false);
        tabbedPane.putClientProperty(FlatClientProperties.TABBED_PANE_TAB_CLOSE_TOOLTIPTEXT, RS.to("button.close.text"));
        // The cast gives the lambda a target type, because putClientProperty accepts any Object.
        tabbedPane.putClientProperty(FlatClientProperties.TABBED_PANE_TAB_CLOSE_CALLBACK,
                (BiConsumer<JTabbedPane, Integer>) (tabbedPane, tabIndex) -> onClose(tabIndex));
    }

    /**
     * data.add(qc) returns the new list, which gets its own tab; updateState then sets its minimum
     * base time from the list before it.
     */
    private void onAdd(ActionEvent e) {
        add(data.add(qc));
        updateState();
    }

    /**
     * The panel is unregistered while its tab still exists, since panelAt reads it from the tab.
     * Tab and data entry are removed at the same index, then validity and state are recomputed
     * because the tab now at this index may have a different predecessor.
     */
    private void onClose(int tabIndex) {
        unregister(panelAt(tabIndex));
        tabbedPane.remove(tabIndex);
        data.remove(tabIndex);
        onValidChanged();
        updateState();
    }

    private GCLPanel panelAt(int tabIndex) {
        return (GCLPanel) tabbedPane.getComponentAt(tabIndex);
    }

    @Override
    protected void populate() {
        for (var gcl : data.lists()) {
            add(gcl);
        }
        // Each add selected its own tab, so the first tab is reselected once all are loaded.
        tabbedPane.setSelectedIndex(0);
        updateState();
    }

    private static String title(GCLData gcl) {
        return TITLE_FORMAT.formatted(gcl.baseTime().value().toUS().toString());
    }

    private void updateState() {
        if (isUpdating) {
            return;
        }
        isUpdating = true;
        // Closing is offered only while more than one tab remains, so the last list cannot be
        // closed.
        tabbedPane.putClientProperty(FlatClientProperties.TABBED_PANE_TAB_CLOSABLE, tabbedPane.getTabCount() > 1);
        var tabCount = tabbedPane.getTabCount();
        for (var i = 0; i < tabCount; i++) {
            var panel = panelAt(i);
            var defaultDomain = BaseTime.TIME.toUS().valueDomain();
            // The first list may use the full default range; each later list must start no earlier
            // than the previous list's nextMinBaseTime.
            if (i == 0) {
                panel.setBaseTimeDomain(defaultDomain);
            } else {
                var gclData = data.lists().get(i);
                var minBaseTime = data.lists().get(i - 1).nextMinBaseTime();
                // A base time below that minimum is raised to it, e.g. a minimum of 500 µs lifts a
                // base time of 300 µs to 500 µs, and the field's range then begins at the minimum.
                if (gclData.baseTime().value().compareTo(minBaseTime.value()) < 0) {
                    panel.setBaseTime(minBaseTime);
                }
                panel.setBaseTimeDomain(defaultDomain.ofMin(minBaseTime.value().toUS().value()));
            }
            // Invalid panels are shown in red, and titles are refreshed because base times may
            // have just been raised.
            tabbedPane.setForegroundAt(i, panel.isOK() ? Color.BLACK : Color.RED);
            tabbedPane.setTitleAt(i, title(data.lists().get(i)));
        }
        isUpdating = false;
    }
}

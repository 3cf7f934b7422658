/*
 * Edits a timer's name, trigger kind, trigger object, start and stop points and two optional
 * watchdogs, and getResult packs these values into a TimerData. The selectors form a chain.
 * Choosing a trigger kind loads that kind's entries from the TimerContext into the trigger-object
 * list. Choosing an entry loads its start-to-stops map into the start list, and choosing a start
 * fills the stop list with that start's values. While a step refills the next list it detaches
 * that list's listener, then reattaches it and selects the first row, so the next level rebuilds
 * from a complete list; populate replays stored data in the same top-down order.
 */
package com.talderex.action.dialog;

import com.talderex.action.context.TimerContext;
import com.talderex.base.RS;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.TriggerOn;
import com.talderex.model.attribute.watchdog.JitterWatchdog;
import com.talderex.model.attribute.watchdog.LatencyWatchdog;
import com.talderex.model.data.TimerData;
import com.talderex.model.type.timer.Timer;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNNameField;
import com.talderex.ui.field.TCNTimeField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.Serial;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public final class TimerDialog extends TCNDialog {

    @Serial
    private static final long serialVersionUID = -3776280547613475760L;

    /**
     * Holds the trigger-object entries behind their combo box; rows is kept in the same order as
     * the displayed names, so a displayed index is also an index into rows.
     */
    private static class TriggerObjectComboBoxModel extends DefaultComboBoxModel<String> {

        @Serial
        private static final long serialVersionUID = -6332681682225208572L;

        private final List<TimerContext.Entry> rows = new ArrayList<>(10);

        /**
         * Replaces all entries, sorted by name, and leaves nothing selected; callers detach the
         * combo's action listener first so the selection changes caused by these model updates do
         * not run the change handlers in the middle of a refill.
         */
        private void set(Collection<TimerContext.Entry> entries) {
            removeAllElements();
            rows.clear();
            rows.addAll(entries.stream()
                    .sorted(Comparator.comparing(TimerContext.Entry::getName))
                    .toList());
            rows.forEach(r -> addElement(r.getName().toString()));
            setSelectedItem(null);
        }

        /**
         * Finds the selected name's position with getIndexOf and returns that row's map, whose
         * keys become the start choices and whose values become the stop choices; a selection must
         * exist, since no selection gives index -1.
         */
        private Map<String, List<String>> getMappings() {
            return rows.get(getIndexOf(getSelectedItem())).mappings();
        }

    }

    /**
     * Keeps the current entry's start-to-stops map; start items appear in the HashMap's key order,
     * not sorted.
     */
    private static class StartComboBoxModel extends DefaultComboBoxModel<String> {

        @Serial
        private static final long serialVersionUID = -5091920029574245007L;

        private final Map<String, List<String>> rows = new HashMap<>(10);

        private void set(Map<String, ? extends List<String>> mappings) {
            removeAllElements();
            rows.clear();
            rows.putAll(mappings);
            rows.keySet().forEach(this::addElement);
            setSelectedItem(null);
        }

        /**
         * Returns the stop choices for the selected start; it needs a selected item, as toString
         * is called on it.
         */
        private List<String> list() {
            return rows.get(getSelectedItem().toString());
        }

    }

    private final StartComboBoxModel startModel = new StartComboBoxModel();
    private final TriggerObjectComboBoxModel triggerObjectModel = new TriggerObjectComboBoxModel();
    private final TCNComboBox<String> startComboBox = TCNComboBox.create(startModel);
    private final TCNComboBox<String> stopComboBox = TCNComboBox.create();
    private final TCNComboBox<String> triggerObjectComboBox = TCNComboBox.create(triggerObjectModel);
    private final TCNComboBox<String> triggerOnComboBox = TCNComboBox.create();
    private final TCNNameField nameField;

    private final JCheckBox jitterCheckbox = UIFactory.createCheckBox(
            RS.of("dialog.timer.checkbox.jitter_watchdog.text"),
            this::onJitterChanged
    );

    private final JCheckBox latencyCheckbox = UIFactory.createCheckBox(
            RS.of("dialog.timer.checkbox.latency_watchdog.text"),
            this::onLatencyChanged
    );

    private final TCNTimeField jitterField = TCNTimeField.create(JitterWatchdog.TIME.toMS(), false);
    private final TCNTimeField latencyField = TCNTimeField.create(LatencyWatchdog.TIME.toMS(), false);
    /**
     * Kept in fields so the very same listener instances can be removed and re-added around each
     * refill.
     */
    private final ActionListener triggerObjectActionListener = e -> onTriggerObjectChange();
    private final ActionListener startActionListener = e -> onStartChange();

    private final TimerContext context;

    private TimerDialog(TimerContext context) {
        this.context = context;
        // Trigger kind and object can only be changed when the context allows adding global
        // timers; otherwise they stay disabled and just show what populate loads.
        this.triggerObjectComboBox.setEnabled(context.isAddGlobal());
        this.triggerOnComboBox.setEnabled(context.isAddGlobal());

        this.nameField = TCNNameField.create(
                context.data().name(),
                Timer.TI::exists,
                Timer.NAME_QUERY::generate
        );

        register(nameField);
        register(jitterField);
        register(latencyField);
    }

    private JPanel createContentArea() {
        JPanel area = new JPanel(new MigLayout("wrap 2", "[align label][fill]"));

        area.add(UIFactory.createLabel(RS.of("label.object.name.text")));
        area.add(nameField);

        area.add(UIFactory.createLabel(RS.of("dialog.timer.label.trigger_on.text")));
        area.add(triggerOnComboBox);

        area.add(UIFactory.createLabel(RS.of("dialog.timer.label.trigger_object.text")));
        area.add(triggerObjectComboBox);

        area.add(UIFactory.createLabel(RS.of("dialog.timer.label.start.text")));
        area.add(startComboBox);

        area.add(UIFactory.createLabel(RS.of("dialog.timer.label.stop.text")));
        area.add(stopComboBox);

        area.add(UIFactory.createLabel(RS.of("dialog.timer.label.watchdogs.text")), "span");
        area.add(jitterCheckbox);
        area.add(jitterField);
        area.add(latencyCheckbox);
        area.add(latencyField);

        return area;
    }

    /**
     * Assembles the timer from the current widget values; an unchecked watchdog comes through as
     * null.
     */
    public TimerData getResult() {
        return TimerData.of(
                nameField.getValue(),
                triggerOn(),
                triggerObjectName(),
                startID(),
                stopID(),
                jitterWatchdog(),
                latencyWatchdog()
        );
    }

    @Override
    protected void init() {
        super.init();

        mainPanel().add(createContentArea(), BorderLayout.CENTER);
        setInitialFocus(nameField);

        setTitle(context.isEdit() ? RS.of("dialog.timer.title.edit", context.data().name()) : RS.of("dialog.timer.title.new"));
    }

    @Nullable
    private JitterWatchdog jitterWatchdog() {
        return jitterCheckbox.isSelected() ? JitterWatchdog.of(jitterField.getValue()) : null;
    }

    @Nullable
    private LatencyWatchdog latencyWatchdog() {
        return latencyCheckbox.isSelected() ? LatencyWatchdog.of(latencyField.getValue()) : null;
    }

    @SuppressWarnings("UnusedReturnValue")
    public static TimerDialog of(TimerContext context) {
        return setup(TimerDialog::new, context);
    }

    private void onJitterChanged(ItemEvent itemEvent) {
        setJitterState(jitterCheckbox.isSelected());
    }

    private void onLatencyChanged(ItemEvent itemEvent) {
        setLatencyState(latencyCheckbox.isSelected());
    }

    /**
     * Runs when a start is chosen: replaces the stop list with that start's stop IDs and selects
     * the first one.
     */
    private void onStartChange() {
        stopComboBox.removeAllItems();
        startModel.list().forEach(stopComboBox::addItem);
        stopComboBox.setSelectedIndex(0);
    }

    /**
     * Runs when a trigger object is chosen: reloads the start list from that entry's map with the
     * start listener detached, then selects the first start, which fires onStartChange to refill
     * the stops.
     */
    private void onTriggerObjectChange() {
        startComboBox.removeActionListener(startActionListener);
        startModel.set(triggerObjectModel.getMappings());
        startComboBox.addActionListener(startActionListener);
        startComboBox.setSelectedIndex(0);
    }

    /**
     * Runs when the trigger kind changes: reloads the trigger objects for that kind from the
     * context, then selects the first, which cascades through onTriggerObjectChange and
     * onStartChange.
     */
    private void onTriggerOnChange(ActionEvent e) {
        triggerObjectComboBox.removeActionListener(triggerObjectActionListener);
        triggerObjectModel.set(context.entries(triggerOn()));
        triggerObjectComboBox.addActionListener(triggerObjectActionListener);
        triggerObjectComboBox.setSelectedIndex(0);
    }

    @Override
    protected void populate() {

        // Items are added before the listener is attached, and the first item that the combo box
        // selects on its own is then cleared, so filling the list starts no cascade.
        context.triggerOnSet().forEach(v -> triggerOnComboBox.addItem(v.label()));
        triggerOnComboBox.setSelectedItem(null);
        triggerOnComboBox.addActionListener(this::onTriggerOnChange);

        TimerData data = context.data();
        nameField.setValue(data.name());
        // These selections must run top-down: each one fires its listener and rebuilds the next
        // list, so the following setSelectedItem finds the stored value among the items loaded for
        // the previous choice. For example, selecting the stored trigger kind loads its objects
        // with the first row selected, then the stored object name replaces that row and reloads
        // the starts.
        triggerOnComboBox.setSelectedItem(data.triggerOn().label());
        triggerObjectComboBox.setSelectedItem(data.triggerObjectName().toString());
        startComboBox.setSelectedItem(data.start());
        stopComboBox.setSelectedItem(data.stop());

        var jitterWatchdog = data.jitterWatchdog();
        // setJitterState fills the field with the default value, so any stored value is applied
        // after it to take its place.
        setJitterState(jitterWatchdog.isPresent());
        jitterWatchdog.map(JitterWatchdog::value).ifPresent(jitterField::setValue);

        var latencyWatchdog = data.latencyWatchdog();
        setLatencyState(latencyWatchdog.isPresent());
        latencyWatchdog.map(LatencyWatchdog::value).ifPresent(latencyField::setValue);
    }

    /**
     * Keeps checkbox and field in step; turning the watchdog on resets the field to
     * JitterWatchdog's default, discarding what was typed before.
     */
    private void setJitterState(boolean selected) {
        jitterCheckbox.setSelected(selected);
        jitterField.setEnabled(selected);

        if (selected) {
            jitterField.setValue(JitterWatchdog.of().value());
        }
    }

    /**
     * Same as setJitterState, using LatencyWatchdog's default.
     */
    private void setLatencyState(boolean selected) {
        latencyCheckbox.setSelected(selected);
        latencyField.setEnabled(selected);

        if (selected) {
            latencyField.setValue(LatencyWatchdog.of().value());
        }
    }

    private String startID() {
        return startComboBox.getValue();
    }

    private String stopID() {
        return stopComboBox.getValue();
    }

    private Name triggerObjectName() {
        return Name.of(triggerObjectComboBox.getValue());
    }

    /**
     * Looks the trigger kind up by label, matching the label() text used to fill the list in
     * populate.
     */
    private TriggerOn triggerOn() {
        return TriggerOn.ofLabel(triggerOnComboBox.getValue());
    }
}

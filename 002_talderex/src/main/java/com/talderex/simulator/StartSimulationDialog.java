/*
 * Collects the extra settings for a simulation in a modal dialog with two tabs: a main tab (run
 * count, duration, seed, discard option) and a tab listing disable-link actions. show builds the
 * dialog, calls setup and then display. populate loads the widgets from the given SimulatorOptions
 * and the stored DisableLink records. updateButtonState keeps the checkboxes, seed field and
 * run-count spinner consistent whenever a checkbox changes. Only when display reports acceptance
 * does show copy the table rows into the caller's collection and write the widget values back into
 * the same options object through setOptions.
 */
package com.talderex.simulator;

import com.talderex.action.table.DisableLinkTable;
import com.talderex.base.RS;
import com.talderex.database.Seed;
import com.talderex.model.data.DisableLinkData;
import com.talderex.model.type.action.DisableLink;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNLongField;
import com.talderex.ui.field.TCNTimeField;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * Specifies additional parameters for starting a simulation.
 */
public final class StartSimulationDialog extends TCNDialog {
    private static final long serialVersionUID = -4291524157706491916L;

    /**
     * Checkbox indicating whether all tasks running at the end of the simulation should be
     * discarded.
     */
    private final JCheckBox discardTasksCheckBox;

    /**
     * Checkbox indicating whether multiple runs should be performed.
     */
    private final JCheckBox runMultipleCheckBox;

    /**
     * Checkbox indicating whether a non-default seed is specified.
     */
    private final JCheckBox seedCheckBox;

    /**
     * Controls the duration of the simulation.
     */
    private final TCNTimeField durationField;

    /**
     * Controls the seed for the simulation.
     */
    private final TCNLongField seedField;

    /**
     * Controls the number of runs to perform of the simulation.
     */
    private final JSpinner runCountSpinner;

    /**
     * The table of link actions.
     */
    private final DisableLinkTable disableLinkTable;

    /**
     * The tabbed pane that contains the different dialog options.
     */
    private final JTabbedPane tabbedPane = new JTabbedPane();

    /**
     * The set of options associated with the simulation.
     */
    private final SimulatorOptions options;

    /**
     * Only builds and configures the widgets; their values arrive later through populate. Both the
     * multi-run and seed checkboxes re-run updateButtonState on every click, so the dependent
     * controls follow them.
     */
    private StartSimulationDialog(SimulatorOptions options) {
        this.options = options;

        discardTasksCheckBox = UIFactory.createCheckBox(RS.of("dialog.start_simulator.checkbox.discard.text"));
        discardTasksCheckBox
                .setToolTipText(RS.to("dialog.start_simulator.checkbox.discard.tooltip"));

        durationField = TCNTimeField.create(SimulatorOptions.DURATION, true);
        durationField
                .setToolTipText(RS.to("dialog.start_simulator.field.duration.tooltip"));
        durationField.setColumns(10);
        register(durationField);

        runCountSpinner = new JSpinner();
        runCountSpinner.setToolTipText(RS.to("dialog.start_simulator.spinner.run_count.tooltip"));
        // Starts at 10 with a range of 2 to 10000 in steps of 1. A single run lies outside this
        // range: updateButtonState writes 1 directly when multi-run is off and raises the value
        // back to the minimum when multi-run is turned on.
        runCountSpinner.setModel(new SpinnerNumberModel(10, 2, 10000, 1));

        runMultipleCheckBox = UIFactory.createCheckBox(RS.of("dialog.start_simulator.checkbox.multi_run.text"));
        runMultipleCheckBox.setToolTipText(RS.to("dialog.start_simulator.checkbox.multi_run.tooltip"));
        runMultipleCheckBox.addActionListener(e -> updateButtonState());

        seedCheckBox = UIFactory.createCheckBox(RS.of("dialog.start_simulator.checkbox.seed.text"));
        seedCheckBox.addActionListener(e -> updateButtonState());

        seedField = TCNLongField.create(Seed.DOMAIN, true);
        register(seedField);

        disableLinkTable = DisableLinkTable.of();
    }

    private JPanel createContentArea() {
        // The MigLayout constraints work as follows: span gives a checkbox its own row, wrap ends
        // a row, and gapleft 20 indents the run-count label under the multi-run checkbox.
        var area = new JPanel(new MigLayout("insets dialog"));

        area.add(runMultipleCheckBox, "span");
        area.add(UIFactory.createLabel(RS.of("dialog.start_simulator.label.run_count.text")), "gapleft 20,align label");
        area.add(runCountSpinner, "wrap");
        area.add(UIFactory.createLabel(RS.of("dialog.start_simulator.label.duration.text")), "align label");
        area.add(durationField, "growx,wrap");
        area.add(seedCheckBox);
        area.add(seedField, "growx,wrap");
        area.add(discardTasksCheckBox, "span");

        return area;
    }

    /**
     * Returns true only when the user accepted; on cancel, neither the collection nor options is
     * touched. On acceptance the collection is emptied first, so it ends up holding exactly the
     * table's rows, and options is changed in place.
     */
    public static boolean show(JFrame owner, SimulatorOptions options, Collection<? super DisableLinkData> disableLinks) {
        var dialog = new StartSimulationDialog(options);
        dialog.setup();

        dialog.setModal(true);

        var ok = dialog.display(owner);
        if (ok) {
            disableLinks.clear();
            disableLinks.addAll(dialog.disableLinkTable.toData());

            dialog.setOptions(options);
        }
        return ok;
    }

    @Override
    protected void init() {
        super.init();

        setTitle(RS.of("dialog.start_simulator.title"));
        getOKButton().setText(RS.to("dialog.start_simulator.button.start.text"));

        var mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(createContentArea(), BorderLayout.CENTER);
        tabbedPane.addTab(RS.to("dialog.start_simulator.pane.main.text"), mainPanel);
        tabbedPane.setSelectedComponent(mainPanel);

        var tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(disableLinkTable.createScrollPane(5), BorderLayout.CENTER);
        tabbedPane.addTab(RS.to("dialog.start_simulator.pane.actions.text"), tablePanel);

        mainPanel().add(tabbedPane, BorderLayout.CENTER);
    }

    @Override
    protected void populate() {
        // Runs after the widgets exist and fills them from options; nothing here writes back to
        // options.
        durationField.setValue(SimulatorOptions.DURATION.of(options.simulationTime()));

        runCountSpinner.getModel().setValue(options.runCount());

        discardTasksCheckBox.setSelected(options.discardTasks());
        runMultipleCheckBox.setSelected(options.runCount() > 1);
        // The seed checkbox is ticked and the field filled only when the stored seed differs from
        // the domain default; otherwise both keep their initial state.
        if (options.seed().value() != Seed.DOMAIN.defaultValue()) {
            seedCheckBox.setSelected(true);
            seedField.setValue(options.seed().value());
        }

        // The table is filled from DisableLink.TI.findAll(), not from the collection that the
        // caller passes to show.
        disableLinkTable.populate(DisableLink.TI.findAll().toList());

        // Runs last so the enabled states match the loaded values. For example, a stored run count
        // of 5 ticks multi-run, which then disables the seed and discard checkboxes.
        updateButtonState();
    }

    private void setOptions(SimulatorOptions result) {
        // Multi-run forces discardTasks to true even when its checkbox is unticked, since that
        // checkbox is disabled in multi-run mode.
        result.setDiscardTasks(discardTasksCheckBox.isSelected() || runMultipleCheckBox.isSelected());

        // Without multi-run the run count is always 1, whatever the spinner shows. The cast relies
        // on the spinner holding an Integer.
        result.setRunCount(runMultipleCheckBox.isSelected() ? (int) runCountSpinner.getValue() : 1);

        result.setSimulationTime(durationField.getValue());

        result.setSeed(Seed.of(seedField.getValue()));
    }

    /**
     * Keeps multi-run and a custom seed mutually exclusive: multi-run disables the seed and
     * discard checkboxes, and a ticked seed disables the multi-run checkbox.
     */
    private void updateButtonState() {
        var isMultiRun = runMultipleCheckBox.isSelected();

        discardTasksCheckBox.setEnabled(!isMultiRun);

        seedCheckBox.setEnabled(!isMultiRun);
        seedField.setEnabled(seedCheckBox.isSelected());
        runMultipleCheckBox.setEnabled(!seedCheckBox.isSelected());

        // SpinnerNumberModel.setValue does not check the bounds, so the 1 written in single-run
        // mode stays in the model. When multi-run is switched on, the value is corrected here: 1
        // becomes the minimum 2, and anything above 10000 drops to 10000.
        if (isMultiRun) {
            // FORCE THE INPUT INTO BOUNDS
            int val = (int) runCountSpinner.getValue();
            var model = (SpinnerNumberModel) runCountSpinner.getModel();
            if (val < (Integer) model.getMinimum()) val = (Integer) model.getMinimum();
            if (val > (Integer) model.getMaximum()) val = (Integer) model.getMaximum();
            runCountSpinner.setValue(val);
        } else {
            runCountSpinner.setValue(1);
        }
        runCountSpinner.setEnabled(runMultipleCheckBox.isSelected());

        // Called only after every enabled state is final, so the base dialog's validity handling
        // sees the finished state.
        onValidChanged();
    }
}

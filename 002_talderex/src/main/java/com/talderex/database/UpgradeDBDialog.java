/*
 * Shows a dialog for upgrading from an earlier database version, in which the user confirms the
 * upgrade and chooses the TCN file path to use. The simulator options from the Context (run count,
 * seed, simulation time and the discard-tasks flag) are shown for reference only: every field and
 * the checkbox are disabled. The path field is disabled as well, so its value can change only
 * through the trailing button, which runs selectPath with the current text and gets back the new
 * path text, or empty if the chooser is cancelled. init adds the content area and title, and
 * populate fills the path from the metadata's tcnPath. display returns the path only when the UI's
 * show call returns true.
 */
package com.talderex.database;

import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.base.TCNData;
import com.talderex.base.UI;
import com.talderex.common.FileType;
import com.talderex.simulator.SimulatorOptions;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNGenericField;

import java.awt.BorderLayout;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/** Upgrade from earlier versions of the database */
public final class UpgradeDBDialog extends TCNDialog {
    private static final long serialVersionUID = -1829650942574976922L;

    private final Context context;

    /**
     * Holds the chosen path as text; selectedPath parses this text back into a Path after the
     * dialog is confirmed.
     */
    private final TCNGenericField pathField = TCNGenericField.create(20);

    private UpgradeDBDialog(Context context) {
        this.context = context;
        // Marked required and disabled, so the user cannot type a path; the trailing button and
        // selectPath are the only way to change it.
        pathField.setRequired(true);
        pathField.setEnabled(false);
        pathField.addTrailingButton(RI.of("svg18.save"), this::selectPath, false);
    }

    private JPanel createContentArea() {
        JPanel area = new JPanel(new MigLayout("wrap 1", "[grow]"));
        area.add(UIFactory.createLabel(RS.of("dialog.db_upgrade.label.main.text")));
        area.add(createOptionsPanel());
        area.add(UIFactory.createLabel(RS.of("dialog.db_upgrade.label.path.text")));
        area.add(pathField, "growx");
        return area;
    }

    private JPanel createOptionsPanel() {
        // Each option is turned into a string once, when the panel is built, so the panel does not
        // follow later changes to the options object.
        SimulatorOptions options = context.simulatorOptions();
        JPanel panel = new JPanel(new MigLayout("wrap 2", "[][left,grow]"));
        panel.setBorder(BorderFactory.createTitledBorder(RS.to("dialog.db_upgrade.options.title")));

        panel.add(UIFactory.createLabel(RS.of("dialog.start_simulator.label.run_count.text")));
        panel.add(createTextField(String.valueOf(options.runCount())), "growx");

        panel.add(UIFactory.createLabel(RS.of("dialog.start_simulator.checkbox.seed.text")));
        panel.add(createTextField(options.seed().toString()), "growx");

        panel.add(UIFactory.createLabel(RS.of("dialog.start_simulator.label.duration.text")));
        panel.add(createTextField(String.valueOf(options.simulationTime())), "growx");

        // The checkbox starts from options.discardTasks() and is disabled right away, so it shows
        // the value but cannot change it.
        JCheckBox discardTasksCheckBox = UIFactory.createCheckBox(RS.of("dialog.start_simulator.checkbox.discard.text"),
                options.discardTasks());
        discardTasksCheckBox.setEnabled(false);
        panel.add(discardTasksCheckBox, "span 2");

        return panel;
    }

    private static JTextField createTextField(String value) {
        // Shared by the three option rows: it creates a 10-column field holding the given text and
        // disables it, so every option stays read-only.
        JTextField textField = new JTextField(value, 10);
        textField.setEnabled(false);
        return textField;
    }

    public static Optional<Path> display(Context context) {
        // The dialog is built by passing the private constructor as a reference to setup, which
        // also receives the context.
        UpgradeDBDialog dialog = setup(UpgradeDBDialog::new, context);
        // selectedPath is read only after show returns true; on any other result the text in the
        // path field is dropped and empty is returned.
        if (context.ui().show(dialog))
            return Optional.of(dialog.selectedPath());
        return Optional.empty();
    }

    @Override
    protected void init() {
        super.init();
        mainPanel().add(createContentArea(), BorderLayout.CENTER);
        setTitle(RS.of("db.upgrade.title"));
    }

    @Override
    protected void populate() {
        // Sets the field to the path stored in the database metadata, so the chooser starts from
        // the current file.
        pathField.setValue(context.metaData().tcnPath());
    }

    private Optional<String> selectPath(String input) {
        final Path startPath = Path.of(input);
        // The chooser opens in the folder of the current path and preselects that file; the filter
        // and FILES_ONLY mode limit the choice to TCN files.
        JFileChooser chooser = new JFileChooser(startPath.getParent().toFile());
        chooser.setFileFilter(UIFactory.createFilter(RS.of("file.chooser.filter.tcn"), EnumSet.of(FileType.TCN)));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setSelectedFile(startPath.toFile());
        if (context.ui().showOpenDialog(chooser))
            return Optional.of(FileType.TCN.fixExtension(chooser.getSelectedFile().toPath()).toString());
        return Optional.empty();
    }

    private Path selectedPath() {
        return Path.of(pathField.getValue());
    }

    /**
     * Groups the UI, in-memory data, metadata and simulator options passed to display. Its fields
     * are assigned only in the private constructor, and the of factory is the only way to create
     * one.
     */
    public static final class Context {
        private UI ui;
        private TCNData.Memory data;
        private DBOMetaData metaData;
        private SimulatorOptions simulatorOptions;

        public static Context of(UI ui, TCNData.Memory data, DBOMetaData metaData, SimulatorOptions simulatorOptions) {
            return new Context(ui, data, metaData, simulatorOptions);
        }

        private Context(UI ui, TCNData.Memory data, DBOMetaData metaData, SimulatorOptions simulatorOptions) {
            this.ui = ui;
            this.data = data;
            this.metaData = metaData;
            this.simulatorOptions = simulatorOptions;
        }

        public final UI ui() {
            return ui;
        }

        public final TCNData.Memory data() {
            return data;
        }

        public final DBOMetaData metaData() {
            return metaData;
        }

        public final SimulatorOptions simulatorOptions() {
            return simulatorOptions;
        }
    }
}

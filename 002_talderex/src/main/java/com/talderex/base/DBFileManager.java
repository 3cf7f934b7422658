/*
 * Tracks the simulation result databases open in the application. Results come from the import
 * dialog, the recent list or a successful simulation; DBManager checks each one, and those that
 * pass are kept in results and announced with a DBResultAdded event. Temporary results from the
 * simulator can be saved under a user-chosen name and are deleted from disk when removed or at
 * exit. An upgradeable result can be turned back into a TCN file and simulated again, guarded by
 * the latest application State received through StateChanged events.
 */
package com.talderex.base;

import com.talderex.common.FS;
import com.talderex.common.FileType;
import com.talderex.database.DBManager;
import com.talderex.database.DBOMetaData;
import com.talderex.database.DBResult;
import com.talderex.database.UpgradeDBDialog;
import com.talderex.simulator.Simulator;
import com.talderex.simulator.SimulatorOptions;
import com.talderex.ui.UIFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JFileChooser;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;

public final class DBFileManager {
    private final ApplicationEventPublisher publisher;
    private final Configuration configuration;
    private final TCNFileManager fileManager;
    private final Simulator simulator;
    private final UI ui;

    /**
     * Replaced by each StateChanged event and consulted by handleUpgrade.
     */
    private State state = State.of();

    private final List<DBResult> results = new ArrayList<>(10);

    private void add(Path path, boolean isTemporary) {
        // DBManager reports either a status, routed to handle(Status), or an error status, routed
        // to the static error handler.
        DBManager.status(path, isTemporary).accept(this::handle, DBFileManager::handle);
    }

    private void add(DBResult result) {
        results.add(result);
        publisher.publishEvent(new Events.DBResultAdded(result));
    }

    private JFileChooser createLoadChooser() {
        var chooser = new JFileChooser();
        chooser.setCurrentDirectory(configuration.defaultDBDirectory().toFile());
        chooser.setFileFilter(UIFactory.createFilter(RS.of("file.chooser.filter.db"), EnumSet.of(FileType.DB)));
        chooser.setDialogTitle("Import simulation result");
        return chooser;
    }

    private JFileChooser createSaveChooser() {
        var chooser = new JFileChooser();
        chooser.setCurrentDirectory(configuration.defaultDBDirectory().toFile());
        chooser.setFileFilter(UIFactory.createFilter(RS.of("file.chooser.filter.db"), EnumSet.of(FileType.DB)));
        return chooser;
    }

    /**
     * Returns true only when the user picks the first option and the delete succeeds; any other
     * answer returns false, and so does a failed delete, through ErrorConsumer, which always
     * returns false.
     */
    private boolean deleteExistingFile(File file) {
        // ask if the user wants to overwrite
        if (ui.confirmYesNoCancel(RS.of("file.overwrite.title"), RS.of("file.overwrite.message")) != 0) {
            return false;
        }

        // try to delete
        if (file.delete()) {
            return true;
        }
        return ErrorConsumer.accept(RS.of("file.delete.error.title"), RS.of("file.delete.error.message"));
    }

    private void handle(DBManager.Status status) {
        var result = status.result();
        // Only OK and UPGRADEABLE trigger any action; every other status type is ignored, and an
        // upgradeable result is never added to results.
        switch (status.type()) {
            case OK -> add(result);
            case UPGRADEABLE -> handleUpgrade(result);
            default -> {
            }
        }
    }

    private static void handle(DBManager.ErrorStatus status) {
        ErrorConsumer.accept(RS.of("db.error.title"), RS.of(status));
    }

    /**
     * Skipped for simulator output and while a simulation runs, and refused while the current
     * model is modified.
     */
    private void handleUpgrade(DBResult result) {
        if (result.isTemporary() || state.isSimulating()) {
            return;
        }
        if (state.isModified()) {
            ErrorConsumer.accept(RS.of("db.upgrade.title"), RS.of("db.upgrade.error.modified"));
            return;
        }
        DBOMetaData metaData = result.metaData();
        var data = TCNData.Memory.of(metaData.tcnContent());
        String content = data.content().orElse(null);
        // Stops when the metadata holds no TCN content.
        if (content == null) {
            ErrorConsumer.accept(RS.of("db.upgrade.title"), RS.of("db.upgrade.error.tcn_content"));
            return;
        }
        var options = SimulatorOptions.of(metaData);
        Path tcnFilePath = UpgradeDBDialog
                .display(UpgradeDBDialog.Context.of(ui, data, metaData, options))
                .orElse(null);
        // Empty when the user closed the dialog without choosing a target.
        if (tcnFilePath == null) {
            return;
        }
        // Write the TCN file to the disk and load it, then start the simulation.
        try {
            // create the directories
            var directory = tcnFilePath.getParent();
            // Missing parent directories are created first; any failure here or while writing,
            // loading or starting is reported through ErrorConsumer and ends the upgrade.
            if (!directory.toFile().exists()) {
                Files.createDirectories(directory);
            }
            Files.writeString(tcnFilePath, content);
            // The simulation starts with whatever currentTCNFile holds after a successful load,
            // not with tcnFilePath directly, and only if that file exists.
            if (fileManager.load(tcnFilePath)) {
                configuration.currentTCNFile().ifPresent(inputFile -> {
                    simulator.startSimulation(options, inputFile);
                });
            }
        } catch (Throwable t) {
            // Unable to complete the upgrade.
            ErrorConsumer.accept(t);
        }
    }

    public void load() {
        var chooser = createLoadChooser();
        if (ui.showOpenDialog(chooser)) {
            var file = chooser.getSelectedFile();
            // The default directory is updated only when the chosen file has a parent.
            if (file.getParent() != null) {
                configuration.setDefaultDBDirectory(file.getParentFile().toPath());
            }
            add(file.toPath(), false);
        }
    }

    public void loadRecent(Path path) {
        add(path, false);
    }

    @EventListener
    private void onEvent(Events.DBResultRemoved event) {
        remove(event.result());
    }

    @EventListener
    private void onEvent(Events.Exit event) {
        // Each remove shrinks the list by one, so the loop ends; temporary result files are
        // deleted along the way.
        while (!results.isEmpty()) {
            remove(results.getFirst());
        }
    }

    @EventListener
    private void onEvent(Events.SimulatorSuccess event) {
        add(event.dbPath(), true);
    }

    @EventListener
    private void onEvent(Events.StateChanged event) {
        this.state = event.value();
    }

    private void remove(DBResult result) {
        assert results.contains(result);
        // Only temporary files are deleted; imported user files stay on disk.
        if (result.isTemporary()) {
            FS.delete(result.path());
        }
        results.remove(result);
    }

    /**
     * Only valid for temporary results. The chosen path gets the DB extension, and an existing
     * file there must be confirmed and deleted first. Then the file is renamed: on success the
     * result moves to the new path and its folder becomes the default DB directory, and a failed
     * rename is reported.
     */
    public void save(DBResult result) {
        assert result.isTemporary();
        var chooser = createSaveChooser();

        if (ui.showSaveDialog(chooser)) {
            File savePath = FileType.DB.fixExtension(chooser.getSelectedFile().toPath()).toFile();
            if (savePath.exists() && !deleteExistingFile(savePath)) {
                return;
            }
            if (result.path().toFile().renameTo(savePath)) {
                result.move(savePath.toPath());
                configuration.setDefaultDBDirectory(savePath.getParentFile().toPath());
            } else {
                ErrorConsumer.accept(RS.of("file.rename.error.title"), RS.of("file.rename.error.message"));
            }
        }
    }

    public DBFileManager(
            ApplicationEventPublisher publisher,
            Configuration configuration,
            TCNFileManager fileManager,
            Simulator simulator,
            UI ui) {
        this.publisher = publisher;
        this.configuration = configuration;
        this.fileManager = fileManager;
        this.simulator = simulator;
        this.ui = ui;
    }
}

/*
 * Guards clearing, loading, simulating and exiting behind the user's consent: when the last known
 * state reports unsaved edits, a confirm dialog runs first and may trigger a save. Loading first
 * validates the file through TCNData and offers a schema upgrade when one is needed. It then hands
 * the file to the model and publishes TCNFileLoaded. Saving writes through a temp file and
 * publishes TCNFileSaved. At startup the configured current file is reopened, or an empty model is
 * created if that fails.
 */
package com.talderex.base;

import com.talderex.common.FileType;
import com.talderex.model.Model;
import com.talderex.model.Network;
import com.talderex.ui.UIFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.EnumSet;
import java.util.function.IntSupplier;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.Order;

public final class TCNFileManager {

    private final ApplicationEventPublisher publisher;

    private final Configuration configuration;

    private final Model model;

    private final UI ui;

    /**
     * Replaced by each StateChanged event. Until the first one arrives, the default from
     * State.of() decides whether there are unsaved edits and whether the session is experimental.
     */
    private State state = State.of();

    private boolean canClear() {
        return !state.isModified() || confirmClear();
    }

    /**
     * Returns true when the caller may drop unsaved edits. YES saves and goes on only if the save
     * succeeds. CANCEL stops. NO, or any other result such as a closed dialog, goes on without
     * saving.
     */
    private boolean canDiscardModified(IntSupplier saveDialogSupplier) {
        if (!state.isModified()) {
            return true;
        }
        return switch (saveDialogSupplier.getAsInt()) {
            case JOptionPane.YES_OPTION -> save();
            case JOptionPane.CANCEL_OPTION -> false;
            default -> true;
        };
    }

    public boolean canExit() {
        return canDiscardModified(this::confirmSaveBeforeExit);
    }

    private boolean canLoad() {
        return canDiscardModified(this::confirmSaveBeforeLoad);
    }

    /**
     * Unlike exit or load, a simulation cannot go ahead with unsaved edits: the user must accept,
     * and the save must also succeed.
     */
    public boolean canSimulate() {
        if (!state.isModified()) {
            return true;
        }
        return confirmSaveBeforeSimulate() && save();
    }

    /**
     * Error statuses return whatever the error report returns. For UPGRADE_NEEDED the user is
     * asked, the schema is upgraded, and the file is checked again from the start, so the upgraded
     * file goes through the same validation. Declining or a failed upgrade yields false.
     */
    private boolean checkForLoad(Path tcnFile) {
        var data = TCNData.FileSystem.of(tcnFile, state.isExperimental());
        return switch (data.status()) {
            case NON_EXISTING_FILE, SYSTEM_ERROR, WRONG_EXTENSION, XML_MALFORMED, INVALID_XML, INVALID_XSD, INVALID_XSL -> showLoadError(data);
            case UPGRADE_NEEDED -> confirmUpgrade(tcnFile) && upgrade(data) && checkForLoad(tcnFile);
            default -> true;
        };
    }

    public void clear() {
        if (canClear()) {
            model.newModelUI();
            configuration.clearCurrentTCNFile();
            publisher.publishEvent(new Events.TCNFileCleared());
        }
    }

    private boolean confirmClear() {
        return ui.confirmYesNo(RS.of("file.new.modified.confirm.title"), RS.of("file.new.modified.confirm.message")) == JOptionPane.YES_OPTION;
    }

    private int confirmSaveBeforeExit() {
        return ui.confirmYesNoCancel(RS.of("file.exit.modified.confirm.title"), RS.of("file.save.modified.confirm.message"));
    }

    private int confirmSaveBeforeLoad() {
        return ui.confirmYesNoCancel(RS.of("file.load.modified.confirm.title"), RS.of("file.save.modified.confirm.message"));
    }

    private boolean confirmSaveBeforeSimulate() {
        return ui.confirmOkCancel(RS.of("file.simulate.modified.confirm.title"), RS.of("file.simulate.modified.confirm.message")) == JOptionPane.OK_OPTION;
    }

    private boolean confirmUpgrade(Path file) {
        return ui.confirmYesNo(RS.of("file.upgrade.confirm.title"), RS.of("file.upgrade.confirm.message", file)) == JOptionPane.YES_OPTION;
    }

    /**
     * The chooser opens in the configured default directory, filters for the TCN type and allows
     * only files, not directories.
     */
    private JFileChooser createFileChooser() {
        var fileChooser = new JFileChooser(configuration.defaultTCNDirectory().toString());
        fileChooser.setFileFilter(UIFactory.createFilter(RS.of("file.chooser.filter.tcn"), EnumSet.of(FileType.TCN)));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        return fileChooser;
    }

    @EventListener(ContextRefreshedEvent.class)
    @Order(2)
    private void init() {
        configuration.currentTCNFile().ifPresentOrElse(this::init, this::initEmpty);
    }

    private void init(Path tcnFile) {
        if (checkForLoad(tcnFile) && model.loadUI(tcnFile)) {
            publisher.publishEvent(new Events.TCNFileLoaded(tcnFile));
        } else {
            initEmpty();
        }
    }

    /**
     * Unlike clear(), asks nothing. It is used at startup when there is no remembered file or that
     * file cannot be opened, and it also clears the remembered file.
     */
    private void initEmpty() {
        configuration.clearCurrentTCNFile();
        model.newModelUI();
        publisher.publishEvent(new Events.TCNFileCleared());
    }

    public void load() {
        if (canLoad()) {
            var chooser = createFileChooser();
            if (ui.showOpenDialog(chooser)) {
                loadOrRestore(chooser.getSelectedFile().toPath());
            }
        }
    }

    /**
     * Skips the unsaved-edit prompt, so callers such as load() and loadRecent() ask through
     * canLoad() first.
     */
    public boolean load(Path tcnFile) {
        if (!checkForLoad(tcnFile)) {
            return false;
        }
        if (model.loadUI(tcnFile)) {
            publisher.publishEvent(new Events.TCNFileLoaded(tcnFile));
            return true;
        }
        return false;
    }

    /**
     * If the new file fails, the previously current file is loaded again. Only when that also
     * fails, or there was none, is the model cleared.
     */
    private void loadOrRestore(Path newFile) {
        var oldFile = configuration.currentTCNFile();
        if (!load(newFile) && !oldFile.map(this::load).orElse(false)) {
            clear();
        }
    }

    public void loadRecent(Path recentTCNFile) {
        if (canLoad()) {
            loadOrRestore(recentTCNFile);
        }
    }

    @EventListener
    private void onEvent(Events.StateChanged event) {
        state = event.value();
    }

    /**
     * In an experimental session nothing is written and true is returned. Otherwise the current
     * file is overwritten or, when there is none, the user picks a path through saveAs().
     */
    public boolean save() {
        return state.isExperimental() || configuration.currentTCNFile().map(this::save).orElseGet(this::saveAs);
    }

    /**
     * Writes the network to a fresh temp file first and only then moves it over the target, so a
     * failed write leaves the existing target untouched. Returns false if the write fails or the
     * move throws; a thrown move is reported through ErrorConsumer. The busy cursor is closed on
     * every exit from the try block.
     */
    private boolean save(Path tcnFile) {
        try (var _ = ui.createBusyCursor()) {
            var tcnTempPath = TCNFileSystem.tempTCNFile();
            if (Network.save(tcnTempPath)) {
                try {
                    Files.move(tcnTempPath, tcnFile, StandardCopyOption.REPLACE_EXISTING);
                    publisher.publishEvent(new Events.TCNFileSaved(tcnFile));
                    return true;
                } catch (Throwable t) {
                    ErrorConsumer.accept(t);
                }
            }
        }
        return false;
    }

    public boolean saveAs() {
        var chooser = createFileChooser();
        if (ui.showSaveDialog(chooser)) {
            return save(FileType.TCN.fixExtension(chooser.getSelectedFile().toPath()));
        }
        return false;
    }

    // static methods

    private static boolean showLoadError(TCNData data) {
        return ErrorConsumer.accept(RS.to("file.load.error.title"), data.message());
    }

    private static boolean showUpgradeError(TCNData.UpgradeError error) {
        return ErrorConsumer.accept(RS.of("file.upgrade.error.title"), RS.of(error));
    }

    /**
     * upgradeSchema yields an error only on failure. An empty result means success and gives true;
     * otherwise the error is shown and the report's result is returned.
     */
    private static boolean upgrade(TCNData.FileSystem data) {
        return data.upgradeSchema().map(TCNFileManager::showUpgradeError).orElse(true);
    }

    // constructors

    public TCNFileManager(ApplicationEventPublisher publisher, Configuration configuration, Model model, UI ui) {
        this.publisher = publisher;
        this.configuration = configuration;
        this.model = model;
        this.ui = ui;
    }

}

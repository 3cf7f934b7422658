/*
 * Provides the File-menu actions, covering new, load, load recent, the DB-file load variants,
 * save, save as, preferences and exit, by forwarding to TCNFileManager, DBFileManager, the
 * preferences dialog or the Spring event publisher. As a Spring @Configuration class it receives
 * its collaborators through the constructor; the methods marked @Bean register their action as a
 * bean, while the others build a fresh action per call, for example one per recent-file entry.
 * Several actions carry @EventListener methods for Events.StateChanged that enable or disable them
 * depending on whether a simulation is running or experimental mode is on.
 */
package com.talderex.app.action;

import com.talderex.app.ConfigurationDialog;
import com.talderex.base.DBFileManager;
import com.talderex.base.Events;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.base.TCNFileManager;
import com.talderex.base.UI;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.EventListener;

/**
 * Factory for exposing {@link BaseAction}s related to the file system.
 */
@Configuration
public class FileActionFactory {

    /**
     * Used only by ExitAction, to announce the exit before the process ends.
     */
    private final ApplicationEventPublisher publisher;
    private final com.talderex.base.Configuration configuration;
    private final DBFileManager dbFileManager;
    private final TCNFileManager tcnFileManager;
    private final UI ui;

    public BaseAction configurationAction() {
        return new ConfigurationAction(configuration, ui);
    }

    public BaseAction exitAction() {
        return new ExitAction(tcnFileManager, publisher);
    }

    /**
     * Registered as a bean so its Events.StateChanged listener can be wired up by Spring.
     */
    @Bean
    public BaseAction loadAction() {
        return new LoadAction(tcnFileManager);
    }

    /**
     * Not a bean: one action per recent path, labelled with the path itself.
     */
    public BaseAction loadRecentAction(Path path) {
        return new LoadRecentAction(tcnFileManager, path);
    }

    @Bean
    public BaseAction loadDBAction() {
        return new LoadDBAction(dbFileManager);
    }

    public BaseAction loadRecentDBAction(Path path) {
        return new LoadRecentDBAction(dbFileManager, path);
    }

    @Bean
    public BaseAction newAction() {
        return new NewAction(tcnFileManager);
    }

    @Bean
    public BaseAction saveAction() {
        return new SaveAction(tcnFileManager);
    }

    @Bean
    public BaseAction saveAsAction() {
        return new SaveAsAction(tcnFileManager);
    }

    public FileActionFactory(
            ApplicationEventPublisher publisher,
            com.talderex.base.Configuration configuration,
            DBFileManager dbFileManager,
            TCNFileManager tcnFileManager,
            UI ui
    ) {
        this.publisher = publisher;
        this.configuration = configuration;
        this.dbFileManager = dbFileManager;
        this.tcnFileManager = tcnFileManager;
        this.ui = ui;
    }

    private static final class ExitAction extends BaseAction {

        private static final long serialVersionUID = -1193454514428075338L;

        private final TCNFileManager tcnFileManager;

        private final ApplicationEventPublisher publisher;

        private ExitAction(TCNFileManager tcnFileManager, ApplicationEventPublisher publisher) {
            // Only a text label; no icon and no tooltip.
            super(ActionResource.of(RS.of("menu.file.exit.text"), null, null));
            this.tcnFileManager = tcnFileManager;
            this.publisher = publisher;
        }

        @Override
        protected void performAction() {
            // canExit acts as a gate; when it returns false nothing happens and the application
            // keeps running.
            if (tcnFileManager.canExit()) {
                // The Exit event is published first because System.exit(0) ends the process, after
                // which no further code here runs.
                publisher.publishEvent(new Events.Exit());
                System.exit(0);
            }
        }

    }

    private static final class NewAction extends BaseAction {

        private static final long serialVersionUID = 2232912816701457973L;

        private final TCNFileManager tcnFileManager;

        private NewAction(TCNFileManager tcnFileManager) {
            super(ActionResource.of(RS.of("menu.file.new.text"), RI.of("svg18.new"), null));
            this.tcnFileManager = tcnFileManager;
            setAcceleratorKey(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK);
        }

        /**
         * Enabled state follows the application state: disabled while simulating, enabled
         * otherwise.
         */
        @EventListener
        private void onEvent(Events.StateChanged event) {
            setEnabled(!event.isSimulating());
        }

        @Override
        protected void performAction() {
            tcnFileManager.clear();
        }

    }

    /**
     * Opens a file through TCNFileManager; Ctrl+O is its accelerator.
     */
    private static final class LoadAction extends BaseAction {

        private static final long serialVersionUID = -4072848443302549094L;

        private final TCNFileManager tcnFileManager;

        private LoadAction(TCNFileManager tcnFileManager) {
            super(ActionResource.of(RS.of("menu.file.load.text"), RI.of("svg18.load"), null));
            this.tcnFileManager = tcnFileManager;
            setAcceleratorKey(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK);
        }

        @EventListener
        private void onEvent(Events.StateChanged event) {
            setEnabled(!event.isSimulating());
        }

        @Override
        protected void performAction() {
            tcnFileManager.load();
        }

    }

    private static final class LoadRecentAction extends BaseAction {

        private static final long serialVersionUID = -8802362880032615959L;

        private final TCNFileManager tcnFileManager;
        private final Path path;

        private LoadRecentAction(TCNFileManager tcnFileManager, Path path) {
            // The label is the path's string form, so the menu entry shows the file location.
            super(path.toString());
            this.tcnFileManager = tcnFileManager;
            this.path = path;
        }

        @Override
        protected void performAction() {
            tcnFileManager.loadRecent(path);
        }

    }

    /**
     * Shares its text, icon and Ctrl+O accelerator with LoadAction but loads through
     * DBFileManager.
     */
    private static final class LoadDBAction extends BaseAction {

        private static final long serialVersionUID = -676537457415078030L;

        private final DBFileManager dbFileManager;

        private LoadDBAction(DBFileManager dbFileManager) {
            super(ActionResource.of(RS.of("menu.file.load.text"), RI.of("svg18.load"), null));
            this.dbFileManager = dbFileManager;
            setAcceleratorKey(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK);
        }

        @EventListener
        private void onEvent(Events.StateChanged event) {
            setEnabled(!event.isSimulating());
        }

        @Override
        protected void performAction() {
            dbFileManager.load();
        }

    }

    private static final class LoadRecentDBAction extends BaseAction {

        private static final long serialVersionUID = -3319650239814571270L;

        private final DBFileManager dbFileManager;
        private final Path path;

        private LoadRecentDBAction(DBFileManager dbFileManager, Path path) {
            super(path.toString());
            this.dbFileManager = dbFileManager;
            this.path = path;
        }

        @Override
        protected void performAction() {
            dbFileManager.loadRecent(path);
        }

    }

    private static final class ConfigurationAction extends BaseAction {

        private static final long serialVersionUID = -2761184506834111501L;

        private final com.talderex.base.Configuration configuration;
        private final UI ui;

        private ConfigurationAction(com.talderex.base.Configuration configuration, UI ui) {
            super(ActionResource.of(RS.of("menu.file.preferences.text"), RI.of("svg18.preferences"), null));
            this.configuration = configuration;
            this.ui = ui;
        }

        @Override
        protected void performAction() {
            // The dialog is parented to the main frame from UI and edits the injected
            // configuration.
            ConfigurationDialog.display(ui.frame(), configuration);
        }

    }

    private static final class SaveAction extends BaseAction {

        private static final long serialVersionUID = -4429440848807158960L;

        private final TCNFileManager tcnFileManager;

        private SaveAction(TCNFileManager tcnFileManager) {
            super(ActionResource.of(RS.of("menu.file.save.text"), RI.of("svg18.save"), null));
            this.tcnFileManager = tcnFileManager;
            setAcceleratorKey(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
        }

        @EventListener
        private void onEvent(Events.StateChanged event) {
            // Stricter than load or new: saving also requires experimental mode to be off. With
            // experimental true and simulating false, Save is disabled while Load stays enabled.
            setEnabled(!event.isExperimental() && !event.isSimulating());
        }

        @Override
        protected void performAction() {
            tcnFileManager.save();
        }

    }

    private static final class SaveAsAction extends BaseAction {

        private static final long serialVersionUID = -5740605097714298967L;

        private final TCNFileManager tcnFileManager;

        private SaveAsAction(TCNFileManager tcnFileManager) {
            super(ActionResource.of(RS.of("menu.file.save_as.text"), RI.of("svg18.save"), null));
            this.tcnFileManager = tcnFileManager;
            // A mnemonic instead of an accelerator, since Ctrl+S is already taken by SaveAction.
            putValue(MNEMONIC_KEY, KeyEvent.VK_A); // Save As...
        }

        @EventListener
        private void onEvent(Events.StateChanged event) {
            setEnabled(!event.isExperimental() && !event.isSimulating());
        }

        @Override
        protected void performAction() {
            // saveAs is delegated entirely to TCNFileManager, like save.
            tcnFileManager.saveAs();
        }

    }

}

/*
 * Provides the Help and developer menu actions: the about dialog, a model dump, an
 * experimental-mode toggle, and three actions that open local documentation files in the desktop
 * browser. The instance methods need the injected publisher, UI or Model, while the browse actions
 * depend on nothing injected and so come from static methods. Local files go through BrowseAction,
 * which converts the path to a URI once and passes any failure to ErrorConsumer rather than
 * letting it escape the action.
 */
package com.talderex.app.action;

import com.talderex.app.AboutDialog;
import com.talderex.base.ErrorConsumer;
import com.talderex.base.Events;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.base.TCNFileSystem;
import com.talderex.base.UI;
import com.talderex.model.Model;

import java.awt.Desktop;
import java.net.URI;
import java.nio.file.Path;

import org.springframework.context.ApplicationEventPublisher;

/**
 * Factory for exposing {@link BaseAction}s related to the help system.
 */
public final class HelpActionFactory {

    private final ApplicationEventPublisher publisher;
    private final UI ui;
    private final Model model;

    public BaseAction aboutAction() {
        return new AboutAction(ui);
    }

    public BaseAction dumpModelAction() {
        return new DumpModelAction(model);
    }

    public BaseAction experimentalAction() {
        return new ExperimentalAction(publisher);
    }

    /**
     * Static because the browse actions rely only on TCNFileSystem paths, not on any injected
     * state.
     */
    public static BaseAction showManualAction() {
        return new ShowManualAction();
    }

    public static BaseAction showNewsAction() {
        return new ShowNewsAction();
    }

    public static BaseAction showThirdpartyAction() {
        return new ShowThirdpartyAction();
    }

    public HelpActionFactory(
            ApplicationEventPublisher publisher,
            UI ui,
            Model model
    ) {
        this.publisher = publisher;
        this.ui = ui;
        this.model = model;
    }

    /**
     * Shared base for the documentation actions; subclasses supply only the resource and the file
     * path, and the final performAction keeps the open-and-report behaviour identical for all of
     * them.
     */
    private static abstract class BrowseAction extends BaseAction {

        private static final long serialVersionUID = -3236619493971765104L;

        private final URI uri;

        private BrowseAction(ActionResource actionResource, Path indexFilePath) {
            super(actionResource);
            // The URI is computed once at construction, so the path from TCNFileSystem is resolved
            // when the action is created, not on each click.
            uri = indexFilePath.toUri();
        }

        @Override
        protected final void performAction() {
            // Any Throwable, such as the UnsupportedOperationException Desktop throws when
            // browsing is not supported, is passed to ErrorConsumer instead of propagating out of
            // the action.
            try {
                Desktop.getDesktop().browse(uri);
            } catch (Throwable t) {
                ErrorConsumer.accept(t);
            }
        }

    }

    private static final class AboutAction extends BaseAction {

        private static final long serialVersionUID = 1015908050903235209L;

        private final UI ui;

        private AboutAction(UI ui) {
            super(ActionResource.of(RS.of("menu.help.about.text"), RI.of("image16x16.tcn"), null));
            this.ui = ui;
        }

        @Override
        protected void performAction() {
            AboutDialog.display(ui.frame());
        }

    }

    private static final class DumpModelAction extends BaseAction {

        private static final long serialVersionUID = 7220459483800102739L;

        private final Model model;

        private DumpModelAction(Model model) {
            super(ActionResource.of(RS.of("menu.developer.dump.text"), null, null));
            this.model = model;
        }

        @Override
        protected void performAction() {
            model.dump();
        }

    }

    private static final class ExperimentalAction extends BaseAction {

        private static final long serialVersionUID = -833007197137689171L;

        private final ApplicationEventPublisher publisher;

        /**
         * Starts false, so the first click switches experimental mode on.
         */
        private boolean isExperimental;

        private ExperimentalAction(ApplicationEventPublisher publisher) {
            super(ActionResource.of(RS.of("menu.developer.experimental.text"), null, null));
            this.publisher = publisher;
        }

        @Override
        protected void performAction() {
            // Flip, mirror, announce: the flag is inverted, the menu check state is set to match,
            // and the new value is published, e.g. false becomes true and
            // SetStateIsExperimental(true) goes out.
            isExperimental = !isExperimental;
            setSelected(isExperimental);
            publisher.publishEvent(new Events.SetStateIsExperimental(isExperimental));
        }

    }

    private static final class ShowManualAction extends BrowseAction {

        private static final long serialVersionUID = 4617500471965422186L;

        private ShowManualAction() {
            super(
                    ActionResource.of(RS.of("menu.help.manual.text"), RI.of("svg18.browse"), null),
                    TCNFileSystem.docsManual()
            );
        }

    }

    private static final class ShowNewsAction extends BrowseAction {

        private static final long serialVersionUID = 2286190831738164229L;

        private ShowNewsAction() {
            super(
                    ActionResource.of(RS.of("menu.help.news.text"), RI.of("svg18.browse"), null),
                    TCNFileSystem.docsNews()
            );
        }

    }

    private static final class ShowThirdpartyAction extends BrowseAction {

        private static final long serialVersionUID = -8543068688534870535L;

        private ShowThirdpartyAction() {
            super(
                    ActionResource.of(RS.of("menu.help.thirdparty.text"), RI.of("svg18.browse"), null),
                    TCNFileSystem.docsLicense()
            );
        }

    }

}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view;

import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.command.TSSetAttributeCommand;
import com.ralrotro.model.events.TSModelEventManager;
import com.ralrotro.model.schema.TSAttributeType;
import com.ralrotro.model.schema.TSModelElementType;
import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.model.selection.TSModelSelection;
import com.ralrotro.model.selection.events.TSModelSelectionChangeListener;
import com.ralrotro.platform.TSApplicationContext;
import com.ralrotro.project.TSModule;
import com.ralrotro.util.converter.shared.TSConverterManager;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.behavior.TSViewBehavior;
import com.ralrotro.view.events.TSViewUpdateEvent;
import com.ralrotro.view.inspector.TSNullValue;
import com.ralrotro.view.manager.TSModelViewManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.context.ApplicationContext;

import reactor.core.Disposable;

/**
 * The state and life cycle shared by all model views: the definition, the model, the user agent
 * and the view behavior. The platform subclasses build the widgets.
 * <p>
 * Life cycle: construct, {@link #init()}, any number of {@link #updateView()}, {@link #close()}.
 * An update runs {@link #onPreInternalUpdateView()}, {@link #internalUpdateViewUnlocked()} and
 * {@link #onPostInternalUpdateView()} while holding the model's lock. The view follows the model's
 * change events and the model selection once a model is set.
 */
public class TSAbstractModelView implements TSModelView {

    public TSAbstractModelView(TSModelViewDefinition definition, TSModel model, TSUserAgent userAgent) {
        this.viewDefinition = definition;
        this.userAgent = userAgent;
        this.model = model;
        TSModelViewManager.getInstance().addView(this);
        if (model != null) {
            startListeningToModel();
        }
    }

    /**
     * Initializes the view, registers its listeners and adds the toolbars of its behavior.
     */
    public void init() {
        initializeViewPreferences();
        registerListeners();
        initialized = true;
        addToolbarsToView();
    }

    /** Hook for applying the preferences of the definition. */
    protected void initializeViewPreferences() {
    }

    /** Hook for listeners that subclasses register in init and remove in close. */
    protected void registerListeners() {
    }

    protected void unregisterListeners() {
    }

    public void close() {
        if (closed) {
            return;
        }
        stopListeningToModel();
        if (initialized) {
            unregisterListeners();
        }
        TSModelViewManager.getInstance().removeView(this);
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public TSModel getModel() {
        return model;
    }

    /**
     * Sets the model; the view then follows its change events and selection. An initialized view
     * is updated at once, so that it shows what the model already holds.
     */
    public void setModel(TSModel model) {
        stopListeningToModel();
        this.model = model;
        if (model != null) {
            startListeningToModel();
            if (initialized) {
                TSModelViewManager.getInstance().updateView(this, false);
            }
        }
    }

    public TSModelViewDefinition getViewDefinition() {
        return viewDefinition;
    }

    public TSModule getModule() {
        return viewDefinition != null ? viewDefinition.getModule() : null;
    }

    public TSUserAgent getUserAgent() {
        return userAgent;
    }

    public TSViewBehavior getViewBehavior() {
        return viewBehavior;
    }

    public void setViewBehavior(TSViewBehavior viewBehavior) {
        this.viewBehavior = viewBehavior;
    }

    public ApplicationContext getApplicationContext() {
        return TSApplicationContext.getApplicationContext();
    }

    public TSModelEventManager getEventManager() {
        return model != null ? model.getEventManager() : null;
    }

    public TSModelSelection getModelSelection() {
        return model != null ? model.getModelSelection() : null;
    }

    /**
     * Returns the objects selected in the model selection; views with their own selection
     * override this.
     */
    public List<TSAttributedObject> getSelectedAttributedObjects() {
        TSModelSelection selection = getModelSelection();
        if (selection == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(selection.getSelectedAttributedObjects());
    }

    /**
     * Adds the object to the model selection on behalf of this view.
     */
    public void selectViewObject(TSAttributedObject attributedObject) {
        if (getModelSelection() != null && attributedObject != null) {
            getModelSelection().incrementSelection(attributedObject, Collections.emptySet(), false,
                !isDisableDeselectAllInFiredEvents(), this);
        }
    }

    /**
     * Removes the objects selected through this view from the model selection.
     */
    public void clearSelection() {
        if (getModelSelection() != null) {
            for (TSAttributedObject object : getSelectedAttributedObjects()) {
                getModelSelection().decrementSelection(object, Collections.emptySet(), false, false, this);
            }
        }
    }

    /**
     * Returns a command that sets the attribute of the object to the new value: an editor's
     * TSNullValue clears it, and a value of another class than the schema gives the attribute
     * (e.g. the Long of a number editor for an Integer attribute, text, or a colour editor's text
     * for a colour) is converted to it. A value that can't be converted, such as text for an image,
     * throws a TSConverterException, which the editing views show as a message.
     */
    public TSCommand getSetValueCommand(Object newValue, TSAttributedObject attributedObject, String attributeName) {
        if (newValue instanceof TSNullValue) {
            newValue = null;
        }
        Class<?> valueClass = valueClass(attributedObject, attributeName);
        if (newValue != null && valueClass != null && !valueClass.isInstance(newValue)) {
            newValue = TSConverterManager.convert(newValue, valueClass);
        }
        TSGroupCommand command = new TSGroupCommand();
        command.add(new TSSetAttributeCommand(attributedObject, attributeName, newValue));
        return command;
    }

    /** The value class of the attribute in the model's schema, or null. */
    private Class<?> valueClass(TSAttributedObject attributedObject, String attributeName) {
        TSSchema schema = model != null ? model.getSchema() : null;
        TSModelElementType type = schema != null && attributedObject instanceof TSModelElement element
            ? schema.getModelElementType(element.getTypeName()) : null;
        TSAttributeType attributeType = type != null ? type.getAttributeType(attributeName) : null;
        return attributeType != null ? attributeType.getAttributeValueClass() : null;
    }

    /** Ends any edit in progress; views without editors have nothing to do. */
    public void stopEditing() {
    }

    /** Receives the actions of the view's components; the base view has none. */
    public void actionPerformed(ActionEvent event) {
    }

    /** The widget views add their toolbars to their component; the base view has no component. */
    public void addToolbarsToView() {
    }

    public void removeToolbarsFromView() {
    }

    /**
     * Brings the view up to date with the model.
     */
    public void updateView() {
        runUpdate(null);
    }

    /**
     * Brings the view up to date after a change of the given element.
     */
    public void updateView(TSModelElement element) {
        runUpdate(element);
    }

    private void runUpdate(TSModelElement element) {
        if (closed) {
            return;
        }
        Object lock = model != null ? model : this;
        synchronized (lock) {
            viewUpdatePending = true;
            onViewUpdateStatusChange(true);
            try {
                onPreInternalUpdateView();
                if (element == null) {
                    internalUpdateViewUnlocked();
                } else {
                    internalUpdateViewUnlocked(element);
                }
                onPostInternalUpdateView();
            } finally {
                viewUpdatePending = false;
                onViewUpdateStatusChange(false);
            }
        }
        if (getEventManager() != null) {
            getEventManager().fireViewUpdateEvent(this, new TSViewUpdateEvent());
        }
    }

    /** Rebuilds the contents of the view; called with the model locked. */
    public void internalUpdateViewUnlocked() {
    }

    public void internalUpdateViewUnlocked(TSModelElement element) {
        internalUpdateViewUnlocked();
    }

    protected void onPreInternalUpdateView() {
    }

    protected void onPostInternalUpdateView() {
    }

    /** Called with true when an update starts and with false when it ends. */
    protected void onViewUpdateStatusChange(boolean beingUpdated) {
    }

    protected void onPreModelLockedEvent() {
    }

    protected void onPostModelLockedEvent() {
    }

    /** True while an update of this view runs. */
    public boolean isViewUpdatePending() {
        return viewUpdatePending;
    }

    public boolean isPerformDelayedGlobalUpdate() {
        return performDelayedGlobalUpdate;
    }

    /** Marks an update that was skipped (e.g. while hidden) and must run later. */
    public void setPerformDelayedGlobalUpdate(boolean performDelayedGlobalUpdate) {
        this.performDelayedGlobalUpdate = performDelayedGlobalUpdate;
    }

    public boolean isDisableDeselectAllInFiredEvents() {
        return disableDeselectAllInFiredEvents;
    }

    /** While set, the selection changes this view fires do not ask other views to deselect all. */
    public void setDisableDeselectAllInFiredEvents(boolean disable) {
        this.disableDeselectAllInFiredEvents = disable;
    }

    /**
     * Returns the listener that receives the changes of the model selection, or null when the
     * view does not follow the selection.
     */
    protected TSModelSelectionChangeListener createSelectionChangeListener() {
        return null;
    }

    private void startListeningToModel() {
        modelChangeDisposable = model.getEventManager().getModelChangeEventFlux(model)
            .subscribe(event -> TSModelViewManager.getInstance().updateView(this, false));
        TSModelSelectionChangeListener listener = createSelectionChangeListener();
        if (listener != null && getModelSelection() != null) {
            selectionChangeDisposable = getModelSelection().getSelectionChangeEventFlux(model)
                .subscribe(listener::selectionChanged);
        }
    }

    private void stopListeningToModel() {
        if (modelChangeDisposable != null) {
            modelChangeDisposable.dispose();
            modelChangeDisposable = null;
        }
        if (selectionChangeDisposable != null) {
            selectionChangeDisposable.dispose();
            selectionChangeDisposable = null;
        }
    }

    private final TSModelViewDefinition viewDefinition;
    private final TSUserAgent userAgent;
    private TSModel model;
    private TSViewBehavior viewBehavior;
    private boolean initialized;
    private boolean closed;
    private boolean viewUpdatePending;
    private boolean performDelayedGlobalUpdate;
    private boolean disableDeselectAllInFiredEvents;
    private Disposable modelChangeDisposable;
    private Disposable selectionChangeDisposable;
}

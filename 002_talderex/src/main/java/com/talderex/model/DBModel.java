/*
 * Wraps a TSModel behind operations that load, create, clear, undo, redo and transmit commands,
 * and announces changes as Spring application events. The constructor builds an empty
 * TSDefaultModel and a DBStorage over its index. Spring's afterPropertiesSet then lets the project
 * schema initialize that model, which has to happen before elements are created. Each command path
 * reports failures to ErrorConsumer instead of throwing, and publishes ModelHistoryChanged only
 * after the command manager returned normally.
 */
package com.talderex.model;

import com.talderex.base.ErrorConsumer;
import com.talderex.base.Events;
import com.talderex.base.Project;
import com.talderex.model.attribute.OID;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSCommandManager;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.TSModelNotification;
import com.ralrotro.model.command.TSInsertModelElementCommand;
import com.ralrotro.model.defaultmodel.TSDefaultModel;
import com.ralrotro.model.events.TSModelEventManager;
import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.view.TSAbstractModelView;

import java.util.Collection;
import java.util.Optional;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationEventPublisher;

public final class DBModel implements InitializingBean {

    private static final long LOAD_EVENT_TYPE = 0x140;

    private final ApplicationEventPublisher publisher;
    private final TSModel model;
    private final TSSchema schema;
    private final DBStorage storage;

    public DBModel(final ApplicationEventPublisher publisher, final Project project) {
        this.publisher = publisher;
        this.model = new TSDefaultModel();
        this.schema = project.schema();
        this.storage = new DBStorage(model.getModelIndex());
    }

    @Override
    public void afterPropertiesSet() {
        schema.initModel(model);
    }

    private boolean canRedo() {
        return commandManager().canRedo();
    }

    private boolean canUndo() {
        return commandManager().canUndo();
    }

    void clear() {
        model.removeAllElements();
        publisher.publishEvent(new Events.ModelCleared());
    }

    private TSCommandManager commandManager() {
        return model.getCommandManager();
    }

    /**
     * The OID is written before the assertion, so the uniqueness check sees the element with its
     * final identifier.
     */
    DBElement createElement(final TypeInfo<?> ti, final OID oid) {
        final TSModelElement _newTSElement = model.newModelElement(ti.type().tsName());
        schema.initModelElement(_newTSElement);
        final DBElement _newDBElement = new DBElement(ti, _newTSElement);
        _newDBElement.toWriter().set(oid);
        assert schema.isUniqueIdentifiers(_newTSElement, model);
        return _newDBElement;
    }

    /**
     * All inserts go out as one group command. The undo history is then cleared, so the load
     * itself is not an undoable step.
     */
    void load(final Iterable<DBElement> someDBElements) {
        final TSGroupCommand _command = new TSGroupCommand(false);
        someDBElements.forEach(some -> _command.add(new TSInsertModelElementCommand(some.to(), model)));
        final TSCommandManager _manager = model.getCommandManager();
        _manager.transmit(_command);
        _manager.clearUndoHistory();
    }

    /**
     * Precondition: a non-empty collection. Events are muted during the bulk insert, and the old
     * firing state is restored before one change event with LOAD_EVENT_TYPE is fired, so listeners
     * get one notification rather than one per element. On failure the error goes to ErrorConsumer
     * and false is returned; history and ModelChanged events are published only on success.
     */
    boolean loadUI(final Collection<DBElement> someDBElements) {
        assert !someDBElements.isEmpty();
        // A missing event manager throws NoSuchElementException here, before the try, so it
        // reaches the caller instead of ErrorConsumer.
        final TSModelEventManager _eventManager = (TSModelEventManager) Optional.ofNullable(model.getEventManager()).orElseThrow();
        final boolean _oldIsFiringEvents = _eventManager.isFiringEvents();
        _eventManager.setFireEvents(false);
        var _isOK = false;
        try {
            load(someDBElements);
            _eventManager.setFireEvents(_oldIsFiringEvents);
            TSModelNotification.fireModelChangeEvent(model, LOAD_EVENT_TYPE);
            _isOK = true;
            return true;
        } catch (final Throwable some) {
            ErrorConsumer.accept(some);
            return false;
        } finally {
            _eventManager.setFireEvents(_oldIsFiringEvents);
            if (_isOK) {
                publishModelHistoryChangedEvent();
                publisher.publishEvent(new Events.ModelChanged());
            }
        }
    }

    private void publishModelHistoryChangedEvent() {
        // Method references let receivers read the redo/undo state when they query it, rather than
        // a snapshot.
        publisher.publishEvent(new Events.ModelHistoryChanged(this::canRedo, this::canUndo));
    }

    void redo() {
        try {
            commandManager().redo();
            publishModelHistoryChangedEvent();
        } catch (final Throwable some) {
            ErrorConsumer.accept(some);
        }
    }

    public void setModel(final TSAbstractModelView someView) {
        someView.setModel(model);
    }

    TSModel to() {
        return model;
    }

    /**
     * As in redo and undo, a failing command is reported and swallowed, and no history event
     * follows it.
     */
    void transmit(final TSCommandInterface command) {
        try {
            commandManager().transmit(command);
            publishModelHistoryChangedEvent();
        } catch (final Throwable some) {
            ErrorConsumer.accept(some);
        }
    }

    public void undo() {
        try {
            commandManager().undo();
            publishModelHistoryChangedEvent();
        } catch (final Throwable some) {
            ErrorConsumer.accept(some);
        }
    }

    final DBStorage storage() {
        return storage;
    }
}

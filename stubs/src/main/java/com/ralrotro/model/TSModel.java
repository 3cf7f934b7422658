// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model;

import com.ralrotro.interactive.command.TSCommandManager;
import com.ralrotro.model.events.TSModelChangeEvent;
import com.ralrotro.model.events.TSModelChangeEventData;
import com.ralrotro.model.events.TSModelEventManager;
import com.ralrotro.model.index.TSModelIndex;
import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.model.selection.TSModelSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A data model: its own attributes plus the inserted model elements, in insertion order. Every
 * insert, removal and attribute change fires a model change event through the event manager.
 */
public class TSModel extends TSModelAttributedObject {

    private final Set<TSModelElement> elements = new LinkedHashSet<>();
    private final Map<String, Set<TSModelElement>> elementsByType = new LinkedHashMap<>();
    private final TSModelEventManager eventManager = new TSModelEventManager();
    private final TSCommandManager commandManager = new TSCommandManager(eventManager);
    private final TSModelIndex modelIndex = new TSModelIndex(this);
    private final TSModelSelection modelSelection = new TSModelSelection(eventManager);
    private TSSchema schema;

    /** Creates an element of the type for this model without inserting it. */
    public TSModelElement newModelElement(String typeName) {
        return new TSModelElement(this, typeName);
    }

    /** Inserts the element; an element already in the model is left alone. */
    public void addElement(TSModelElement element) {
        if (elements.add(element)) {
            elementsByType.computeIfAbsent(element.getTypeName(), t -> new LinkedHashSet<>()).add(element);
            modelIndex.elementsChanged(element.getTypeName());
            fire(TSModelChangeEventData.ELEMENT_INSERTED, element, null, null);
        }
    }

    public void removeElement(TSModelElement element) {
        if (elements.remove(element)) {
            Set<TSModelElement> typed = elementsByType.get(element.getTypeName());
            if (typed != null) {
                typed.remove(element);
            }
            modelIndex.elementsChanged(element.getTypeName());
            modelSelection.deselect(element);
            fire(TSModelChangeEventData.ELEMENT_REMOVED, element, null, null);
        }
    }

    public void removeAllElements() {
        if (!elements.isEmpty()) {
            List<TSModelElement> removed = new ArrayList<>(elements);
            elements.clear();
            elementsByType.clear();
            modelIndex.clearIndexSet();
            removed.forEach(modelSelection::deselect);
            fire(TSModelChangeEventData.ELEMENT_REMOVED, this, removed, null);
        }
    }

    public boolean containsElement(TSModelElement element) {
        return elements.contains(element);
    }

    /** A copy of the elements in insertion order. */
    public List<TSModelElement> getModelElements() {
        return new ArrayList<>(elements);
    }

    /** A copy of the elements of the type, in insertion order. */
    public List<TSModelElement> getModelElements(String typeName) {
        Set<TSModelElement> typed = elementsByType.get(typeName);
        return typed == null ? Collections.emptyList() : new ArrayList<>(typed);
    }

    public int getNumberOfModelElements() {
        return elements.size();
    }

    @Override
    public void setAttribute(String name, Object value) {
        Object oldValue = getAttributeValue(name);
        super.setAttribute(name, value);
        fire(TSModelChangeEventData.ATTRIBUTE_CHANGED, this, oldValue, value);
    }

    /** Fires a model change event (if the event manager fires events). */
    void fire(long type, Object source, Object oldValue, Object newValue) {
        eventManager.fireModelChangeEvent(
            new TSModelChangeEvent(new TSModelChangeEventData(type, source, oldValue, newValue)));
    }

    /** The schema that initialised the model (TSSchema.initModel), or null. */
    public TSSchema getSchema() {
        return schema;
    }

    public void setSchema(TSSchema schema) {
        this.schema = schema;
    }

    public TSModelEventManager getEventManager() {
        return eventManager;
    }

    public TSCommandManager getCommandManager() {
        return commandManager;
    }

    public TSModelIndex getModelIndex() {
        return modelIndex;
    }

    public TSModelSelection getModelSelection() {
        return modelSelection;
    }
}

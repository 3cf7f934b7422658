// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.selection;

import com.ralrotro.graph.events.TSEventManager;
import com.ralrotro.model.TSModel;
import com.ralrotro.model.selection.events.TSModelSelectionChangeEvent;
import com.ralrotro.model.selection.events.TSModelSelectionChangeEventData;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.TSModelView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import reactor.core.publisher.Flux;

/**
 * The selected objects of a model, each with the tags under which it is selected (an object may
 * be selected with no tag). Changes fire TSModelSelectionChangeEvents through the model's event
 * manager; this selection can turn its own firing off and coalesce its events.
 */
public class TSModelSelection {

    private final TSEventManager eventManager;
    private final Map<TSAttributedObject, Set<String>> selected = new LinkedHashMap<>();
    private final List<TSModelSelectionChangeEvent> heldEvents = new ArrayList<>();
    private boolean fireEvents = true;
    private boolean coalesce;
    private boolean coalescingPreservesOrder;

    public TSModelSelection(TSEventManager eventManager) {
        this.eventManager = eventManager;
    }

    /** Selects the object under the tags; fires an event if the selection changed. */
    public void incrementSelection(TSAttributedObject object, Collection<String> tags, boolean modifierKeyPressed,
                                   boolean deselectAll, TSModelView sourceView) {
        Set<String> current = selected.get(object);
        Set<String> added = new LinkedHashSet<>(tags == null ? Set.of() : tags);
        if (current != null) {
            added.removeAll(current);
            if (added.isEmpty()) {
                return;
            }
            current.addAll(added);
        } else {
            selected.put(object, new LinkedHashSet<>(added));
        }
        fire(List.of(new TSModelSelectionChangeEventData(object, added, true)), modifierKeyPressed, deselectAll, sourceView);
    }

    /** Deselects the object under the tags (entirely for no tags); fires an event if it changed. */
    public void decrementSelection(TSAttributedObject object, Collection<String> tags, boolean modifierKeyPressed,
                                   boolean deselectAll, TSModelView sourceView) {
        Set<String> current = selected.get(object);
        if (current == null) {
            return;
        }
        Set<String> removed = new LinkedHashSet<>(current);
        if (tags != null && !tags.isEmpty()) {
            removed.retainAll(tags);
            if (removed.isEmpty()) {
                return;
            }
            current.removeAll(removed);
        } else {
            current.clear();
        }
        if (current.isEmpty()) {
            selected.remove(object);
        }
        fire(List.of(new TSModelSelectionChangeEventData(object, removed, false)), modifierKeyPressed, deselectAll, sourceView);
    }

    /** Drops the object from the selection (used when it leaves the model). */
    public void deselect(TSAttributedObject object) {
        decrementSelection(object, null, false, false, null);
    }

    public List<TSAttributedObject> getSelectedAttributedObjects() {
        return new ArrayList<>(selected.keySet());
    }

    public List<TSAttributedObject> getSelectedAttributedObjects(String tag) {
        return getSelectedAttributedObjects(List.of(tag));
    }

    /** The objects selected under at least one of the tags. */
    public List<TSAttributedObject> getSelectedAttributedObjects(Collection<String> tags) {
        List<TSAttributedObject> result = new ArrayList<>();
        selected.forEach((object, objectTags) -> {
            if (objectTags.stream().anyMatch(tags::contains)) {
                result.add(object);
            }
        });
        return result;
    }

    public boolean isSelected(TSAttributedObject object, String tag) {
        Set<String> tags = selected.get(object);
        return tags != null && tags.contains(tag);
    }

    public TSSelectStateContext getCurrentSelectionState() {
        return new TSSelectStateContext(selected);
    }

    /** Fires one event with every difference between the two states (tags added and removed). */
    public void fireChangesBetweenSelectionStates(TSSelectStateContext before, TSSelectStateContext after,
                                                  boolean modifierKeyPressed, boolean deselectAll,
                                                  TSModelView sourceView) {
        Set<TSAttributedObject> objects = new LinkedHashSet<>(before.getSelected().keySet());
        objects.addAll(after.getSelected().keySet());
        List<TSModelSelectionChangeEventData> data = new ArrayList<>();
        for (TSAttributedObject object : objects) {
            Set<String> oldTags = before.getSelected().get(object);
            Set<String> newTags = after.getSelected().get(object);
            if (oldTags == null || newTags == null) {
                data.add(new TSModelSelectionChangeEventData(object, oldTags == null ? newTags : oldTags, oldTags == null));
            } else {
                Set<String> added = new LinkedHashSet<>(newTags);
                added.removeAll(oldTags);
                Set<String> removed = new LinkedHashSet<>(oldTags);
                removed.removeAll(newTags);
                if (!added.isEmpty()) {
                    data.add(new TSModelSelectionChangeEventData(object, added, true));
                }
                if (!removed.isEmpty()) {
                    data.add(new TSModelSelectionChangeEventData(object, removed, false));
                }
            }
        }
        if (!data.isEmpty()) {
            fire(data, modifierKeyPressed, deselectAll, sourceView);
        }
    }

    public Flux<TSModelSelectionChangeEvent> getSelectionChangeEventFlux(TSModel model) {
        return eventManager.getSelectionChangeEventFlux(model);
    }

    private void fire(List<TSModelSelectionChangeEventData> data, boolean modifierKeyPressed, boolean deselectAll,
                      TSModelView sourceView) {
        if (!fireEvents) {
            return;
        }
        TSModelSelectionChangeEvent event = new TSModelSelectionChangeEvent(data, modifierKeyPressed, deselectAll, sourceView);
        if (coalesce) {
            heldEvents.add(event);
        } else {
            eventManager.fireSelectionChangeEvent(event);
        }
    }

    public boolean isFiringEvents() {
        return fireEvents;
    }

    public void setFireEvents(boolean fireEvents) {
        this.fireEvents = fireEvents;
    }

    public boolean isCoalesce() {
        return coalesce;
    }

    /** Turning coalescing off fires the held events in order. */
    public void setCoalesce(boolean coalesce) {
        this.coalesce = coalesce;
        while (!this.coalesce && !heldEvents.isEmpty()) {
            eventManager.fireSelectionChangeEvent(heldEvents.remove(0));
        }
    }

    public boolean isCoalescingPreservesOrder() {
        return coalescingPreservesOrder;
    }

    /** Held events are always fired in order; the flag is kept for callers that restore it. */
    public void setCoalescingPreservesOrder(boolean coalescingPreservesOrder) {
        this.coalescingPreservesOrder = coalescingPreservesOrder;
    }
}

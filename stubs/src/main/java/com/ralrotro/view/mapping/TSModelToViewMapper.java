// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.mapping;

import com.ralrotro.util.shared.TSAttributedObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Two-way association between the model objects and the objects that show them in a view
 * (graph objects, tree nodes, rows). The view-specific mappers fill it when they apply the
 * view's rules to the model.
 */
public class TSModelToViewMapper {

    /** Associates a model object with an object of the view. */
    public void map(Object modelObject, Object viewObject) {
        modelToView.computeIfAbsent(modelObject, key -> new LinkedHashSet<>()).add(viewObject);
        viewToModel.computeIfAbsent(viewObject, key -> new LinkedHashSet<>()).add(modelObject);
    }

    /** Removes all associations of the model object. */
    public void unmap(Object modelObject) {
        Set<Object> viewObjects = modelToView.remove(modelObject);
        if (viewObjects != null) {
            for (Object viewObject : viewObjects) {
                Set<Object> modelObjects = viewToModel.get(viewObject);
                if (modelObjects != null) {
                    modelObjects.remove(modelObject);
                    if (modelObjects.isEmpty()) {
                        viewToModel.remove(viewObject);
                    }
                }
            }
        }
    }

    public void clear() {
        modelToView.clear();
        viewToModel.clear();
    }

    /** Returns the model objects shown by the view object, in mapping order. */
    @SuppressWarnings("unchecked")
    public <T> Collection<T> getMappedObjects(Object viewObject) {
        Set<Object> modelObjects = viewToModel.get(viewObject);
        return modelObjects == null ? new ArrayList<>() : new ArrayList<>((Collection<T>) modelObjects);
    }

    @SuppressWarnings("unchecked")
    public <T> Collection<T> getMappedObjectsUnmodifiableSet(Object viewObject) {
        Set<Object> modelObjects = viewToModel.get(viewObject);
        return modelObjects == null ? Collections.emptySet() : Collections.unmodifiableSet((Set<T>) modelObjects);
    }

    @SuppressWarnings("unchecked")
    public <T> void forEachMappedObject(Object viewObject, Consumer<? super T> action) {
        Set<Object> modelObjects = viewToModel.get(viewObject);
        if (modelObjects != null) {
            for (Object modelObject : modelObjects) {
                action.accept((T) modelObject);
            }
        }
    }

    /** Returns the first attributed object shown by the view object, or null. */
    public TSAttributedObject getAttributedObject(Object viewObject) {
        Set<Object> modelObjects = viewToModel.get(viewObject);
        if (modelObjects != null) {
            for (Object modelObject : modelObjects) {
                if (modelObject instanceof TSAttributedObject) {
                    return (TSAttributedObject) modelObject;
                }
            }
        }
        return null;
    }

    /** Returns the view objects that show the model object, in mapping order. */
    public Collection<Object> getViewObjects(Object modelObject) {
        Set<Object> viewObjects = modelToView.get(modelObject);
        return viewObjects == null ? new ArrayList<>() : new ArrayList<>(viewObjects);
    }

    public Set<Object> getModelObjects() {
        return modelToView.keySet();
    }

    // model objects by identity; view objects by equality, so that rows (Integer) match
    private final Map<Object, Set<Object>> modelToView = new IdentityHashMap<>();
    private final Map<Object, Set<Object>> viewToModel = new HashMap<>();
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.index;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Finds a model's elements by type and attribute values. It scans the model's live elements on
 * each query, so inserts, removals, attribute changes, undo and redo are always seen. Values are
 * compared with Objects.equals on getAttributeValue, so computed attributes match by their value.
 */
public class TSModelIndex {

    private final TSModel model;

    public TSModelIndex(TSModel model) {
        this.model = model;
    }

    /** The first element of the type whose attribute has the value, or null. The flag is not needed for a scan. */
    public TSModelElement getModelElement(String typeName, String attributeName, Object value, boolean indexed) {
        return matching(typeName, new String[] {attributeName}, new Object[] {value}).findFirst().orElse(null);
    }

    public TSModelElement getModelElement(String typeName, String[] attributeNames, Object[] values) {
        return matching(typeName, attributeNames, values).findFirst().orElse(null);
    }

    public List<TSModelElement> getModelElements(String typeName, String attributeName, Object value) {
        return matching(typeName, new String[] {attributeName}, new Object[] {value}).collect(Collectors.toList());
    }

    public List<TSModelElement> getModelElements(String typeName, String[] attributeNames, Object[] values) {
        return matching(typeName, attributeNames, values).collect(Collectors.toList());
    }

    public List<TSModelElement> getModelElementsByType(String typeName) {
        return model.getModelElements(typeName);
    }

    /** The flag is accepted for the callers' sake; all elements of the type are returned. */
    public List<TSModelElement> getModelElementsByType(String typeName, boolean flag) {
        return model.getModelElements(typeName);
    }

    /** Nothing is cached, so there is nothing to clear. */
    public void clearIndexSet() {
    }

    private Stream<TSModelElement> matching(String typeName, String[] attributeNames, Object[] values) {
        return model.getModelElements(typeName).stream().filter(element -> {
            for (int i = 0; i < attributeNames.length; i++) {
                if (!Objects.equals(element.getAttributeValue(attributeNames[i]), values[i])) {
                    return false;
                }
            }
            return true;
        });
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.index;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.computed.TSComputedValueInterface;
import com.ralrotro.model.schema.TSAttributeType;
import com.ralrotro.model.schema.TSModelElementType;
import com.ralrotro.model.schema.TSSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Finds a model's elements by type and attribute values, compared with Objects.equals on
 * getAttributeValue (so Integer 1 does not match Long 1). For a stored attribute it keeps a map
 * from value to elements per type, built on first use and dropped by {@link #elementsChanged}
 * whenever the model inserts or removes an element of the type or changes one of its attributes
 * (undo and redo included). Computed attributes are evaluated on each query, since their values
 * depend on other elements. Results come in insertion order.
 */
public class TSModelIndex {

    private final TSModel model;
    private final Map<String, Map<String, Map<Object, List<TSModelElement>>>> valueMaps = new HashMap<>();

    public TSModelIndex(TSModel model) {
        this.model = model;
    }

    /**
     * The first element of the type whose attribute has the value, or null. The flag (whether
     * the attribute is indexed) is not needed: stored attributes are always indexed.
     */
    public TSModelElement getModelElement(String typeName, String attributeName, Object value, boolean indexed) {
        List<TSModelElement> elements = getModelElements(typeName, attributeName, value);
        return elements.isEmpty() ? null : elements.get(0);
    }

    public TSModelElement getModelElement(String typeName, String[] attributeNames, Object[] values) {
        List<TSModelElement> elements = getModelElements(typeName, attributeNames, values);
        return elements.isEmpty() ? null : elements.get(0);
    }

    public List<TSModelElement> getModelElements(String typeName, String attributeName, Object value) {
        return getModelElements(typeName, new String[] {attributeName}, new Object[] {value});
    }

    /** The elements of the type whose attributes have all the values. */
    public synchronized List<TSModelElement> getModelElements(String typeName, String[] attributeNames, Object[] values) {
        List<TSModelElement> candidates = null;
        for (int i = 0; i < attributeNames.length && candidates == null; i++) {
            Map<Object, List<TSModelElement>> valueMap = valueMap(typeName, attributeNames[i]);
            if (valueMap != null) {
                candidates = valueMap.getOrDefault(values[i], List.of());
            }
        }
        if (candidates == null) {
            candidates = model.getModelElements(typeName);
        }
        List<TSModelElement> result = new ArrayList<>();
        for (TSModelElement element : candidates) {
            boolean matches = true;
            for (int i = 0; i < attributeNames.length && matches; i++) {
                matches = Objects.equals(element.getAttributeValue(attributeNames[i]), values[i]);
            }
            if (matches) {
                result.add(element);
            }
        }
        return result;
    }

    public List<TSModelElement> getModelElementsByType(String typeName) {
        return model.getModelElements(typeName);
    }

    /** The flag is accepted for the callers' sake; all elements of the type are returned. */
    public List<TSModelElement> getModelElementsByType(String typeName, boolean flag) {
        return model.getModelElements(typeName);
    }

    /**
     * The element whose identifier attribute (as the model's schema declares it for the element's
     * type) has the value, or null; references between elements hold such identifiers.
     */
    public TSModelElement getModelElementByIdentifier(Object value) {
        TSSchema schema = model.getSchema();
        if (schema == null || value == null) {
            return null;
        }
        for (String typeName : schema.getModelElementTypeNames()) {
            TSModelElementType type = schema.getModelElementType(typeName);
            for (TSAttributeType identifier : type.getIdentifierAttributeTypes()) {
                TSModelElement element = getModelElement(typeName, identifier.getName(), value, true);
                if (element != null) {
                    return element;
                }
            }
        }
        return null;
    }

    /** Forgets the values of the elements of the type; the model calls it on every change of them. */
    public synchronized void elementsChanged(String typeName) {
        valueMaps.remove(typeName);
    }

    /** Forgets all values. */
    public synchronized void clearIndexSet() {
        valueMaps.clear();
    }

    /**
     * The value map of a stored attribute of the type, built on first use; null for a computed
     * attribute (or a type without elements), which is matched by evaluating it.
     */
    private Map<Object, List<TSModelElement>> valueMap(String typeName, String attributeName) {
        Map<String, Map<Object, List<TSModelElement>>> typeMaps = valueMaps.computeIfAbsent(typeName, t -> new HashMap<>());
        if (!typeMaps.containsKey(attributeName)) {
            List<TSModelElement> elements = model.getModelElements(typeName);
            Map<Object, List<TSModelElement>> valueMap = null;
            if (!elements.isEmpty() && !isComputed(elements.get(0), attributeName)) {
                valueMap = new HashMap<>();
                for (TSModelElement element : elements) {
                    valueMap.computeIfAbsent(element.getAttributeValue(attributeName), v -> new ArrayList<>()).add(element);
                }
            }
            typeMaps.put(attributeName, valueMap);
        }
        return typeMaps.get(attributeName);
    }

    private static boolean isComputed(TSModelElement element, String attributeName) {
        int index = element.getAttributeNames().indexOf(attributeName);
        return index >= 0 && element.getAttributeValues().get(index) instanceof TSComputedValueInterface;
    }
}

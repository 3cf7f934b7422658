// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.shared;

import com.ralrotro.model.computed.TSComputedValueInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An object with named attributes, kept as two parallel lists in insertion order. Values are
 * stored exactly as given (null allowed); a computed value is kept as its
 * TSComputedValueInterface and evaluated by getAttributeValue. Equality is identity.
 */
public class TSAttributedObject {

    private final List<String> attributeNames = new ArrayList<>();
    private final List<Object> attributeValues = new ArrayList<>();

    public Object getAttributeValue(String name) {
        int index = attributeNames.indexOf(name);
        if (index < 0) {
            return null;
        }
        Object value = attributeValues.get(index);
        return value instanceof TSComputedValueInterface computed ? computed.getValue() : value;
    }

    /** Adds the attribute, or replaces its value if it exists. */
    public void setAttribute(String name, Object value) {
        int index = attributeNames.indexOf(name);
        if (index < 0) {
            attributeNames.add(name);
            attributeValues.add(value);
        } else {
            attributeValues.set(index, value);
        }
    }

    public void removeAttribute(String name) {
        int index = attributeNames.indexOf(name);
        if (index >= 0) {
            attributeNames.remove(index);
            attributeValues.remove(index);
        }
    }

    public boolean hasAttribute(String name) {
        return attributeNames.contains(name);
    }

    /** Read-only live view; index i matches index i of getAttributeValues(). */
    public List<String> getAttributeNames() {
        return Collections.unmodifiableList(attributeNames);
    }

    /** Read-only live view of the stored values; computed values appear unevaluated. */
    public List<Object> getAttributeValues() {
        return Collections.unmodifiableList(attributeValues);
    }

    public int getNumberOfAttributes() {
        return attributeNames.size();
    }
}

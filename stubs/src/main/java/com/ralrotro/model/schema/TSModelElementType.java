// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An element type: its name and its attribute types in declaration order. */
public class TSModelElementType {

    private final String name;
    private final Map<String, TSAttributeType> attributeTypes = new LinkedHashMap<>();

    public TSModelElementType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Creates and adds an attribute type (replacing one of the same name). */
    public TSAttributeType addAttributeType(String attributeName, Class<?> valueClass, Object defaultValue) {
        TSAttributeType attributeType = new TSAttributeType(attributeName, this, valueClass, defaultValue);
        attributeTypes.put(attributeName, attributeType);
        return attributeType;
    }

    public TSAttributeType getAttributeType(String attributeName) {
        return attributeTypes.get(attributeName);
    }

    public List<TSAttributeType> getAttributeTypes() {
        return Collections.unmodifiableList(new ArrayList<>(attributeTypes.values()));
    }

    public List<TSAttributeType> getIdentifierAttributeTypes() {
        List<TSAttributeType> result = new ArrayList<>();
        for (TSAttributeType attributeType : attributeTypes.values()) {
            if (attributeType.isIdentifier()) {
                result.add(attributeType);
            }
        }
        return result;
    }
}

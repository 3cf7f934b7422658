// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.schema;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.computed.TSComputedValue;
import com.ralrotro.util.shared.TSAttributedObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The element types of a module and the attributes of the model itself. A project reader fills it
 * with addModelElementType / addModelAttributeType and TSModelElementType.addAttributeType.
 */
public class TSSchema {

    private String name;
    private final Map<String, TSModelElementType> modelElementTypes = new LinkedHashMap<>();
    private final Map<String, TSAttributeType> modelAttributeTypes = new LinkedHashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Creates and adds an element type, or returns the one of that name. */
    public TSModelElementType addModelElementType(String name) {
        return modelElementTypes.computeIfAbsent(name, TSModelElementType::new);
    }

    /** Creates and adds an attribute of the model itself. */
    public TSAttributeType addModelAttributeType(String name, Class<?> valueClass, Object defaultValue) {
        TSAttributeType attributeType = new TSAttributeType(name, null, valueClass, defaultValue);
        modelAttributeTypes.put(name, attributeType);
        return attributeType;
    }

    /** The names of the element types, in the order they were added. */
    public List<String> getModelElementTypeNames() {
        return new ArrayList<>(modelElementTypes.keySet());
    }

    public TSModelElementType getModelElementType(String name) {
        return modelElementTypes.get(name);
    }

    public TSAttributeType getModelAttributeType(String name) {
        return modelAttributeTypes.get(name);
    }

    /**
     * Gives the model its model attributes (defaults, computed ones as TSComputedValue) and makes
     * this the model's schema, whose identifiers TSModelIndex.getModelElementByIdentifier uses.
     */
    public void initModel(TSModel model) {
        model.setSchema(this);
        for (TSAttributeType attributeType : modelAttributeTypes.values()) {
            initAttribute(model, attributeType);
        }
    }

    /** Gives a new element every attribute of its type that it does not have yet. */
    public void initModelElement(TSModelElement element) {
        TSModelElementType type = getModelElementType(element.getTypeName());
        if (type != null) {
            for (TSAttributeType attributeType : type.getAttributeTypes()) {
                initAttribute(element, attributeType);
            }
        }
    }

    private static void initAttribute(TSAttributedObject object, TSAttributeType attributeType) {
        if (!object.hasAttribute(attributeType.getName())) {
            object.setAttribute(attributeType.getName(), attributeType.isComputed()
                ? new TSComputedValue(attributeType.getComputedExpression(), object)
                : attributeType.getAttributeValueType().getDefaultValue());
        }
    }

    /**
     * True if no other element of the same type in the model has the same values for all the
     * identifier attributes of the element's type (always true for a type without identifiers).
     */
    public boolean isUniqueIdentifiers(TSModelElement element, TSModel model) {
        TSModelElementType type = getModelElementType(element.getTypeName());
        List<TSAttributeType> identifiers = type == null ? List.of() : type.getIdentifierAttributeTypes();
        if (identifiers.isEmpty()) {
            return true;
        }
        for (TSModelElement other : model.getModelElements(element.getTypeName())) {
            if (other != element && identifiers.stream().allMatch(identifier -> Objects.equals(
                    other.getAttributeValue(identifier.getName()), element.getAttributeValue(identifier.getName())))) {
                return false;
            }
        }
        return true;
    }
}

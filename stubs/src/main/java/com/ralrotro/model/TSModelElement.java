// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model;

import com.ralrotro.model.events.TSModelChangeEventData;

/**
 * An element of a named type, created by its model with TSModel.newModelElement. Attribute
 * changes fire model change events while the element is inserted in its model.
 */
public class TSModelElement extends TSModelAttributedObject {

    private final TSModel model;
    private final String typeName;

    protected TSModelElement(TSModel model, String typeName) {
        this.model = model;
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    /** The model that created the element (whether or not it is inserted). */
    public TSModel getModel() {
        return model;
    }

    @Override
    public void setAttribute(String name, Object value) {
        boolean inserted = model != null && model.containsElement(this);
        Object oldValue = inserted ? getAttributeValue(name) : null;
        super.setAttribute(name, value);
        if (inserted) {
            model.getModelIndex().elementsChanged(typeName);
            model.fire(TSModelChangeEventData.ATTRIBUTE_CHANGED, this, oldValue, value);
        }
    }

    @Override
    public void removeAttribute(String name) {
        boolean inserted = model != null && model.containsElement(this) && hasAttribute(name);
        Object oldValue = inserted ? getAttributeValue(name) : null;
        super.removeAttribute(name);
        if (inserted) {
            model.getModelIndex().elementsChanged(typeName);
            model.fire(TSModelChangeEventData.ATTRIBUTE_CHANGED, this, oldValue, null);
        }
    }
}

// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.schema;

/** The value type of an attribute: its Java class and default value. */
public class TSAttributeValueType {

    private final Class<?> valueClass;
    private final Object defaultValue;

    public TSAttributeValueType(Class<?> valueClass, Object defaultValue) {
        this.valueClass = valueClass;
        this.defaultValue = defaultValue;
    }

    public Class<?> getValueClass() {
        return valueClass;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}

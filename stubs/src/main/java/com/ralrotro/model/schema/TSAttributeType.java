// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.schema;

/**
 * An attribute of an element type (or of the model): name, value type and default, whether it is
 * an identifier, and the expression of a computed attribute (null if stored).
 */
public class TSAttributeType {

    private final String name;
    private final TSModelElementType ownerModelElementType;
    private final TSAttributeValueType attributeValueType;
    private boolean identifier;
    private String computedExpression;

    public TSAttributeType(String name, TSModelElementType ownerModelElementType,
                           Class<?> valueClass, Object defaultValue) {
        this.name = name;
        this.ownerModelElementType = ownerModelElementType;
        this.attributeValueType = new TSAttributeValueType(valueClass, defaultValue);
    }

    public String getName() {
        return name;
    }

    /** The element type that owns the attribute, or null for a model attribute. */
    public TSModelElementType getOwnerModelElementType() {
        return ownerModelElementType;
    }

    public TSAttributeValueType getAttributeValueType() {
        return attributeValueType;
    }

    public Class<?> getAttributeValueClass() {
        return attributeValueType.getValueClass();
    }

    public boolean isIdentifier() {
        return identifier;
    }

    public void setIdentifier(boolean identifier) {
        this.identifier = identifier;
    }

    public String getComputedExpression() {
        return computedExpression;
    }

    public void setComputedExpression(String computedExpression) {
        this.computedExpression = computedExpression;
    }

    public boolean isComputed() {
        return computedExpression != null;
    }
}

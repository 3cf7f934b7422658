package com.talderex.model;

/**
 * An abstraction to write the value of attributes of a DBObject.
 */
@FunctionalInterface
public interface AttributeWriter {
    /**
     * Defaults to true; the writer from DBElement.toWriter keeps this default.
     */
    default boolean isDB() { return true; }

    void set(Attribute attribute);
}

/*
 * Supplies the Name that NameRef.Type.of(Named) turns into a reference.
 */
package com.talderex.model.attribute;

@FunctionalInterface
public interface Named {
    Name name();
}

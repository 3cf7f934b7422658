package com.talderex.model;

/**
 * Element source for a type
 */
@FunctionalInterface
public interface ElementSource<T extends ModelObject> {
    
    /**
     * Maps an attribute to the DB element it refers to for T.
     */
    DBElement element(Attribute ta);
}

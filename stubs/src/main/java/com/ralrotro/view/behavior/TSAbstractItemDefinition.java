// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

import java.lang.reflect.Constructor;

/**
 * Base of the item definitions of toolbars and menus; items are sorted by their order value.
 */
public class TSAbstractItemDefinition {

    private int order;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Creates the platform item named by className through its public one-argument constructor
     * that accepts the given definition. Returns null when no class is named.
     */
    protected static TSViewBehaviorObject newImplementation(String className, TSAbstractItemDefinition definition) {
        if (className == null) {
            return null;
        }
        try {
            Class<?> type = Class.forName(className);
            for (Constructor<?> constructor : type.getConstructors()) {
                if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(definition)) {
                    return (TSViewBehaviorObject) constructor.newInstance(definition);
                }
            }
            throw new IllegalStateException(className + " has no constructor for " + definition.getClass().getName());
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }
}

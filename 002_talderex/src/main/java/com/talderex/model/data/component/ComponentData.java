/*
 * Abstract base for component data that holds a name. Subclasses pass the name to the constructor,
 * and callers can replace it at any time through set.
 */
package com.talderex.model.data.component;

import com.talderex.model.attribute.Name;

public abstract class ComponentData {

    private Name name;

    protected ComponentData(Name name) {
        this.name = name;
    }

    // - ACCESS --------------------------------------------------------------------------------------------------------

    public final Name name() {
        return name;
    }

    // - MUTATION ------------------------------------------------------------------------------------------------------

    public final void set(Name name) {
        this.name = name;
    }

}

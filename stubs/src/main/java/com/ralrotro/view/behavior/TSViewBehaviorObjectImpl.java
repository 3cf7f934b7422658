// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

/**
 * Base of the view behavior objects: keeps the definition the object was built from.
 */
public class TSViewBehaviorObjectImpl implements TSViewBehaviorObject {

    protected Object definition;

    @Override
    public Object getDefinition() {
        return definition;
    }

    public void setDefinition(Object definition) {
        this.definition = definition;
    }

    /**
     * Default action of a generic Swing item; the base has nothing to run.
     */
    public void onDefaultSwingAction() {
    }
}

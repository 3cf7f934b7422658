// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

import com.ralrotro.view.TSModelView;
import com.ralrotro.view.action.TSGenericViewAction;
import com.ralrotro.view.action.TSGenericViewActionProvider;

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

    /** The view of the object; none in the base (items have one). */
    public TSModelView getView() {
        return null;
    }

    /**
     * Default action of a generic Swing item: runs the generic view action that its definition
     * provides on its view; nothing when there is none.
     */
    public void onDefaultSwingAction() {
        TSGenericViewAction action = definition instanceof TSGenericViewActionProvider
            ? ((TSGenericViewActionProvider) definition).getGenericViewAction() : null;
        if (action != null) {
            action.doAction(getView());
        }
    }
}

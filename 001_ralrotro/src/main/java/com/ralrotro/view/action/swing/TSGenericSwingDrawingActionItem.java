package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.action.TSGenericActionFactory;
import com.ralrotro.view.action.TSGenericViewActionProvider;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Swing implementation of a TSGenericActionItem specifically for
 * a TSDrawingView, albeit Swing.
 *
 */
@Component("genericSwingDrawingActionItem")
@Scope("prototype")
public class TSGenericSwingDrawingActionItem extends TSSwingDrawingViewActionItem implements TSGenericActionFactory
{

    /**
     * Create a Swing action item
     *
     * @param definition the definition of this action to create the action for.
     */
    public TSGenericSwingDrawingActionItem(final TSGenericViewActionProvider definition) {
        // This is a Spring prototype bean, so each lookup yields a new instance. The provider must
        // also be a TSDrawingViewActionItemDefinition, or this cast throws ClassCastException.
        super((TSDrawingViewActionItemDefinition) definition);
    }

    /**
     * Performs the action, initiated by the user through UI.
     */
    public void onAction() {
        // There is no custom behavior; the inherited default Swing handling performs the action.
        onDefaultSwingAction();
    }
}

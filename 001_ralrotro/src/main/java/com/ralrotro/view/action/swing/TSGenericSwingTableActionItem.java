package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSGenericActionFactory;
import com.ralrotro.view.action.TSGenericViewActionProvider;
import com.ralrotro.view.action.TSTableViewActionItemDefinition;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Swing implementation of a TSGenericActionItem specifically for
 * a TSTableView, albeit Swing.
 *
 */
@Component("genericSwingTableActionItem")
@Scope("prototype")
public class TSGenericSwingTableActionItem extends TSSwingTableViewActionItem implements TSGenericActionFactory
{

    /**
     * Create a Swing action item
     *
     * @param definition the definition of this action to create the action for.
     */
    public TSGenericSwingTableActionItem(final TSGenericViewActionProvider definition) {
        // This is a Spring prototype bean, so each lookup yields a new instance. The provider must
        // also be a TSTableViewActionItemDefinition, or this cast throws ClassCastException.
        super((TSTableViewActionItemDefinition) definition);
    }

    /**
     * Performs the action, initiated by the user through UI.
     */
    public void onAction() {
        // There is no custom behavior; the inherited default Swing handling performs the action.
        onDefaultSwingAction();
    }
}

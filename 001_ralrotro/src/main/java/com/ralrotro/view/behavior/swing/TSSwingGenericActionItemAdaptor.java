package com.ralrotro.view.behavior.swing;

import com.ralrotro.view.action.TSGenericViewAction;
import com.ralrotro.view.behavior.TSActionItemDefinition;

import java.awt.event.ActionEvent;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Adaptor to make the generic view actions work with the Swing action items.
 *
 */
@Component("swingGenericActionItemAdaptor")
@Scope("prototype")
public class TSSwingGenericActionItemAdaptor extends TSSwingActionItem {

    /**
     * The generic view action.
     */
    protected TSGenericViewAction genericAction;

    /**
     * Constructor.
     *
     */
    public TSSwingGenericActionItemAdaptor(
        TSActionItemDefinition definition, TSGenericViewAction genericAction) {
        // Spring calls this constructor with the two arguments given to getBean; the bean is
        // prototype-scoped, so each call yields a new adaptor.
        super(definition);
        // A null action is accepted; onAction then does nothing.
        setGenericAction(genericAction);
    }

    /**
     * Wraps the Swing action with the generic action.
     *
     */
    @Override
    public void onAction() {
        if (getGenericAction() != null) {
            // The view is looked up at the moment of the action, not stored when the adaptor is
            // created.
            getGenericAction().doAction(getView());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The superclass handling runs first, then the generic action.
        super.actionPerformed(e);
        onAction();
    }

    /**
     * Gets the generic action.
     *
     * @return The generic view action.
     */
    public TSGenericViewAction getGenericAction() {
        return genericAction;
    }

    /**
     * Sets the generic action.
     *
     * @param genericAction Sets the new generic action.
     */
    public void setGenericAction(TSGenericViewAction genericAction) {
        this.genericAction = genericAction;
    }
}

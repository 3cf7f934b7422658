package com.ralrotro.view.action.swing;

import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.uiaction.predefined.TSPredefinedUIActionDefinition;

/**
 * Action item for expanding the selected subgraphs.
 */
public class TSExpandSelectedSwingActionItem extends TSExpandCollapseSwingDrawingViewAction {

    /**
     * Creates a new action item.
     *
     * @param definition the action item definition
     */
    public TSExpandSelectedSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    public void onAction() {
        // This adds no behavior of its own; the parent class drives the whole action.
        super.onAction();
    }

    /**
     * Returns the command that actually changes the visibility of the elements.
     *
     * @return the command for changing the visibility.
     */
    @Override
    protected TSCommandInterface newChangeCommand() {
        // A new command is built against the current drawing view on every call rather than
        // cached.
        return TSPredefinedUIActionDefinition.createChangeCommand(getDrawingView(), false, true);
    }
}

package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * The Swing-specific action item that redoes edits to a drawing.
 * 
 * 
 */
public class TSRedoDrawingSwingActionItem
    extends TSSwingDrawingViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param	definition	Definition of this action item.
     */
    public TSRedoDrawingSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    public void onAction() {
        // Redo acts on the model's command manager, not on the view, so it replays the model's
        // last undone command.
        getDrawingView().getModel().getCommandManager().redo();
    }
}

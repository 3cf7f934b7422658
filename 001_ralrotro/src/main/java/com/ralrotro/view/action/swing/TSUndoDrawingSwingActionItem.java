package com.ralrotro.view.action.swing;

/**
 * Undo action to undo the last command on the model of the drawing view.
 *
 */
public class TSUndoDrawingSwingActionItem extends TSSwingDrawingViewActionItem {
    
    /**
     * Creates a general action item to handle actions on the drawing view.
     *
     * @param tsDrawingViewActionItemDefinition The definition of this action
     *                                item.
     */
    public TSUndoDrawingSwingActionItem(final com.ralrotro.view.action.TSDrawingViewActionItemDefinition tsDrawingViewActionItemDefinition) {
        super(tsDrawingViewActionItemDefinition);
    }
    
    /**
     * Undoes the last action done for the model in the active drawing view.
     */
    @Override
    public void onAction() {
        // Undoes one command per call. Because this runs inside actionPerformed's coalescing, the
        // events the undo raises are merged.
        getDrawingView().getModel().getCommandManager().undo();
    }
}

package com.ralrotro.view.action.swing;

import com.ralrotro.interactive.command.editing.TSERandomLayoutCommand;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * This is the Swing action item for random layout.
 * 
 * 
 */
public class TSRandomLayoutSwingActionItem
    extends TSSwingDrawingViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param definition Definition of this action item.
     */
    public TSRandomLayoutSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    public void onAction() {
        // The random layout is issued as a command on the view's canvas through transmitCommand
        // instead of being applied to the graph directly.
        transmitCommand(new TSERandomLayoutCommand(getDrawingView().getCanvas()));
    }

}

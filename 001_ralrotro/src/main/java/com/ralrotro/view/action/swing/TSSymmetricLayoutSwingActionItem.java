package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * This class executes the Symmetric Layout action item.
 * 
*/
public class TSSymmetricLayoutSwingActionItem extends TSLayoutSwingActionItem {

    /**
     * The public constructor.
     * 
     * @param tsActionItemDefinition - The action item definition used to create this item.
     */
    public TSSymmetricLayoutSwingActionItem(final TSDrawingViewActionItemDefinition tsActionItemDefinition) {
        super(tsActionItemDefinition);
    }

    /**
     * Returns <code>true</code> if the current layout style is Symmetric.
     *
     * @return <code>true</code> if the current layout style is Symmetric, <code>false</code> otherwise.
     */
    public boolean shouldBeSelected(){
        // Must use the same style code as onAction, 3. Otherwise the item would show as selected
        // for a layout other than the one it runs.
        return getCurrentLayoutStyle()==3;
    }

    /**
     * Performs the layout using symmetric style.
     */
    public void onAction() {
        executeLayout(3, false);
    }
}

package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * Action item for applying the Tom Sawyer orthogonal layout.
 * 
 * 
 */
public class TSOrthogonalLayoutSwingActionItem
    extends TSLayoutSwingActionItem {

    /**
     * Initializing constructor.
     * 
     * @param definition Definition of this action item.
     */
    public TSOrthogonalLayoutSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    /**
     * This must test the same style value that onAction passes to executeLayout, or the item will
     * not show as selected after it runs.
     */
    @Override
    public boolean shouldBeSelected() {
        // 2 is the orthogonal layout style.
        return this.getCurrentLayoutStyle() == 2;
    }

    @Override
    public void onAction() {
        executeLayout(2, false);
    }

}

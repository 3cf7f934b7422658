package com.ralrotro.view.action.swing;

import com.ralrotro.util.TSUIFactory;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.behavior.TSSelectableActionItem;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Swing-specific selectable drawing view action item.
 *
 *
 */
public abstract class TSSelectableSwingDrawingViewActionItem extends TSSwingDrawingViewActionItem implements TSSelectableActionItem {

    /**
     * Initializing constructor.
     *
     * @param	definition	The definition of this action item.
     */
    public TSSelectableSwingDrawingViewActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    protected JComponent newToolbarComponent() {
        // A toggle button lets the toolbar show the item's selected state. It is styled through
        // applyToolbarButtonUI like the other toolbar buttons.
        return TSUIFactory.applyToolbarButtonUI( new JToggleButton() );
    }

}

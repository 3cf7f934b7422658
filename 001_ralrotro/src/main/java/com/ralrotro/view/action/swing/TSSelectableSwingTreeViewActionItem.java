package com.ralrotro.view.action.swing;

import com.ralrotro.util.TSUIFactory;
import com.ralrotro.view.action.TSTreeViewActionItemDefinition;
import com.ralrotro.view.behavior.TSSelectableActionItem;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Base class for the selectable swing-related Tree View action items. Such
 * action items are shown on the toolbar as toggle buttons.
 */
public abstract class TSSelectableSwingTreeViewActionItem 
    extends TSSwingTreeViewActionItem
    implements TSSelectableActionItem {

    // #################################################
    // Constructors
    // #################################################
    
    /**
     * TSSelectableSwingTreeViewActionItem public constructor.
     */
    public TSSelectableSwingTreeViewActionItem(TSTreeViewActionItemDefinition definition) {
        super(definition);
    }
    
    /**
     * Selectable items show as toggle buttons, so the toolbar component is a JToggleButton that
     * keeps its own selected state; it is styled through the shared toolbar button UI.
     */
    protected JComponent newToolbarComponent() {
        return TSUIFactory.applyToolbarButtonUI(new JToggleButton());
    }

}

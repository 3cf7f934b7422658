package com.ralrotro.view.behavior.swing;

import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.behavior.TSFlexibleSpaceItemDefinition;

import java.awt.Component;
import java.util.Set;

import javax.swing.Box;

/**
 * This class represents a flexible space item that can be added to a toolbar
 * to act as flexible space, usually to push other items apart. Adding two of these items
 * and an item between them will push the item between them as far as possible.
 *
 */
public class TSSwingFlexibleSpaceItem extends TSSwingAbstractItem {

    /**
     * Constructor.
     */
    public TSSwingFlexibleSpaceItem() {
        super(new TSFlexibleSpaceItemDefinition());
    }

    /**
     * Constructor allowing setting of a desktop flexible space item definition.
     */
    public TSSwingFlexibleSpaceItem(TSFlexibleSpaceItemDefinition definition) {
        super(definition);
    }

    /**
     * Gets the toolbar component for this flexible space item.
     *
     * @return The toolbar component.
     */
    @Override
    public Component getToolbarComponent() {
        TSSwingItemOwner itemOwner = getItemOwner();
        
        String orientation = null;

        // Without an owner, the item falls back to horizontal glue and logs a warning instead of
        // failing.
        if (itemOwner == null) {
            orientation = "Horizontal";
            TSLogger.warn(getClass(),
                "Item owner missing for flexible space item.");
        } else {
            // The owner is assumed to be a TSSwingToolBar; any other owner type throws
            // ClassCastException here.
            orientation = ((TSSwingToolBar) itemOwner).getDefinition().getOrientation();
        }

        // if the toolbar is horizontal return a horizontal glue,
        // else return a vertical glue
        Component flexibleSpaceItemComponent = null;

        // The comparison ignores case. Every value other than "horizontal", including unknown
        // ones, gives vertical glue.
        if (orientation.equalsIgnoreCase(
                "Horizontal")) {
            flexibleSpaceItemComponent =
                Box.createHorizontalGlue();

        }
        else {
            flexibleSpaceItemComponent =
                Box.createVerticalGlue();
        }

        return flexibleSpaceItemComponent;
    }

    /**
     * Gets the context menu component for this flexible space item, will
     * throw an exception since adding a flexible space to a context menu
     * has no meaning.
     *
     * @param tags Tags set.
     * @return The context menu component.
     */
    @Override
    public Component getContextMenuComponent(Set<String> tags) {
        // cannot add a flexible space item to a context menu
        throw new IllegalArgumentException
            ("Cannot add a flexible space to context menu!");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TSFlexibleSpaceItemDefinition getDefinition() {
        // Both constructors pass a TSFlexibleSpaceItemDefinition, which is why this cast holds.
        return (TSFlexibleSpaceItemDefinition) super.getDefinition();
    }
}

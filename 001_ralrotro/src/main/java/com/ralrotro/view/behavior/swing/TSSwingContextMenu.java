/*
 * Builds the Swing form of a context menu from a desktop context menu definition. The constructor
 * stores the definition, creates an empty item container and then fills it: each item definition,
 * taken in sorted order, becomes a Swing item chosen by its type, generic view actions are wrapped
 * in an adaptor, and each item is registered under its tags with this menu as its owner. The copy
 * constructor rebuilds everything from a copied definition, so the two menus get separate items
 * and containers.
 */
package com.ralrotro.view.behavior.swing;

import com.ralrotro.platform.TSApplicationContext;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.action.TSGenericViewAction;
import com.ralrotro.view.behavior.TSAbstractItemDefinition;
import com.ralrotro.view.behavior.TSActionItemDefinition;
import com.ralrotro.view.behavior.TSContextMenu;
import com.ralrotro.view.behavior.TSContextMenuDefinition;
import com.ralrotro.view.behavior.TSDesktopActionItemImplementer;
import com.ralrotro.view.behavior.TSDesktopSearchFieldItemImplementer;
import com.ralrotro.view.behavior.TSFillerItemDefinition;
import com.ralrotro.view.behavior.TSItemDefinitionContainer;
import com.ralrotro.view.behavior.TSMenuDefinition;
import com.ralrotro.view.behavior.TSSeparatorItemDefinition;
import com.ralrotro.view.behavior.TSSwingActionItemImplementer;
import com.ralrotro.view.behavior.TSToggleActionItemDefinition;

import java.util.Iterator;
import java.util.List;

import org.springframework.context.ApplicationContext;

/**
 * This class is a Swing context menu, extended functionality of {@link TSContextMenu}.
 *
 */
public class TSSwingContextMenu extends TSContextMenu
    implements TSSwingItemOwner {

    /**
     * The item container for this context menu.
     */
    private TSSwingItemContainer swingItemContainer;

    /**
     * The desktop counterpart.
     */
    private TSContextMenuDefinition definition;

    /**
     * Constructor.
     *
     * @param definition The desktop context menu definition.
     */
    public TSSwingContextMenu(
            TSContextMenuDefinition definition) {
        // Must be assigned before populateFromDefinition runs, since that method reads the
        // definition.
        this.definition =
                definition;
        // The container has to exist before population, because every addItem call writes into it.
        swingItemContainer =
            new TSSwingItemContainer();
        populateFromDefinition();
    }

    /**
     * Constructor.
     *
     * @param contextMenu The context menu to copy the definition from.
     */
    public TSSwingContextMenu(
            TSSwingContextMenu contextMenu) {
        // Copies the other menu's definition and repopulates from it, so no Swing items or
        // container are shared with the source menu.
        this(new TSContextMenuDefinition(
                contextMenu.definition));
    }

    /**
     * Populates this context menu from the desktop
     * context menu definition.
     */
    private void populateFromDefinition() {
        // Typed as Object because the branches produce unrelated types; a desktop implementer may
        // return a generic view action that is only wrapped further down.
        Object currentItem;
        
        TSItemDefinitionContainer
        itemDefinitionContainer =
            definition.getItemDefinitionContainer();
        
        // sort items by the order they are in
        List<TSAbstractItemDefinition> menuItemDefinitions =
            itemDefinitionContainer.getAllItemsSorted();
        
        TSAbstractItemDefinition
        currentItemDefinition;
        
        for (Iterator<TSAbstractItemDefinition>
        iterator =
            menuItemDefinitions.iterator();
        iterator.hasNext();) {
            // Reset on each pass so that a definition matching no branch is skipped rather than
            // adding the previous item again.
            currentItem = null;
            
            currentItemDefinition =
                iterator.next();
            
            // The checks run as an if-else chain, so a definition matching several types takes the
            // first branch; for example, a toggle definition that is also a desktop action
            // implementer becomes a TSSwingToggleActionItem.
            if (currentItemDefinition instanceof
                    TSSeparatorItemDefinition) {
                currentItem = new TSSwingSeparatorItem(
                        currentItemDefinition);
            }
            else if (currentItemDefinition instanceof
                    TSFillerItemDefinition) {
                currentItem = new TSSwingFillerItem(
                        (TSFillerItemDefinition)
                        currentItemDefinition);
            }
            else if (currentItemDefinition instanceof
                    TSDesktopSearchFieldItemImplementer) {
                // The desktop implementer is asked for its Swing-specific implementation through
                // the user agent value.
                currentItem =
                        ((TSDesktopSearchFieldItemImplementer)
                         currentItemDefinition).
                         newDesktopImplementation(
                            TSUserAgent.Swing);
            }
            else if (currentItemDefinition instanceof
                    TSToggleActionItemDefinition) {
                currentItem = new TSSwingToggleActionItem(
                        (TSToggleActionItemDefinition)
                        currentItemDefinition);
            }
            else if (currentItemDefinition instanceof
                    TSDesktopActionItemImplementer) {
                currentItem =
                        ((TSDesktopActionItemImplementer)
                         currentItemDefinition).
                        newDesktopImplementation(
                            TSUserAgent.Swing);
            }
            else if (currentItemDefinition instanceof
                    TSSwingActionItemImplementer) {
                currentItem =
                        ((TSSwingActionItemImplementer)
                        currentItemDefinition).
                        newSwingImplementation();
            }
            else if (currentItemDefinition instanceof
                    TSMenuDefinition) {
                currentItem = new TSSwingMenu(
                        (TSMenuDefinition)
                        currentItemDefinition);
            }

            // A null result means no branch matched, and that definition gets no Swing item.
            if (currentItem != null) {
                // wrap generic view actions in a Swing action item
                if (!(currentItem instanceof
                        TSSwingAbstractItem) &&
                        currentItem instanceof
                        TSGenericViewAction) {
                    // With a Spring context the adaptor comes from the prototype-scoped bean, with
                    // the definition and action passed as constructor arguments, so each call
                    // yields a new instance; without one it is built directly. The direct path
                    // requires the definition to be a TSActionItemDefinition.
                    ApplicationContext context =
                        TSApplicationContext.getApplicationContext();
                    if (context != null) {
                        currentItem = context.getBean(
                            TSSwingGenericActionItemAdaptor.class,
                            currentItemDefinition,
                            currentItem);
                    } else {
                        currentItem = new TSSwingGenericActionItemAdaptor(
                            (TSActionItemDefinition)
                                    currentItemDefinition,
                            (TSGenericViewAction)
                                    currentItem);
                    }
                }
                // Every result reaching this point must be a TSSwingAbstractItem, either built
                // here or wrapped above; it is registered under each tag the definition container
                // holds for its definition.
                addItem((TSSwingAbstractItem)
                    currentItem,
                    itemDefinitionContainer.
                    getItemTags(currentItemDefinition));
            }
        }
    }

    /**
     * Sets the swing item container for this context menu.
     *
     * @param itemContainer The new item container for this
     *                      context menu.
     */
    public void setItemContainer(TSSwingItemContainer
            itemContainer) {
        // Items already added stay in the old container; only later additions and getItemContainer
        // use the new one.
        this.swingItemContainer =
            itemContainer;
    }

    /**
     * Gets the desktop context menu definition.
     *
     * @return The desktop counterpart.
     */
    @Override
    public TSContextMenuDefinition getDefinition() {
        return definition;
    }

    /**
     * Adds the item to the global tag.
     *
     * @param item The item.
     */
    public void addItem(TSSwingActionItemInterface item) {
        // Items added without a category all share the fixed "GLOBAL_TAG" category.
        addItem(item, "GLOBAL_TAG");
    }

    /**
     * Adds the item to the category.
     *
     * @param item The item.
     */
    public void addItem(TSSwingActionItemInterface item,
                        String category) {
        // The item is stored in the container first and only then told that this menu owns it.
        this.swingItemContainer.addItem(item, category);
        item.setItemOwner(this);
    }

    /**
     * Adds the item with the tags.
     *
     * @param item The item.
     * @param tags The tag set.
     */
    public void addItem(TSSwingAbstractItem item,
                        List<String> tags) {
        // The same item is added once per tag, so with tags such as "a" and "b" it appears in both
        // categories; an empty list adds it nowhere, yet the owner is still set.
        for (Iterator<String>
             iterator =
                tags.iterator();
             iterator.hasNext();) {
            this.swingItemContainer.addItem(item, iterator.next());
        }
        // Owner assignment happens once, after all tags, regardless of how many categories the
        // item joined.
        item.setItemOwner(this);
    }

    /**
     * Returns whichever container is current, which may be one supplied through setItemContainer
     * rather than the one created at construction.
     */
    @Override
    public TSSwingItemContainer getItemContainer() {
        return swingItemContainer;
    }
}

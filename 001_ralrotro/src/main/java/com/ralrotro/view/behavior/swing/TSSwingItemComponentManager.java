package com.ralrotro.view.behavior.swing;

import com.ralrotro.util.datastructures.TSHashMap;
import com.ralrotro.view.behavior.TSSelectableActionItem;
import com.ralrotro.view.swing.TSSwingView;
import com.ralrotro.view.util.swing.TSSwingModelViewComponent;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

/**
 * This class tracks swing item components and creates them at
 * runtime depending on what is contained in a given toolbar/context menu.
 * This class allows reuse of components instead of repeatedly creating new components.
 *
 */
public class TSSwingItemComponentManager
    implements TSSwingItemChangeListener {

    /**
     * Maping from the swing item to the toolbar component used to show the
     * swing item in a toolbar.
     */
    private Map<TSAwtActionItem, Component>
    toolbarComponentsByItem;

    /**
     * Maping from a swing item to the component used to show the item in a
     * context menu
     */
    private Map<TSAwtActionItem, Component>
    contextMenuComponentsByItem;

    /**
     * The view this manager belongs to.
     */
    private TSSwingView<TSSwingModelViewComponent> view;

    /**
     * Constructor.
     *
     * @param view The view this manager belongs to.
     */
    public TSSwingItemComponentManager(TSSwingView<TSSwingModelViewComponent> view) {
        // Both caches are keyed by item, so each item has at most one cached toolbar component and
        // one cached context menu component.
        this.toolbarComponentsByItem = new TSHashMap();
        this.contextMenuComponentsByItem = new TSHashMap();
        this.view =
            view;
        // Items reported as modified are stored here until their next component request, which
        // rebuilds them.
        this.modifiedItems =
            new LinkedHashSet<Object>();
    }

    /**
     * Puts the component created for the item into the toolbar map.
     *
     * @param item The swing item.
     * @param component The component created for that item.
     */
    private void putToolbarComponent(TSAwtActionItem item, Component component) {
        toolbarComponentsByItem.put(item, component);
        addComponentActionListener(item, component);
    }

    /**
     * Puts the component created for the item into the context menu map.
     *
     * @param item The swing item.
     * @param component The component created for that item.
     */
    private void putContextMenuComponent(TSAwtActionItem item,
                                         Component component) {
        contextMenuComponentsByItem.put(item, component);
        addComponentActionListener(item, component);
    }

    /**
     * Gets the component used to represent the item inside a toolbar.
     *
     * @param item The swing item.
     *
     * @return The component used to represent the item in a toolbar.
     */
    private Component getToolbarComponent(TSAwtActionItem item) {
        Component component = toolbarComponentsByItem.get(item);

        // A cached component is reused unless it is missing or its item reported a change since it
        // was built.
        if (component == null ||
            modifiedItems.contains(item)) {
            component = item.getToolbarComponent();
            // Registering here lets later changes to the item mark its cached components stale.
            item.addItemChangeListener(this);
            putToolbarComponent(item, component);

            // The mark is cleared only after the new component has replaced the old one in the
            // cache.
            modifiedItems.remove(item);
        }

        return component;
    }

    /**
     * Gets the component used to represent the swing item inside a context menu.
     *
     * @param item The swing item.
     *
     * @return The component used to represent the item in a context menu.
     */
    private Component getContextMenuComponent(TSAwtActionItem item,
                                              Set<String> tags) {
        Component component =
            contextMenuComponentsByItem.get(item);

        // TSSwingMenu items are always rebuilt and never taken from the cache.
        if (component == null ||
            item instanceof TSSwingMenu ||
            modifiedItems.contains(item)) {
            component = item.getContextMenuComponent(tags);
            item.addItemChangeListener(this);
            putContextMenuComponent(item, component);

            modifiedItems.remove(item);
        }

        return component;
    }

    /**
     * For a given component, if its a button, adds the item as its action listener.
     *
     * @param item The swing action item.
     * @param component The component that may need to have an action listener added.
     */
    private void addComponentActionListener(TSAwtActionItem item,
                                            Component component) {
        // Only buttons for action items are wired. The item becomes the button's listener so that
        // clicks reach it, and the view listens to the item when one is set.
        if (component instanceof AbstractButton &&
                item instanceof TSSwingActionItem) {
            ((AbstractButton) component).addActionListener((TSSwingActionItem) item);

            // If no view is set yet, components wired now never get the view as a listener, even
            // if setView is called later.
            if (this.view != null) {
                ((TSSwingActionItem) item).addActionListener(this.view);
            }
        }
    }

    /**
     * Called when a swing item changes.
     *
     * @param e The change event.
     */
    @Override
    public void itemModified(TSSwingItemChangeEvent e) {
        // The item is only marked here; its component is rebuilt on the next request for it.
        modifiedItems.add(e.getSource());
    }

    /**
     * The set of items that have been modified since the last time
     * this item component manager was used. Every modification makes an
     * item add itself to this set, and it is removed when that item is
     * processed by this manager.
     */
    private Set<Object> modifiedItems;

    /**
     * If the swing item is a separator, ensure that the orientation
     * is perpendicular to the orientation of the toolbar.
     *
     * @param item The swing item.
     * @param itemComponent The component used to represent the swing item.
     */
    private void setSeparatorOrientation(TSAwtActionItem item,
                                         Component itemComponent,
                                         JToolBar toolbar) {
        // A separator item's component is assumed to be a JToolBar.Separator. The line is drawn
        // across the toolbar: a horizontal toolbar gets a vertical separator.
        if (item instanceof TSSwingSeparatorItem) {
            JToolBar.Separator separator =
                (JToolBar.Separator) itemComponent;

            if (toolbar.getOrientation() == JToolBar.HORIZONTAL) {
                separator.setOrientation(
                    JToolBar.VERTICAL);

            } else {
                separator.setOrientation(
                    JToolBar.HORIZONTAL);
            }
        }
    }

    /**
     * Updates the states(such as selection status, enabled etc.)
     * of all the components cached inside this manager.
     */
    public void updateAllComponentStates() {
        Set<Map.Entry<TSAwtActionItem, Component>>
        entrySet;

        TSAwtActionItem
        item;

        Component
        component;

        Map.Entry<TSAwtActionItem, Component>
        entry;

        // Pass 0 covers the toolbar cache and pass 1 the context menu cache.
        for (int i = 0;
            i < 2;
            i++) {

            if (i == 0) {
                entrySet = toolbarComponentsByItem.entrySet();
            }
            else {
                entrySet = contextMenuComponentsByItem.entrySet();
            }

            for (Iterator<Map.Entry<TSAwtActionItem, Component>>
            iterator = entrySet.iterator();
                iterator.hasNext();) {

                entry =
                    iterator.next();

                item =
                    entry.getKey();

                component =
                    entry.getValue();

                // Only enabled and selected states are refreshed; modified items are not rebuilt
                // here.
                setComponentStates(
                    item,
                    component);
            }
        }
    }

    /**
     * Given the list of swing items, returns the list of components corresponding to
     * those swing items.
     *
     * @param items The swing items.
     * @param toolbar The toolbar the components are shown in.
     */
    public List<Component> getToolbarComponents(List<TSAwtActionItem>
            items, JToolBar toolbar) {

        TSAwtActionItem
        currentItem;

        Component
        currentComponent;

        List<Component>
        componentList =
            new ArrayList<Component>(items.size());

        for (Iterator<TSAwtActionItem>
        iterator =
            items.iterator();
            iterator.hasNext();) {

            currentItem =
                iterator.next();

            // The component is fetched or rebuilt first, then states and orientation are applied,
            // so a freshly built component also shows the current state.
            currentComponent =
                getToolbarComponent(
                    currentItem);

            setComponentStates(
                currentItem,
                currentComponent);

            setSeparatorOrientation(
                currentItem,
                currentComponent,
                toolbar);

            // The result has the same size and order as the items list; an empty list gives an
            // empty result.
            componentList.add(currentComponent);
        }

        return componentList;
    }

    /**
     * Given the list of swing items, returns the list of components
     * corresponding to those swing items.
     *
     * @param items The swing items.
     * @param itemTags The tags for which the items were added to the context menu.
     */
    public List<Component> getContextMenuComponents(List<TSAwtActionItem> items, Set<String> itemTags) {
        TSAwtActionItem
        currentItem;

        Component
        currentComponent;

        List<Component>
        componentList =
            new ArrayList<Component>(items.size());

        for (Iterator<TSAwtActionItem>
        iterator =
            items.iterator();
            iterator.hasNext();) {

            currentItem =
                iterator.next();

            // Every item receives the same tag set.
            currentComponent =
                getContextMenuComponent(
                    currentItem,
                    itemTags);

            setComponentStates(
                currentItem,
                currentComponent);

            componentList.add(currentComponent);
        }

        return componentList;
    }

    /**
     * Sets the new view for this item component manager.
     *
     * @param view The view this component manager should refer to.
     */
    public void setView(
        TSSwingView<TSSwingModelViewComponent> view) {

        // Only components wired after this call get the new view as a listener.
        this.view =
            view;
    }

    /**
     * If the swing item is a swing action item, or a selectable item,
     * sets the state of the corresponding toolbar component to the state of
     * the item itself. E.g. selectable items must have a state that maps to the
     * component, and enabledness for swing action items.
     *
     * @param item The swing item.
     * @param component The component used to represent the swing item.
     */
    public static void setComponentStates(
        TSAwtActionItem item,
        Component component) {
        // For swing action items, set its enabledness
        if (item instanceof TSSwingActionItem) {
            // Enabledness applies to any component type, but the selected state is set only on
            // buttons.
            component.setEnabled(
                ((TSSwingActionItem) item).shouldBeEnabled());
        }

        // for selectable items, set its selected state
        if (item instanceof TSSelectableActionItem &&
            component instanceof AbstractButton) {

            ((AbstractButton) component).setSelected(
                ((TSSelectableActionItem) item).
                    shouldBeSelected());
        }
    }
}

package com.ralrotro.view.behavior.swing;

import com.ralrotro.interactive.animation.TSCountDownTimer;
import com.ralrotro.util.TSOrderableHashtable;
import com.ralrotro.util.TSPResourceBundleWrapper;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.TSAbstractModelView;
import com.ralrotro.view.behavior.TSContextMenu;
import com.ralrotro.view.behavior.TSContextMenuDefinition;
import com.ralrotro.view.behavior.TSToolBarDefinition;
import com.ralrotro.view.behavior.TSViewBehavior;
import com.ralrotro.view.behavior.TSViewBehaviorDefinition;
import com.ralrotro.view.swing.TSSwingView;
import com.ralrotro.view.util.swing.TSSwingModelViewComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Swing version of the view behavior class for the Tom Sawyer API. It contains all of the
 * dynamic and variable information that makes up the behavior of a viewer (including, for example,
 * menu bar, context menu and tools). This information includes the behavior sets that contain
 * the executables that link to these tools and menu items.
 */
public class TSSwingViewBehavior extends TSViewBehavior implements TSSwingItemOwner {

    /**
     * Timer that schedules updates of the component states.
     */
    protected Timer behaviorUpdateTimer;

    /**
     * Handles the building of menu bar and context menus and toolbars.
     */
    private TSSwingItemComponentManager swingItemComponentManager;

    /**
     * Container for the GUI items for the menu bar.
     */
    private TSSwingItemContainer swingItemContainer;

    /**
     * Map of toolbar names to toolbars.
     */
    private TSOrderableHashtable<String, TSSwingToolBar> toolbarsByName;

    /**
     * Indicates that this view behavior is in the process of updating its states.
     */
    private boolean updatingStates;

    /**
     * Constructor that creates a view behavior for the given definition and context. The view behavior is configured and
     * added to the
     * given view component.
     *
     * @param viewBehaviorDef the view behavior definition that determines how the view behavior is constructed.
     * @param view            the view component that contains the view behavior
     */
    public TSSwingViewBehavior(TSViewBehaviorDefinition viewBehaviorDef,
            TSSwingView<TSSwingModelViewComponent> view) {
        // Must run first. The fields below are then created before populateFromDefinition, since
        // addToolbar and setContextMenu use the component manager and addToolbar stores into
        // toolbarsByName.
        super(viewBehaviorDef, view);

        // These factories are called from the constructor. A subclass override therefore runs
        // before the subclass's own fields are initialised and must not rely on them.
        this.swingItemComponentManager = (newItemComponentManager(view));
        this.swingItemContainer = newItemContainer();
        this.toolbarsByName = new TSOrderableHashtable<>();

        // Create the context menu.
        contextMenu = newContextMenu(viewBehaviorDef);

        // Notify the view that this is its behavior.
        this.view.setViewBehavior(this);

        // Populate using definition
        populateFromDefinition();
    }

    /**
     * Creates a new item component manager to use for this behavior.
     * This method is a factory method used by the constructor to create the item component manager.
     * There is no need to call the super implementation when overriding this method.
     *
     * @param drawingView the view component that contains the view behavior
     * @return the item component manager
     * @see #TSSwingViewBehavior(TSViewBehaviorDefinition, TSSwingView)
     */
    protected TSSwingItemComponentManager newItemComponentManager(TSSwingView<TSSwingModelViewComponent> drawingView) {
        return new TSSwingItemComponentManager(drawingView);
    }

    /**
     * Creates and returns a new item container instance to use with this behavior.
     * This method is a factory method used by the constructor to create the item container.
     * There is no need to call the super implementation when overriding this method.
     *
     * @return the item container
     * @see #TSSwingViewBehavior(TSViewBehaviorDefinition, TSSwingView)
     */
    protected TSSwingItemContainer newItemContainer() {
        return new TSSwingItemContainer();
    }

    /**
     * Creates and returns the context menu based on the given definition.
     *
     * @param viewBehaviorDef used in creating the context menu, may be placed in the return
     */
    protected TSContextMenu newContextMenu(TSViewBehaviorDefinition viewBehaviorDef) {
        return new TSSwingContextMenu(viewBehaviorDef.getContextMenu());
    }

    /**
     * Gets the timer that schedules updates of the component states in this view behavior.
     *
     * @return the timer that schedules updates of the component states.
     */
    protected Timer getButtonEnablerTimer() {
        return behaviorUpdateTimer;
    }

    /**
     * Sets the timer that schedules updates of the component states in this view behavior. A previously
     * set, different timer is stopped.
     *
     * @param timer the timer to use for updating the component states
     */
    protected void setButtonEnablerTimer(Timer timer) {
        // Only a different timer stops the old one; passing the current timer again leaves it
        // running.
        if (behaviorUpdateTimer != null
                && behaviorUpdateTimer != timer) {
            behaviorUpdateTimer.stop();
        }
        behaviorUpdateTimer = timer;
    }

    /**
     * Invokes updateComponentStates on all of the components in each toolbar.
     */
    @Override
    public void updateAllStates() {
        synchronized (this) {
            // The flag stays true from the first call until the update runnable finishes, so calls
            // in between only restart the single-shot timer. A restart resets the 125 ms delay,
            // which collapses a burst into one update: calls at 0, 50 and 100 ms give a single
            // timer update at about 225 ms.
            boolean initiateUpdate = false;
            if (!isUpdatingStates()) {
                setUpdatingStates(true);
                initiateUpdate = true;
            }

            if (initiateUpdate) {
                if (getButtonEnablerTimer() == null) {
                    setButtonEnablerTimer(new TSBehaviorUpdateTimer());
                    // An extra update is queued right away only when the timer is first created,
                    // so initial states appear without waiting for the delay.
                    getButtonEnablerTimer().start();

                    // update component states once to kick things off.
                    SwingUtilities.invokeLater(new TSUpdateComponentStatesRunnable());
                }
                else {
                    getButtonEnablerTimer().restart();
                }
            }
            else if (getButtonEnablerTimer() != null) {
                getButtonEnablerTimer().restart();
            }
            else {
                // Reached only when the flag is already set but no timer exists. One way is a
                // subclass calling setUpdatingStates(true) or setButtonEnablerTimer(null).
                setButtonEnablerTimer(new TSBehaviorUpdateTimer());
                getButtonEnablerTimer().start();
            }
        }
    }

    /**
     * Update the state of the components now.
     */
    protected void internalUpdateComponentStates() {
        // Toolbars are only repainted here, so their order does not matter.
        swingItemComponentManager.updateAllComponentStates();

        // Update toolbars.
        List<TSSwingToolBar> toolbars = getToolbarsUnOrdered();
        for (TSSwingToolBar currentToolbar : toolbars) {
            currentToolbar.getToolbarComponent().repaint();
        }

    }

    /**
     * Populates this view behavior with information from it's encapsulated behavior definition.
     */
    private void populateFromDefinition() {

        // Add context menu.
        TSContextMenuDefinition contextMenuDef = getDefinition().getContextMenu();
        if (contextMenuDef != null) {
            // Replaces the menu made by newContextMenu with a new one wired to the component
            // manager and view. A subclass's newContextMenu result is kept only when the
            // definition has no context menu.
            setContextMenu(new TSSwingContextMenu(contextMenuDef));
        }

        // Add tool bars.
        List<TSToolBarDefinition> toolbarDefinitions = getDefinition().getToolbars();
        // Toolbars are added in definition order. A later definition with a name already in use
        // replaces the earlier toolbar under that name.
        for (TSToolBarDefinition currentToolbarDef : toolbarDefinitions) {
            addToolbar(new TSSwingToolBar(currentToolbarDef));
        }

    }

    /**
     * Returns the item container containing the GUI items for this menu.
     *
     * @return the item container containing the GUI items for this menu.
     */
    @Override
    public TSSwingItemContainer getItemContainer() {
        return swingItemContainer;
    }

    /**
     * Adds a toolbar to this view behavior. If the toolbar name already exists it will be overwritten.
     *
     * @param toolbar the toolbar to add to this view behavior.
     */
    private void addToolbar(TSSwingToolBar toolbar) {
        // Set up the toolbar with appropriate references so it can do its job
        toolbar.getItemContainer().setItemComponentManager(swingItemComponentManager);
        // Every toolbar shares this behavior's component manager and view.
        // TSSwingToolBar.updateToolbarComponent needs both to build components and to sync tool
        // buttons.
        toolbar.getItemContainer().setView((TSAbstractModelView) view);

        toolbarsByName.put(toolbar.getName(), toolbar);
    }

    /**
     * Sets the GUI context menu object associated with this view behavior.
     *
     * @param contextMenu the context menu.
     */
    public void setContextMenu(TSSwingContextMenu contextMenu) {
        this.contextMenu = contextMenu;

        getContextMenu().getItemContainer().setItemComponentManager(swingItemComponentManager);

        // use the view off of the view behavior, in this case.
        getContextMenu().getItemContainer().setView((TSAbstractModelView) view);

        // Update context menu definition.
        getDefinition().setContextMenuDefinition(contextMenu.getDefinition());
    }

    /**
     * Returns a context menu popup for the given list of tags.
     *
     * @param userTags the list of tags to use to determine which items to show in the menu.
     */
    public JPopupMenu getContextMenuPopup(Set<String> userTags) {
        // A new popup is built on every call; nothing is cached between calls.
        JPopupMenu popupMenu = new JPopupMenu();

        List<Component> components = swingItemComponentManager
                .getContextMenuComponents(getContextMenu().getItemContainer().getItems(userTags), userTags);

        Iterator<Component> componentIter = components.iterator();
        while (componentIter.hasNext()) {
            popupMenu.add(componentIter.next());
        }

        return popupMenu;
    }

    /**
     * Returns the context menu for this view behavior.
     *
     * @return the context menu for this view behavior.
     */
    @Override
    public TSSwingContextMenu getContextMenu() {
        return (TSSwingContextMenu) contextMenu;
    }

    /**
     * Updates the toolbar component based on the given list of tags.
     *
     * @param toolbarName the name of the toolbar to update.
     * @param userTags    the list of tags to use to determine which items to show in the menu.
     * @return the new or updated toolbar created for this instance.
     */
    @Override
    public TSSwingToolBar updateToolbar(String toolbarName, Set<String> userTags) {
        return updateToolbar(toolbarName, TSSwingItemContainer.createTagSetList(userTags));
    }

    /**
     * Updates the toolbar component based on the given list of tags.
     *
     * @param toolbarName the name of the toolbar to update.
     * @param userTags    the list of tags to use to determine which items to show in the toolbar.
     * @return the new or updated toolbar created for this instance.
     */
    @Override
    public TSSwingToolBar updateToolbar(String toolbarName, List<Set<String>> userTags) {
        // A toolbar present only in the definition is created on first request. A name found in
        // neither throws IllegalArgumentException.
        if (!containsToolbar(toolbarName)) {
            // Check if this instance has a toolbar by the given tag.
            // If not it will create a toolbar using the definition.
            if (getDefinition().containsToolbar(toolbarName)) {
                addToolbar(new TSSwingToolBar(getDefinition().getToolbar(toolbarName)));
            }
            else {
                throw new IllegalArgumentException(
                        TSPResourceBundleWrapper.getMessagesBundle().getStringSafely("THERE_IS_NO_TOOLBAR_WITH_GIVEN_NAME"));
            }
        }

        TSSwingToolBar result = getToolbar(toolbarName);
        // The JToolBar is rebuilt from the tags on every call, including the first.
        result.updateToolbarComponent(userTags);
        return result;
    }

    /**
     * Returns the toolbar associated with this view behavior by the given name.
     *
     * @param toolBarName the name of the toolbar to retrieve.
     * @return the toolbar associated with this view behavior by the given name.
     */
    @Override
    public TSSwingToolBar getToolbar(String toolBarName) {
        if (containsToolbar(toolBarName)) {
            return toolbarsByName.get(toolBarName);
        }
        else {
            throw new IllegalArgumentException(
                    TSPResourceBundleWrapper.getMessagesBundle().getStringSafely("THERE_IS_NO_TOOLBAR_WITH_GIVEN_NAME"));
        }
    }

    public TSSwingToolBar getFirstToolbar() {
        List<String> toolbarNameList = toolbarsByName.getKeyList();
        // Returns null rather than throwing when no toolbar exists; otherwise the first name in
        // key-list order.
        if (toolbarNameList.isEmpty()) {
            return null;
        }

        return toolbarsByName.get(toolbarNameList.iterator().next());
    }


    /**
     * Returns the toolbars associated with this view behavior in the order they were added.
     *
     * @return the toolbars associated with this view behavior in the order they were added.
     */
    @Override
    public List<TSSwingToolBar> getToolbars() {
        List<TSSwingToolBar> result = new ArrayList<>(toolbarsByName.size());
        for (String currentName : toolbarsByName.getKeyList()) {
            result.add(toolbarsByName.get(currentName));
        }
        return result;
    }

    /**
     * Returns the toolbars associated with this view behavior without regard to their order.
     *
     * @return the toolbars associated with this view behavior.
     */
    public List<TSSwingToolBar> getToolbarsUnOrdered() {
        List<TSSwingToolBar> result = new ArrayList<>(toolbarsByName.size());
        for (Map.Entry<String, TSSwingToolBar> entry : toolbarsByName.entrySet()) {
            result.add(entry.getValue());
        }
        return result;
    }

    /**
     * Returns a view of the list of all the toolbar names in this behavior.
     *
     * @return a view of the list of all the toolbar names in this behavior.
     */
    public List<String> getToolbarNames() {
        // Callers cannot change the names through this list. Toolbars are added only through
        // addToolbar.
        return Collections.unmodifiableList(toolbarsByName.getKeyList());
    }

    /**
     * Tells whether this view behavior contains the toolbar with the given key.
     *
     * @param toolbarName the name of the toolbar to check for.
     * @return <code>true</code> if he view behavior contains the toolbar, <code>false</code> otherwise.
     */
    public boolean containsToolbar(String toolbarName) {
        return toolbarsByName.containsKey(toolbarName);
    }

    /**
     * Indicates whether the view behavior is updating its component states.
     *
     * @return <code>true</code> if the view behavior is updating its component states, <code>false</code> otherwise.
     */
    protected boolean isUpdatingStates() {
        return updatingStates;
    }

    /**
     * Sets whether the view behavior is updating its component states.
     *
     * @param updatingStates whether the view behavior is updating its states.
     */
    protected void setUpdatingStates(boolean updatingStates) {
        this.updatingStates = updatingStates;
    }

    /**
     * Runnable that updates the states of all of the components.
     */
    protected class TSUpdateComponentStatesRunnable implements Runnable {
        @Override
        public void run() {
            // A closed view is skipped, while views that are not a TSAbstractModelView are always
            // updated.
            boolean process = true;
            // has View and can be closed
            if (TSSwingViewBehavior.this.view instanceof TSAbstractModelView) {
                // only process if view is not closed.
                process = !((TSAbstractModelView) TSSwingViewBehavior.this.view).isClosed();
            }
            if (process) {

                try {
                    // Holding the behavior's lock keeps updateAllStates from changing the flag or
                    // the timer while states are being updated.
                    synchronized (TSSwingViewBehavior.this) {
                        // Note "updating states" does not perform the update of the states,
                        // instead it merely indicates that this process has started
                        if (!isUpdatingStates()) {
                            setUpdatingStates(true);
                        }

                        internalUpdateComponentStates();
                        setUpdatingStates(false);
                    }
                } catch (Exception e) {
                    // Exceptions are logged, not rethrown, so a failing update does not escape
                    // this runnable.
                    TSLogger.logException(getClass(), e);
                } finally {
                    synchronized (TSSwingViewBehavior.this) {
                        // see if we need to reset the flag
                        if (isUpdatingStates()) {
                            setUpdatingStates(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Single-shot timer that invokes the component state update on the behavior.
     */
    protected class TSBehaviorUpdateTimer extends TSCountDownTimer {
        private static final long serialVersionUID = 1L;

        /**
         * Constructs a new TSBehaviorUpdateTimer that fires once after 125 milliseconds.
         */
        public TSBehaviorUpdateTimer() {
            // 1000 / 8 is 125 ms. With repeats off, the timer fires once per start or restart.
            super(1000 / 8, -1, null);
            setRepeats(false);
        }

        /**
         * Updates the view behavior.
         *
         * @param actionEvent the event that woke up this timer.
         */
        protected void onBuzzer(ActionEvent actionEvent) {
            handleTimerEvent(actionEvent);
        }

        /**
         * How to handle the action event of the timer. In this case we run the menu bar and context menu updater
         * on the event thread.
         */
        protected void handleTimerEvent(ActionEvent e) {
            // The update is posted with invokeLater, so it runs on the Swing event thread behind
            // events already queued.
            SwingUtilities.invokeLater(new TSUpdateComponentStatesRunnable());

        }
    }

}

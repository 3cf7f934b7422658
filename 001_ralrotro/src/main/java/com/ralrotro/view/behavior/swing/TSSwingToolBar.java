package com.ralrotro.view.behavior.swing;

import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.action.TSActivateToolActionItemDefinition;
import com.ralrotro.view.action.TSGenericViewAction;
import com.ralrotro.view.action.swing.TSActivateToolSwingActionItem;
import com.ralrotro.view.behavior.TSAbstractItemDefinition;
import com.ralrotro.view.behavior.TSActionItemDefinition;
import com.ralrotro.view.behavior.TSDesktopActionItemImplementer;
import com.ralrotro.view.behavior.TSDesktopSearchFieldItemImplementer;
import com.ralrotro.view.behavior.TSFillerItemDefinition;
import com.ralrotro.view.behavior.TSFlexibleSpaceItemDefinition;
import com.ralrotro.view.behavior.TSItemDefinitionContainer;
import com.ralrotro.view.behavior.TSMenuDefinition;
import com.ralrotro.view.behavior.TSSeparatorItemDefinition;
import com.ralrotro.view.behavior.TSSwingActionItemImplementer;
import com.ralrotro.view.behavior.TSToggleActionItemDefinition;
import com.ralrotro.view.behavior.TSToolBar;
import com.ralrotro.view.behavior.TSToolBarDefinition;
import com.ralrotro.view.behavior.TSToolDefinition;
import com.ralrotro.view.behavior.TSWebActionItemImplementer;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Swing specific implementation of the default toolbar that is part of a {@link TSSwingViewBehavior}.
 */
public class TSSwingToolBar extends TSToolBar implements TSSwingItemOwner {
    /**
     * Container for the GUI items for the toolbar.
     */
    private TSSwingItemContainer swingItemContainer;

    /**
     * Swing Toolbar GUI component
     */
    private JToolBar toolbarComponent;
    /**
     * Whether this tool bar is floating
     */
    private boolean isFloating;
    /**
     * The last floating point used
     */
    private Point lastFloatPoint;
    /**
     * disable shortcuts
     */
    private boolean disableShortcut;
    /**
     * Client property key marking a bar that already has its close-restore listener
     */
    private static final Object RESTORE_AFTER_CLOSE_KEY = new Object();

    /**
     * The constructor creates a new tool bar for given toolbar definition.
     *
     * @param toolbarDef the toolbar definition that defines this tool bar
     */
    public TSSwingToolBar(TSToolBarDefinition toolbarDef) {
        this.definition = toolbarDef;
        this.swingItemContainer = new TSSwingItemContainer();
        int orientation;

        // Only the exact, case-sensitive string "Horizontal" gives a horizontal bar. Every other
        // orientation value, such as "horizontal" or "Vertical", gives a vertical one.
        if (getDefinition().getOrientation().equals("Horizontal")) {
            orientation = SwingConstants.HORIZONTAL;
        } else {
            orientation = SwingConstants.VERTICAL;
        }

        this.toolbarComponent = new JToolBar(orientation);
        toolbarComponent.setFloatable(getDefinition().isFloatable());
        // The float listeners are installed only when the bar is floatable at construction. A
        // later setFloatable(true) does not add them.
        if (toolbarComponent.isFloatable()) {
            setVerticalToolbarHorizontal(toolbarComponent);
        }

        // Must run last, because addItem stores items into swingItemContainer, which is created
        // above.
        populateFromDefinition();
    }


    /**
     * The constructor creates a new toolbar that is a copy of the given toolbar.
     *
     * @param toolbar the toolbar to copy
     */
    public TSSwingToolBar(TSSwingToolBar toolbar) {
        // The copy gets its own JToolBar and item container, and its items are created again from
        // the new definition.
        this(new TSToolBarDefinition(toolbar.getDefinition()));
    }

    @Override
    public TSSwingItemContainer getItemContainer() {
        return swingItemContainer;
    }

    public void setItemContainer(TSSwingItemContainer swingItemContainer) {
        this.swingItemContainer = swingItemContainer;
    }

    /**
     * Keeps the definition and the live component in step. It does not install the float listeners
     * that the constructor adds.
     */
    public void setFloatable(boolean floatable) {
        getDefinition().setFloatable(floatable);
        toolbarComponent.setFloatable(floatable);

    }

    /**
     * Changes only the stored definition value; the component itself is not moved here.
     */
    public void setLocation(String swingToolBar) {
        getDefinition().setLocation(swingToolBar);
    }

    /**
     * Listeners added by the constructor stay on the previous component and are not carried over
     * to this one.
     */
    public void setToolbarComponent(JToolBar toolbarComponent) {
        this.toolbarComponent = toolbarComponent;
    }

    public JToolBar getToolbarComponent() {
        return toolbarComponent;
    }

    public String getName() {
        return getDefinition().getName();
    }

    public void setName(String newName) {
        getDefinition().setName(newName);
    }

    @Override
    public TSToolBarDefinition getDefinition() {
        return (TSToolBarDefinition) this.definition;
    }

    public String getLocation() {
        return getDefinition().getLocation();
    }

    /**
     * Populates this toolbar based on definition
     */
    private void populateFromDefinition() {
        Object currentItem;

        // Create toolbar items from child item definitions, and add appropriate listeners.
        TSItemDefinitionContainer itemDefinitionContainer = getDefinition().getItemDefinitionContainer();
        // Definitions are processed in sorted order, and the instanceof chain below is tested top
        // to bottom. A definition that matches several types is built by the first matching branch
        // only.
        List<TSAbstractItemDefinition> menuItemDefinitions = itemDefinitionContainer.getAllItemsSorted();
        for (TSAbstractItemDefinition currentItemDefinition : menuItemDefinitions) {
            currentItem = null;

            if (currentItemDefinition instanceof TSSeparatorItemDefinition) {
                currentItem = new TSSwingSeparatorItem(currentItemDefinition);
            } else if (currentItemDefinition instanceof TSFillerItemDefinition) {
                currentItem = new TSSwingFillerItem(((TSFillerItemDefinition) currentItemDefinition));
            } else if (currentItemDefinition instanceof TSFlexibleSpaceItemDefinition) {
                currentItem = new TSSwingFlexibleSpaceItem(((TSFlexibleSpaceItemDefinition) currentItemDefinition));
            } else if (currentItemDefinition instanceof TSDesktopSearchFieldItemImplementer) {
                currentItem = (TSSwingSearchFieldItem) ((TSDesktopSearchFieldItemImplementer) currentItemDefinition)
                        .newDesktopImplementation(TSUserAgent.Swing);
            } else if (currentItemDefinition instanceof TSDesktopActionItemImplementer) {
                //Web Magnifier does not make sense in Swing
                if (currentItemDefinition instanceof TSActivateToolActionItemDefinition && TSSystem
                        .equals(((TSActivateToolActionItemDefinition) currentItemDefinition).getToolName(),
                                TSToolDefinition.TS_WEB_MAGNIFIER_TOOL))
                   {
                    // Left null so nothing is added for this tool. The null check below decides
                    // whether that is accepted or throws.
                    currentItem = null;
                } //Other tools
                else {
                    currentItem = ((TSDesktopActionItemImplementer) currentItemDefinition)
                            .newDesktopImplementation(TSUserAgent.Swing);
                }
            } else if (currentItemDefinition instanceof TSMenuDefinition) {
                currentItem = (new TSSwingMenu((TSMenuDefinition) currentItemDefinition));
            } else if (currentItemDefinition instanceof TSSwingActionItemImplementer) {
                currentItem = (TSAwtActionItem) ((TSSwingActionItemImplementer) currentItemDefinition).newSwingImplementation();
            } else if (currentItemDefinition instanceof TSToggleActionItemDefinition) {
                TSToggleActionItemDefinition toggleDefinition = (TSToggleActionItemDefinition) currentItemDefinition;
                currentItem = null;

                // We will use the presence of child definitions to decide what kind of action item to use.
                if (toggleDefinition.getItemDefinitionContainer().getItemCount() == 2) {
                    currentItem = new TSSwingToggleActionItem((TSToggleActionItemDefinition) currentItemDefinition);
                } else if (toggleDefinition.getItemDefinitionContainer().getItemCount() == 1) {
                    TSAbstractItemDefinition defaultToggleDef = toggleDefinition.getItemDefinitionContainer().getItemAt(0);

                    if (defaultToggleDef instanceof TSDesktopActionItemImplementer) {
                        currentItem = (TSAwtActionItem) ((TSDesktopActionItemImplementer) defaultToggleDef)
                                .newDesktopImplementation(TSUserAgent.Swing);
                    } else if (defaultToggleDef instanceof TSSwingActionItemImplementer) {
                        currentItem = (TSAwtActionItem) ((TSSwingActionItemImplementer) defaultToggleDef)
                                .newSwingImplementation();
                    }
                }
            }

            // note that we don't accept null menu items but web action items are null
            if (currentItem == null && !(currentItemDefinition instanceof TSWebActionItemImplementer)
                    && !(currentItemDefinition instanceof TSToggleActionItemDefinition)) {
                throw new TSRuntimeException("Action Item is null for " + currentItemDefinition.getClass().getCanonicalName());
            } else if (currentItem != null) {
                // A generic view action that is not already an AWT item is wrapped in an adaptor.
                // Anything that is neither fails the cast below with a ClassCastException.
                if (!(currentItem instanceof TSAwtActionItem)) {
                    if (currentItem instanceof TSGenericViewAction) {
                        currentItem = new TSSwingGenericActionItemAdaptor(((TSActionItemDefinition) currentItemDefinition),
                                (TSGenericViewAction) currentItem);
                    }
                }

                // The item is registered once for each tag the definition container gives it.
                addItem((TSAwtActionItem) currentItem, itemDefinitionContainer.getItemTags(currentItemDefinition));
            }
        }
    }

    /**
     * Returns the value indicating whether the toolbar is floating.
     *
     * @return <code>true</code> if the toolbar is floating, <code>false</code> if docked.
     */
    public boolean isFloating() {
        return isFloating;
    }

    /**
     * Returns the point the of last floating of the toolbar.
     * Returns <code>null</code> if no floating has occurred.
     *
     * @return the point the of last floating of the toolbar.
     */
    public Point getLastFloatPoint() {
        return lastFloatPoint;
    }

    /**
     * Sets the toolbar floating value.
     *
     * @param floating the value indicating whether the toolbar is floating.
     */
    public void setFloating(boolean floating) {
        isFloating = floating;
    }

    /**
     * Updates the toolbar GUI component based on the given list of tags.
     *
     * @param userTags the list of tags to use to determine which items to show in the toolbar.
     * @return the updated GUI toolbar component.
     */
    public JToolBar updateToolbarComponent(Collection<String> userTags) {
        return updateToolbarComponent(TSSwingItemContainer.createTagSetList(userTags));
    }

    /**
     * Updates the toolbar GUI component based on the given list of tags.
     *
     * @param userTags the list of tags to use to determine which items to show in the toolbar.
     * @return the updated GUI toolbar component.
     */
    public JToolBar updateToolbarComponent(List<Set<String>> userTags) {
        // Removes from the last index down so the indices still to be removed stay valid; with 3
        // components it removes index 2, then 1, then 0.
        int componentCount = toolbarComponent.getComponentCount();

        for (int i = componentCount; i > 0; i--) {
            toolbarComponent.remove(i - 1);
        }

        TSSwingItemComponentManager componentManager = swingItemContainer.getItemComponentManager();

        //add a rigid area for the minimum height and width
        Component minimumHeightWidth = Box
                .createRigidArea(new Dimension(getDefinition().getMinimumWidth(), getDefinition().getMinimumHeight()));
        // Added first so it is always component 0. It keeps the bar at least minimumWidth by
        // minimumHeight, even when no item matches the tags.
        toolbarComponent.add(minimumHeightWidth);

        // Without a component manager the bar holds only the rigid area.
        if (componentManager != null) {
            List<Component> components = componentManager
                    .getToolbarComponents(getItemContainer().getItems(userTags), toolbarComponent);

            for (Component component : components) {
                toolbarComponent.add(component);
            }

        }


        // Button selection is synced to the canvas's active tool only for drawing views. Every
        // button is cleared, then each tool button whose named tool is the active tool instance is
        // selected again.
        if (getItemContainer().getView() instanceof TSSwingDrawingView) {
            TSTool currentTool = ((TSSwingDrawingView) getItemContainer().getView()).getSwingCanvas().getToolManager()
                    .getActiveTool();

            List<TSAwtActionItem> items = getItemContainer().getItems(userTags);

            for (TSAwtActionItem item : items) {
                Component itemComponent = item.getToolbarComponent();

                if (itemComponent instanceof JButton) {
                    ((JButton) itemComponent).setSelected(false);
                }

                if (item instanceof TSActivateToolSwingActionItem) {
                    TSActivateToolSwingActionItem actionItem = (TSActivateToolSwingActionItem) item;
                    String toolName = ((TSActivateToolActionItemDefinition) actionItem.getDefinition()).getToolName();
                    // Identity comparison: the tool registered under this name must be the very
                    // instance that is active.
                    if ((currentTool.getToolManager().getTool(toolName) == currentTool) && itemComponent instanceof JButton) {
                        ((JButton) itemComponent).setSelected(true);
                    }
                }
            }
        }

        // Re-applies look-and-feel state after the components were replaced. A floatable bar
        // defined as "Vertical" that the listeners turned horizontal is set back to vertical here.
        toolbarComponent.updateUI();
        if (toolbarComponent.isFloatable() && SwingConstants.HORIZONTAL == getToolbarComponent().getOrientation()
                && "Vertical".equals(getDefinition().getOrientation())) {
            getToolbarComponent().setOrientation(SwingConstants.VERTICAL);
        }
        return toolbarComponent;
    }

    /**
     * Adds the given item to the toolbar's global tag list.
     *
     * @param item the item to add to the toolbar.
     */
    public void addItem(TSAwtActionItem item) {
        // Items added this way are stored under the literal tag "GLOBAL_TAG".
        addItem(item, "GLOBAL_TAG");
    }

    /**
     * Adds the given item to the toolbar for the given list of tags.
     *
     * @param item the item to add to the toolbar.
     * @param tags the tags telling this item which toolbars should contain it.
     */
    public void addItem(TSAwtActionItem item, List<String> tags) {
        // With an empty tag list the item is stored under no tag, but it still gets this toolbar
        // as its owner.
        for (String currentTag : tags) {
            swingItemContainer.addItem(item, currentTag);
        }

        item.setItemOwner(this);
    }

    /**
     * Adds the given item to the toolbar using the given tag.
     *
     * @param item the item to add.
     * @param tag  the tag under which the item is added.
     */
    public void addItem(TSAwtActionItem item, String tag) {
        swingItemContainer.addItem(item, tag);
        item.setItemOwner(this);
    }

    /**
     * maintains the orientation of the vertical tool bar
     * after it released from the top border.
     *
     * @param toolbarComponent the toolbar component to watch
     */
    public void setVerticalToolbarHorizontal(JToolBar toolbarComponent) {
        final JToolBar bar = toolbarComponent;
        final boolean[] ancestorListenerAdded = {false};

        toolbarComponent.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent mouseEvent) {
                // A release ends any drag, so the bar is treated as docked from here on.
                setFloating(false);

                // The first release while vertical adds one ancestor listener, which is never
                // removed. From then on, any ancestor change forces the bar horizontal.
                if (SwingConstants.VERTICAL == bar.getOrientation() && !ancestorListenerAdded[0]) {
                    ancestorListenerAdded[0] = true;
                    bar.addAncestorListener(new AncestorListener() {
                        public void ancestorAdded(AncestorEvent ancestorEvent) {
                            bar.setOrientation(SwingConstants.HORIZONTAL);
                            restoreAfterClose(bar);
                        }

                        public void ancestorRemoved(AncestorEvent ancestorEvent) {
                            bar.setOrientation(SwingConstants.HORIZONTAL);
                            restoreAfterClose(bar);
                        }

                        public void ancestorMoved(AncestorEvent ancestorEvent) {
                            restoreAfterClose(bar);
                        }
                    });
                }
            }
        });

        toolbarComponent.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                super.mouseDragged(e);

                setFloating(true);

                // A single Point is created once and then moved. A Point returned by
                // getLastFloatPoint therefore keeps tracking later drags.
                if (null == lastFloatPoint) {
                    lastFloatPoint = new Point(e.getXOnScreen(), e.getYOnScreen());
                } else {
                    lastFloatPoint.setLocation(e.getXOnScreen(), e.getYOnScreen());
                }
            }
        });
    }


    /**
     * after releasing the horizontal tool bar,
     * when we move the window we keep the toolbar's
     * vertical orientation.
     *
     * @param toolbar the toolbar whose orientation is restored when its window closes
     */
    public void restoreAfterClose(JToolBar toolbar) {
        final JToolBar bar = toolbar;
        if (bar.getClientProperty(RESTORE_AFTER_CLOSE_KEY) != null) {
            return;
        }
        bar.putClientProperty(RESTORE_AFTER_CLOSE_KEY, Boolean.TRUE);
        bar.addHierarchyListener(new HierarchyListener() {
            private Window window;

            private final WindowAdapter closeListener = new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent windowEvent) {
                    // Closing the window returns the bar to vertical, undoing the
                    // horizontal orientation forced by the ancestor listener.
                    bar.setOrientation(SwingConstants.VERTICAL);
                }
            };

            public void hierarchyChanged(HierarchyEvent hierarchyEvent) {
                // SHOWING_CHANGED is set whenever the showing status flips either way, so the window
                // listener is removed on each hide and added to the current window on each show.
                if ((hierarchyEvent.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) {
                    if (window != null) {
                        window.removeWindowListener(closeListener);
                    }
                    window = bar.isShowing() ? SwingUtilities.getWindowAncestor(bar) : null;
                    if (window != null) {
                        window.addWindowListener(closeListener);
                    }

                }
            }
        });
    }

    public boolean isDisableShortcut() {
        return disableShortcut;
    }

    public void setDisableShortcut(boolean disableShortcut) {
        this.disableShortcut = disableShortcut;
    }
}

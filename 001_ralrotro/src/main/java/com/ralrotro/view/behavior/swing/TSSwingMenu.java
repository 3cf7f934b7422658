package com.ralrotro.view.behavior.swing;

import com.ralrotro.util.TSIconWithDropDownArrow;
import com.ralrotro.util.TSUIFactory;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.TSAbstractModelView;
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
import com.ralrotro.view.behavior.TSViewBehaviorObject;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.table.swing.TSSwingTableView;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Since the menu interacts with the Swing toolbar component, we extend from
 * {@link TSSwingActionItem}.
 */
public class TSSwingMenu extends TSSwingActionItem implements
		TSSwingItemOwner {

	/**
	 * Holds this menu's child items and their tags.
	 */
	private TSSwingItemContainer swingItemContainer;

	/**
	 * Create a menu using the specified definition.
	 * 
	 * @param definition the menu definition.
	 */
	public TSSwingMenu(TSMenuDefinition definition) {

		// The superclass constructor runs before the container below exists.
		super(definition);

		// use drop-down arrow icons where no toolbar image is given
		boolean needUpdateToolbar = false;
		// Missing toolbar icons are written into the shared definition, using the drop-down arrow
		// icon. It wraps the plain image if there is one, or shows the arrow alone if not.
		if (definition.getToolbarImage() == null && definition.getImage() != null) {
			definition.setToolbarIcon(new TSIconWithDropDownArrow(definition
					.getImage()));
			needUpdateToolbar = true;
		}else if (definition.getToolbarImage() == null && definition.getImage() == null) {
			definition.setToolbarIcon(new TSIconWithDropDownArrow(null));
			needUpdateToolbar = true;
		} 
		 if (definition.getDisabledToolbarImage() == null && definition.getDisabledImage() != null) {
			definition
					.setDisabledToolbarIcon(new TSIconWithDropDownArrow(
							definition.getDisabledImage()));
			needUpdateToolbar = true;
		} else if (definition.getDisabledToolbarImage() == null && definition.getDisabledImage() == null) {
			definition
			.setDisabledToolbarIcon(new TSIconWithDropDownArrow(
					null));
			needUpdateToolbar = true;
		}
		// The toolbar component is refreshed only when the definition was changed above.
		if(needUpdateToolbar){
			updateToolbarComponent(true);
		}
		this.swingItemContainer = new TSSwingItemContainer();
		populateFromDefinition();
	}

	// --------------------------------------------------------------------------
	// Initialization
	// --------------------------------------------------------------------------

	/**
	 * Creates the swing items for the item definitions of this menu's
	 * definition and adds them to the menu.
	 */
	private void populateFromDefinition() {
		TSItemDefinitionContainer itemDefinitionContainer = this.getDefinition()
				.getItemDefinitionContainer();

		List<TSAbstractItemDefinition> menuItemDefinitions = this
				.getDefinition().getItemDefinitionContainer()
				.getAllItemsSorted();

		// loop over all item definitions for this menu definition and construct
		// the swing item objects:
		for (TSAbstractItemDefinition currentItemDefinition : menuItemDefinitions) {
			TSViewBehaviorObject currentItem;

			// The first matching branch wins when a definition passes several checks. Nested menu
			// definitions are built recursively through this constructor.
			if (currentItemDefinition instanceof TSSeparatorItemDefinition)
				currentItem = new TSSwingSeparatorItem(currentItemDefinition);
			else if (currentItemDefinition instanceof TSFillerItemDefinition)
				currentItem = new TSSwingFillerItem(
						(TSFillerItemDefinition) currentItemDefinition);
			else if (currentItemDefinition instanceof TSFlexibleSpaceItemDefinition)
				currentItem = new TSSwingFlexibleSpaceItem(
						(TSFlexibleSpaceItemDefinition) currentItemDefinition);
			else if (currentItemDefinition instanceof TSDesktopSearchFieldItemImplementer) {
				currentItem = ((TSDesktopSearchFieldItemImplementer) currentItemDefinition)
						.newDesktopImplementation(TSUserAgent.Swing);
			} else if (currentItemDefinition instanceof TSToggleActionItemDefinition)
				currentItem = new TSSwingToggleActionItem(
						(TSToggleActionItemDefinition) currentItemDefinition);
			else if (currentItemDefinition instanceof TSDesktopActionItemImplementer)
				currentItem = ((TSDesktopActionItemImplementer) currentItemDefinition)
						.newDesktopImplementation(TSUserAgent.Swing);
			else if (currentItemDefinition instanceof TSSwingActionItemImplementer)
				currentItem = ((TSSwingActionItemImplementer) currentItemDefinition)
					.newSwingImplementation();
			else if (currentItemDefinition instanceof TSMenuDefinition)
				currentItem = new TSSwingMenu(
						(TSMenuDefinition) currentItemDefinition);
			else
				currentItem = null;

			// Null or non-TSAwtActionItem results are skipped. Each tag is added through addItem,
			// so a GLOBAL_TAG among them replaces the others.
			if (currentItem instanceof TSAwtActionItem)
				this.addContextMenuItem((TSAwtActionItem) currentItem,
						itemDefinitionContainer
								.getItemTags(currentItemDefinition));
		}
	}

	
	@Override
	public void setView(TSAbstractModelView view) {
		// Forwards the view to the child items, so nested menus receive it too.
		super.setView(view);
		swingItemContainer.setView(view);
	}
	/**
	 * Adds actions to the right click menu. Note:- Assigned to the TSSwingActionItem
	 * with tag fields.
	 *
	 * @param item Swing action item.
	 */
	public void addContextMenuItem(TSSwingAbstractItem item) {
		// Null is ignored. The item is added with GLOBAL_TAG, so it shows for every tag query.
		if (item != null) {
			this.swingItemContainer.addItem(item);
			item.setItemOwner(this);
		}
	}
	
	/**
	 * Adds actions to the right click menu. Note:- Assigned to the TSSwingActionItem
	 * with tag fields.
	 *
	 * @param item Swing action item.
	 * @param tags List of tags.
	 */
	public void addContextMenuItem(TSAwtActionItem item, List<String> tags) {
		if (item != null) {
			for (String tag : tags)
				swingItemContainer.addItem(item, tag);

			item.setItemOwner(this);
		}
	}

	/**
	 * Adds actions to the right click menu. Note:- Assigned to the TSSwingActionItem
	 * with tag fields.
	 *
	 * @param item Swing action item.
	 * @param type Type of item.
	 */
	public void addContextMenuItem(TSAwtActionItem item, String type) {
		// A null item makes insertItem throw IllegalArgumentException before the owner is set.
		swingItemContainer.addItem(item, type);
		item.setItemOwner(this);
	}

	// --------------------------------------------------------------------------
	// Implementation of abstract methods
	// --------------------------------------------------------------------------

	/**
	 * Creates the toolbar component.
	 * 
	 * @return the JComponent that will be added to the toolbar.
	 */
	@Override
	protected JComponent newToolbarComponent() {
		JButton button = new JButton();
		TSUIFactory.applyToolbarButtonUI(button);

		return button;
	}

	/**
	 * Updates the state of the menu item. If the image specified in the item
	 * definition is null, the item definition text is used instead (if a button
	 * component is available).
	 * 
	 * @param setImage <code>true</code>, if the image should be set;
	 *                 <code>false</code> otherwise.
	 */
	@Override
	protected void updateToolbarComponent(boolean setImage) {
		// Text is set only when the definition has no image. LEADING keeps the text before the
		// arrow icon.
		super.updateToolbarComponent(setImage);

		// if the button does not have an image, add the text:
		if (this.getToolbarComponent() instanceof AbstractButton) {
			AbstractButton button = (AbstractButton) this
					.getToolbarComponent();

			String text = TSSharedUtils.toStringNoNull(
					((TSActionItemDefinition) definition).getText()).trim();

			if (this.getDefinition().getImage() == null) {
				button.setText(text);
				button
						.setHorizontalTextPosition(JButton.LEADING);					
			}
		}
	}

	/**
	 * Retrieves the icon that should be set on the toolbar component. Note that
	 * you can return <code>null</code> without harm.
	 * 
	 * @return the navigation icon for the action.
	 */
	@Override
	protected Icon getToolbarComponentIcon() {
		Icon toolbarIcon = null;

		TSMenuDefinition definition = (TSMenuDefinition) this.definition;
		if (definition.getToolbarImage() != null)
			toolbarIcon = new ImageIcon(definition.getToolbarImage().getImage());

		return toolbarIcon;
	}

	/**
	 * Retrieves the disabled icon that should be set on the toolbar component.
	 * Note that you can return <code>null</code> without harm.
	 * 
	 * @return the disabled navigation icon for the action.
	 */
	@Override
	protected Icon getToolbarComponentDisabledIcon() {
		Icon toolbarIcon = null;

		TSMenuDefinition definition = (TSMenuDefinition) this.definition;
		if (definition.getDisabledToolbarImage() != null)
			toolbarIcon = new ImageIcon(definition.getDisabledToolbarImage()
					.getImage());

		return toolbarIcon;
	}
	
	/**
	 * Creates the menu component that should be contained in the right-click menu.
	 * @return A new <b>JMenu</b> for this item.
	 */
	@Override
	protected JComponent newContextMenuComponent() {
		return new JMenu();
	}
	
	/**
	 * Calls the component manager to update the item's context menu component.
	 * @param tags the tags of the selected objects
	 * @return The updated context menu component.
	 */
	@Override
	public Component getContextMenuComponent(Set<String> tags) {
		// The submenu is cleared and rebuilt on every call so it reflects the current tags without
		// duplicates. A component manager must already be set, which happens when this menu is
		// added to a container.
		Component component = super.getContextMenuComponent(tags);
		if(component instanceof JMenu)
		{
			JMenu menu = (JMenu)component;
			menu.removeAll();
			
			List<Component> components =
				swingItemContainer.getItemComponentManager()
					.getContextMenuComponents(swingItemContainer.getItems(tags), tags);
			Iterator<Component> componentIter = components.iterator();
			while(componentIter.hasNext())
			{
				menu.add(componentIter.next());
			}
		}
		
		return component;
	}
	
	// --------------------------------------------------------------------------
	// Action handling
	// --------------------------------------------------------------------------

	/**
	 * Runs the {@link #onAction onAction} implementation if the item should
	 * be enabled.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		super.actionPerformed(event);
		// onAction runs only when the item should be enabled.
		if (this.shouldBeEnabled())
			this.onAction();
	}

	/**
	 * Shows the items of this menu that match the tags of the current
	 * selection in a popup menu below the toolbar component.
	 */
	@Override
	public void onAction() {
		// Create a JPopupMenu
		if (this.getView() instanceof TSAbstractModelView) {
			TSAbstractModelView modelView = (TSAbstractModelView) this
					.getView();
			Set<String> tagSet = null;

			// The tags come from the selection, depending on the view type. Other view types leave
			// tagSet null.
			if (modelView instanceof TSSwingDrawingView) {
				TSSwingDrawingView drawingView = (TSSwingDrawingView) modelView;
				tagSet = drawingView
						.getSelectedObjectTagIntersection();
			} else if (modelView instanceof TSSwingTreeView) {
				TSSwingTreeView treeView = (TSSwingTreeView) modelView;
				tagSet = treeView
						.getSelectedNodeTagIntersection();
			} else if (modelView instanceof TSSwingTableView) {
				TSSwingTableView tableView = (TSSwingTableView) modelView;
				tagSet = tableView.getSelectedRowTags();
			}
			
			// If no tag set was found or no tags were found in that set, then use a null tag. 
			if(tagSet == null || tagSet.isEmpty())
			{
				// A set holding one null tag. Only GLOBAL_TAG items are sure to match it.
				tagSet = new LinkedHashSet<String>();
				tagSet.add(null);
			}

			JPopupMenu popupMenu = new JPopupMenu();
			List<Component> components =
				this.getItemContainer().getItemComponentManager()
				.getContextMenuComponents(this
						.getItemContainer().getItems(tagSet), tagSet);
			Iterator<Component> componentIter = components.iterator();
			while(componentIter.hasNext())
			{
				popupMenu.add(componentIter.next());
			}
			
			// The placeholder ensures the popup is never shown empty.
			if (components.size() == 0) {
				// No items were added to menu, display message saying menu is empty.
				JMenuItem emptyItem = new JMenuItem("Empty Menu");
				emptyItem.setEnabled(false);
				popupMenu.add(emptyItem);
			}

			if (popupMenu.getComponents().length > 0) {
				Point location = this.getToolbarComponent().getLocationOnScreen();
				Dimension size = this.getToolbarComponent().getSize();

				// The popup opens at the button's lower-left corner, in screen coordinates. For
				// example, a button at (100,40) that is 24 high gives (100,64).
				// getLocationOnScreen throws if the button is not showing.
				popupMenu.setLocation((int) location.getX(), (int) location.getY() + (int) size.getHeight());
				popupMenu.setInvoker(this.getToolbarComponent());
				popupMenu.setVisible(true);
			}
				
		}
	}

	// --------------------------------------------------------------------------
	// Getters and setters
	// --------------------------------------------------------------------------

	/**
	 * Returns the definition for this menu.
	 * 
	 * @return the definition.
	 */
        @Override
	public TSMenuDefinition getDefinition() {
		// This cast holds because the constructor only accepts a TSMenuDefinition.
		return (TSMenuDefinition) super.getDefinition();
	}

	/**
	 * Retrieves the item container.
	 * 
	 * @return the item container.
	 */
	@Override
	public TSSwingItemContainer getItemContainer() {
		return swingItemContainer;
	}

	/**
	 * Sets the item container.
	 * 
	 * @param swingItemContainer
	 *            the new value.
	 */
	public void setItemContainer(TSSwingItemContainer swingItemContainer) {
		// Replaces the container wholesale. This method does not pass this menu's view or
		// component manager into it.
		this.swingItemContainer = swingItemContainer;
	}
}
